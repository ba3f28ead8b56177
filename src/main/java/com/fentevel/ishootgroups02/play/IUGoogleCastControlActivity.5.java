package com.fentevel.ishootgroups02.play;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fentevel.DataManager;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.R;
import com.mobeta.android.dslv.DragSortListView;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cast control screen: shows the remote player's progress, advances the playlist near the end of
 * each item, and keeps the ongoing control-bar notification in step with playback.
 */
public class IUGoogleCastControlActivity extends ActionBarActivity {
	public AlertDialog mPlayDefinitionChangeDialog = null;
	private SeekBar playSeekBar;
	public Handler displayPlayProgressUIHandler;
	public Handler displayPlayBtnShowHandler;
	private Handler displayPlayListCountHandler;
	public Handler displaySoundUIHandler;
	public Handler showLoadingProgressHandler;
	public Handler showLoadingProgressHandler2;
	public Handler showNotificationHandler;
	public Handler refreshPlayListHandler;
	private Timer mTimer;
	public CastDevice mSelectedDevice;
	public RemoteMediaPlayer mRemoteMediaPlayer;
	public GoogleApiClient mApiClient; 
	public DataManager mDataManager; 
	public ChromecastManager mChromecastManager; 
	public boolean isStarted = false;
	boolean isSeeking = false;
	private Handler setTimeHandler = null;
	
	private DragSortListView mListViewPlayList;
	private ChromecastPlayListArrayAdapter mPlayListArrayAdapter;
	private ProgressDialog mProgress,mProgress2,mProgress3;
	public Dialog connectionDlg;
	/**
	 * Dialogs are dismissed and their references dropped before super.onDestroy(), so no dialog
	 * window outlives the activity.
	 */
	protected void onDestroy() {
		if(mProgress != null){
			if(mProgress.isShowing()){
				mProgress.dismiss();
			}
			mProgress = null;
		}
		
		if(mProgress2 != null){
			if(mProgress2.isShowing()){
				mProgress2.dismiss();
			}
			mProgress2 = null;
		}

		if(mProgress3 != null){
			if(mProgress3.isShowing()){
				mProgress3.dismiss();
			}
			mProgress3 = null;
		}
		
		if (mTimer!=null) {
			mTimer.cancel();
		}
		
		if(mPlayDefinitionChangeDialog!=null){
			mPlayDefinitionChangeDialog.dismiss();
			mPlayDefinitionChangeDialog = null;
		}
		
		if(connectionDlg!=null){
			connectionDlg.dismiss();
			connectionDlg = null;
		}
		
		System.gc();
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// These dialogs are only dismissed here and the references are kept, so they can be shown
		// again after resume; onDestroy clears them.
		if(mPlayDefinitionChangeDialog!=null){
			mPlayDefinitionChangeDialog.dismiss();
		}
		if(connectionDlg!=null){
			connectionDlg.dismiss();
		}
		super.onPause();
	}
	public void setNaviPoint(int duration,int progress){
		playSeekBar.setProgress(progress);
		playSeekBar.setMax(duration);
		mChromecastManager = ChromecastManager.getInstance();		
		int checkTime = 3000;
		if(mChromecastManager.getCurPlayStreamMode()==-1){
			checkTime = 4000;
		}
		// Within checkTime ms of the end counts as finished, e.g. duration 60000 and progress
		// 57500 gives 60500 >= 60000. A zero progress or duration never advances.
		if(progress!=0&&duration!=0&&progress+checkTime>=duration){//next one
			int playIdx = mChromecastManager.getCurPlayTarget().getPlayIndex();
			// The last item just finished, so every entry is reset to unplayed and the receiver is
			// told the sender is idle.
			if(playIdx+1==mChromecastManager.getChromecastPlayDataCount()){//idle
				for(int i=0;i<mChromecastManager.getChromecastPlayDataCount();i++){
					mChromecastManager.getChromecastPlayDataList().get(i).setLastPlayTime(0);
					mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(false);
					mPlayListArrayAdapter.notifyDataSetChanged();
					mListViewPlayList.invalidateViews();
				}
				playSeekBar.setProgress(0);


				mChromecastManager = ChromecastManager.getInstance();
				JSONObject obj = new JSONObject();
				try {
					obj.put("iuaction", "sender_idle");
					mChromecastManager.sendMessageToChromecast(obj,null);
				} catch (JSONException e) {	
					e.printStackTrace();
				}catch (Exception e) {	
					e.printStackTrace();
				}
				return;
			}else{
				try {
					final ChromecastPlayData cpd = mChromecastManager.getChromecastPlayDataList().get(playIdx+1);				
					if(cpd!=null){
						mChromecastManager.initHandlerForChromecastPlay(this,true);
						// A return of 0 is treated as playback started; anything else only shows
						// the retry toast.
						if(mChromecastManager.playForChromecast(cpd)==0){

							Message showMsg = showNotificationHandler.obtainMessage();
							showMsg.obj = cpd;
							// The notification update is posted 500 ms later instead of being run
							// right away.
							showNotificationHandler.sendMessageDelayed(showMsg, 500);
							Message msg = displayPlayListCountHandler.obtainMessage();
							msg.obj = new Object();
							msg.arg1 = cpd.getPlayIndex();
							msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
							displayPlayListCountHandler.sendMessage(msg);
							for(int idx =0;idx<mChromecastManager.getChromecastPlayDataCount();idx++){								
								// Items are matched by content ID, ignoring case, so every entry
								// sharing the next item's ID is flagged as playing.
								if(cpd.getFileContentID().equalsIgnoreCase(mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID())){
									mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(true);
								}else{
									mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(false);
								}
							}
							refreshPlayListHandler.sendEmptyMessage(0);
						}else{
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(R.string.msg_no_play_retry_please),
									Toast.LENGTH_SHORT).show();
						}
					}else{						
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.msg_no_play_retry_please),
								Toast.LENGTH_SHORT).show();
						// When the next entry is null or playback fails with an exception, the
						// play button comes back and the receiver is told the sender is idle, so
						// the screen never waits on an item that will not play.
						displayPlayBtnShowHandler.sendEmptyMessage(0);
						mChromecastManager = ChromecastManager.getInstance();
						JSONObject obj = new JSONObject();
						try {
							obj.put("iuaction", "sender_idle");
							mChromecastManager.sendMessageToChromecast(obj,null);

						} catch (JSONException e) {	
							e.printStackTrace();
						} catch (Exception e) {					
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.msg_no_play_retry_please),
							Toast.LENGTH_SHORT).show();
					displayPlayBtnShowHandler.sendEmptyMessage(0);
					mChromecastManager = ChromecastManager.getInstance();
					JSONObject obj = new JSONObject();
					try {
						obj.put("iuaction", "sender_idle");
						mChromecastManager.sendMessageToChromecast(obj,null);	
					} catch (JSONException ex) {	
						ex.printStackTrace();
					} catch (Exception ex) {					
						ex.printStackTrace();
					}
				}					
			}
		}
	}
	public void updateStatus() {
		// Status is read and the views are updated on the UI thread, because the handlers and the
		// seek bar belong to it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{			
				mChromecastManager = ChromecastManager.getInstance();
				mDataManager = DataManager.getInstance();
				mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
				mApiClient = mChromecastManager.getApiClient();
				mSelectedDevice = mChromecastManager.getCastDevice();
				
				if (mRemoteMediaPlayer != null && mApiClient != null) {
					CastDevice device = mSelectedDevice;
					try {
						if (device != null) {
							// requestStatus only asks for a fresh status. getMediaStatus returns
							// the most recent status received, which may lag behind this request.
							mRemoteMediaPlayer.requestStatus(mApiClient);

							MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
							if (mediaStatus != null) {
								int isPlaying = mediaStatus.getPlayerState();


								// isStarted limits this block to the first PLAYING status of an
								// item. That block sets the seek bar maximum and the mute icon
								// (arg1 1 when volume is 0), and resumes a replayed item.
								if (isPlaying==MediaStatus.PLAYER_STATE_PLAYING&&isStarted==false) {
									playSeekBar.setMax(safeLongToInt(mChromecastManager.getPlayDuration()));
									if(Cast.CastApi.getVolume(mApiClient) > 0.0){
										Message msg = displaySoundUIHandler.obtainMessage();
										msg.arg1 = 0;
										displaySoundUIHandler.sendMessage(msg);
									}else{
										Message msg = displaySoundUIHandler.obtainMessage();
										msg.arg1 = 1;
										displaySoundUIHandler.sendMessage(msg);
									}
									if(mChromecastManager.getCurPlayTarget().getIsReplaying() && mChromecastManager.getIsStartSeeking()){
										// The flag is cleared before seeking so the resume seek to
										// the last play time happens only once.
										mChromecastManager.setIsStartSeeking(false);
										isSeeking = true;
										showLoadingProgressHandler2.sendEmptyMessage(1);
										mRemoteMediaPlayer.seek(mApiClient, mChromecastManager.getCurPlayTarget().getLastPlayTime()); 
										JSONObject obj = new JSONObject();
										try {
											obj.put("iuseek", mChromecastManager.getCurPlayTarget().getLastPlayTime());
											mChromecastManager.sendMessageToChromecast(obj,null);
										} catch (JSONException e) {	
											e.printStackTrace();
										}catch (Exception e) {	
											e.printStackTrace();
										}
									}
									mChromecastManager.mCounterSendSetTime = 0;
									isStarted=true;
								}
								
								
								// Two stages of one indicator: the first status shows it and
								// clears the show flag. A PLAYING status then hides it, which can
								// happen in the same pass.
								if(mChromecastManager.getPlayLoading()&&mChromecastManager.getIsShowPlayLoading()){
									mChromecastManager.setIsShowPlayLoading(false);
									showLoadingProgressHandler.sendEmptyMessage(1);
								}
								
								if(mChromecastManager.getPlayLoading()&&!mChromecastManager.getIsShowPlayLoading()&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING){
									mChromecastManager.setPlayLoading(false);
									showLoadingProgressHandler.sendEmptyMessage(0);
								}
								
								if(isSeeking&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING||isSeeking&&isPlaying==MediaStatus.PLAYER_STATE_PAUSED){
									if(mChromecastManager.getCurPlayStreamMode()==-1){
										// Stream mode -1 keeps the seek indicator up for 5000 ms
										// more; other modes hide it at once.
										showLoadingProgressHandler2.sendEmptyMessageDelayed(0,5000);
									}else{
										showLoadingProgressHandler2.sendEmptyMessage(0);
									}
									isSeeking = false;
								}

								//各Seek位置のUI更新
								Message msg = displayPlayProgressUIHandler.obtainMessage();
								msg.arg1 = safeLongToInt(mChromecastManager.getPlayCurPosition());
								msg.arg2 = safeLongToInt(mChromecastManager.getPlayDuration());
								msg.what = isPlaying;
								displayPlayProgressUIHandler.sendMessage(msg);

								if(isStarted&& mChromecastManager.getCurPlayTarget()!=null&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING&&mediaStatus.getStreamPosition()>0){
									// The counter runs only while playing with a positive
									// position. The first report goes out on the 8th such update
									// after isStarted is set, then one goes out every 7 updates.
									if(mChromecastManager.mCounterSendSetTime>6){
										final ChromecastPlayData cpd = mChromecastManager.getCurPlayTarget();
										Message msg2 = setTimeHandler.obtainMessage();
										msg2.obj = cpd;
										// arg1 is 1 inside the last 10000 ms, e.g. duration 120000
										// and position 112000, since 110000 < 112000.
										if(mChromecastManager.getPlayDuration()-10000<mChromecastManager.getPlayCurPosition()){
											msg2.arg1 = 1;
										}else{
											msg2.arg1 = 0;
										}
										msg2.arg2 = safeLongToInt(mChromecastManager.getPlayCurPosition());
										setTimeHandler.sendMessage(msg2);
										mChromecastManager.mCounterSendSetTime = 0;
									}
									mChromecastManager.mCounterSendSetTime++;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});        
	}    
	
	
	public NotificationManager mNotificationManager;
	public NotificationCompat.Builder mNotificationBuilder;

	public Handler notificationThumbChangeUIHandler;
	public Handler notificationplayAndPauseChangeUIHandler;
	public RemoteViews remoteViews;
	/**
	 * showNotificationHandler must already be assigned, because it is used here and in
	 * setNaviPoint but is never created in this method.
	 */
	public boolean initNotification() {
		mChromecastManager = ChromecastManager.getInstance();
		mChromecastManager.mIuChromecastCtrlActivity = this;
		mChromecastManager.initNotiReceiver();
		if(mChromecastManager.mIsFirstCallIUGooglecastControlActivity && mChromecastManager.getIsDeviceConnected()){
			// The receiver is unregistered before it is registered again, and only on the first
			// call while connected, so it is never registered twice.
			mChromecastManager.unRegisterNotiReceiver(getApplicationContext()); 
			mChromecastManager.registerNotiReceiver(getApplicationContext());
			mChromecastManager.mIsFirstCallIUGooglecastControlActivity = false;
		}
		mChromecastManager.setNotiIsPlaying(false);
		
		 notificationThumbChangeUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					 

				if(mChromecastManager==null){
					mChromecastManager = ChromecastManager.getInstance();
				}
				if(mChromecastManager.getNotiManager()!=null&&mChromecastManager.getNotiView()!=null&&mChromecastManager.getNotiBuilder()!=null){

					// A null obj keeps the current thumbnail and only posts the notification
					// again.
					if(msg.obj!=null){
						mChromecastManager.getNotiView().setImageViewBitmap(R.id.imgViewIcon, (Bitmap)msg.obj);
					}

					// 4886 is the notification id of the cast control bar
					mChromecastManager.getNotiBuilder().setContent(mChromecastManager.getNotiView());
					// Both handlers post under the same id, so each update replaces the one
					// control-bar notification.
					mChromecastManager.getNotiManager().notify(4886, mChromecastManager.getNotiBuilder().build());
				}

				super.handleMessage(msg);
			}
		};
		
		
		
		
		
		notificationplayAndPauseChangeUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					 

				if(mChromecastManager==null){
					mChromecastManager = ChromecastManager.getInstance();
				}
				if(mChromecastManager.getNotiManager()!=null&&mChromecastManager.getNotiView()!=null&&mChromecastManager.getNotiBuilder()!=null){

					// what == 1 shows the pause icon, meaning playback is running. Any other value
					// shows the play icon.
					if(msg.what==1){
						mChromecastManager.getNotiView().setImageViewResource(R.id.imgBtnNotifPlayPause, R.drawable.googlecast_btn_noti_pause);
					}else{
						mChromecastManager.getNotiView().setImageViewResource(R.id.imgBtnNotifPlayPause, R.drawable.googlecast_btn_noti_play);
					}

					//通知情報を更新

					mChromecastManager.getNotiBuilder().setContent(mChromecastManager.getNotiView());
					mChromecastManager.getNotiManager().notify(4886, mChromecastManager.getNotiBuilder().build());
				}

				super.handleMessage(msg);
			}
		};
		// The manager keeps this handler so that play and pause changes made outside this activity
		// can update the notification.
		mChromecastManager.mNotificationplayAndPauseChangeUIHandler = notificationplayAndPauseChangeUIHandler;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
		remoteViews = new RemoteViews(getPackageName(),R.layout.notification_googlecast_control_bar);
		
		if(mChromecastManager.getIsDeviceConnected()&& mChromecastManager.getIsChromecastPlaying()){
			Message showMsg = showNotificationHandler.obtainMessage();
			showMsg.obj = mChromecastManager.getCurPlayTarget();
			showNotificationHandler.sendMessageDelayed(showMsg, 500);
		}	
		return true;
	}
}
