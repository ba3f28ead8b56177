package com.fentevel.ishootgroups02.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.fentevel.GlobalSetting;
import com.fentevel.DataManager;
import com.fentevel.ImageGetter;
import com.fentevel.externalinput.chromecast.ChromecastConnectionCallbacks;
import com.fentevel.externalinput.chromecast.ChromecastConnectionFailedListener;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.image.ImageDownloader;
import com.fentevel.ishootgroups02.R;
import com.fentevel.musicplay.MusicService;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote-control screen for playback on a Chromecast. Connection, player and playlist state live
 * in the ChromecastManager singleton, and this activity reads them from it before each command.
 *
 * Controls playback on a connected Cast device: transport buttons, seek bar, drag-to-change
 * volume, the play list and caption settings. The manager singleton drives the UI by posting to
 * the handlers created here.
 *
 * Activity that controls playback on a Google Cast device.
 *
 * Cast control screen: shows the remote player's progress, advances the playlist near the end of
 * each item, and keeps the ongoing control-bar notification in step with playback.
 */
public class IUGoogleCastControlActivity extends ActionBarActivity {

	/**
	 * Set to this in initResources. It is passed to initHandlerForChromecastPlay and stored as the
	 * tag of the previous and next buttons, so their listeners can get the activity back from the
	 * clicked view.
	 */
	public Activity myActivity = null;
 	
 	/**
 	 * These connection fields are copies of objects owned by ChromecastManager. Most methods
 	 * reload them from getInstance() before use, so between reloads they can lag behind the
 	 * manager, for example after a reconnect made from another screen.
 	 */
 	public MediaRouter mMediaRouter = null;
 	public MediaRouteSelector mMediaRouteSelector = null;    
 	public MediaRouter.Callback mMediaRouterCallback = null;
    public Cast.Listener mCastClientListener = null;
    public GoogleApiClient mApiClient = null;
    public CastDevice mSelectedDevice = null;
    public ChromecastManager mChromecastManager = null;
    public ChromecastConnectionCallbacks mConnectionCallbacks = null;
    public ChromecastConnectionFailedListener mConnectionFailedListener = null;
    public RemoteMediaPlayer mRemoteMediaPlayer = null;  
    public MediaInfo mMediaInfo = null;
    public RelativeLayout mNotConnectionLayout = null;
    public RelativeLayout mControlLayout = null;
    public Menu mIUGoolgleCastControllMenu = null;
    public DataManager mDataManager = null;
    /**
     * Static, so every instance of this activity shares it and the most recent onCreate overwrites
     * it. initData reads it to set the title, which means onCreate must assign it before initData
     * runs.
     */
    public static ActionBar mIUGoogleCastControllActionBar = null;
    
    /**
     * 핸들러 및 리스너 선언
     */
    public Handler showLoadingProgressHandler = null;
    /**
     * Each loading dialog has its own handler. A message with what == 1 shows the dialog and any
     * other value hides it: showLoadingProgressHandler drives mProgress2 and
     * showLoadingProgressHandler2 drives mProgress3, which is shown while a seek or caption
     * request is pending.
     */
    public Handler showLoadingProgressHandler2 = null;
    /**
     * Registered on the manager in initResources so code outside this class can close the screen;
     * its handler simply calls finish().
     */
    public Handler finishGooglecastControlActivityHandler = null;
    public Handler playChromecastHandler = null;
    /**
     * Expects a ChromecastPlayData in msg.obj. Messages without one are ignored. The handler
     * builds and posts the ongoing control-bar notification for that item.
     */
    public Handler showNotificationHandler = null;
    /**
     * The thumbnail handler receives a Bitmap, or null, from GetImageThread. The play/pause
     * handler takes what == 1 for the pause icon and any other value for the play icon. Both
     * rebuild the manager's notification, and only when the manager already holds its view,
     * builder and manager.
     */
    public Handler notificationThumbChangeUIHandler = null;
    public Handler notificationplayAndPauseChangeUIHandler = null;
    public Handler refreshPlayListHandler = null; //플레이리스트 리스트뷰 리프레시 핸들러
    /**
     * Message contract: obj is the ChromecastPlayData, arg1 is 1 when the position lies within 10
     * seconds of the end, and arg2 is the position in milliseconds. The handler records the
     * position on the item and starts a SendTimeTask.
     */
    private Handler setTimeHandler = null;   //플레이 진행행 재생막대기 시작
    /**
     * arg1 is the current position and arg2 the duration, both in milliseconds. updateStatus and
     * the seek-bar listener send it, and it is also registered on the manager.
     */
    public Handler displayPlayProgressUIHandler = null;  //플레이 진행행 재생막대기 진행  
    public Handler showConnectingProgressHandler = null; //크롬캐스트에 연결될때까지 보여역할줄 ProgressDialog
    public Handler displaySoundUIHandler = null; //볼륨 UI 업데이트    
    public Handler displayPauseBtnShowHandler = null; //재생버튼 Pause 버튼 보여주기    
    public Handler displayPlayBtnShowHandler = null; //재생버튼 Play 버튼 보여주기    
    /**
     * Registered on the manager as mRefreshControlUIHandler. With what == 0 it opens the
     * connection guide dialog, unless the manager is waiting for a reconnect.
     */
    public Handler mRefreshConnectionHandler = null; //다른 창에서 접속상태가 변경되으므로 재연결 하도록 하는 핸들러   
    public Handler mPlayDefinitionChangeIconHandler = null; //플레이 화질 설정 버튼 변경 핸들러
    public Handler mShowDialogPlayDefinitionChangeHandler = null; //플레이 화질 설정 다이얼로그 띄우는 핸들러
    public Handler deletePlayListHandler = null; //플레이 리스트 삭제 핸들러
    private Handler displayPlayListHandler = null; //플레이 리스트 보여주기 핸들러
    private Handler displayPlayListCountHandler = null; //플레이 리스트 개수 표시 핸들러
    public Handler mDisplayCaptionSettingLayoutAndBtnUIHandler = null;	//캡션 세팅 화면 보여주기 핸들러
    private Handler mCheckShowSoundAreaHandler = null;	//음량 조절바 보여주기 핸들러
    private Handler mComposeCaptionSettingUIHandler = null; //캡션 세팅 UI를 구성하는 핸들러
    private Handler mChangeCaptionSettingUIAndDataHandler = null;	//캡션 UI를 변경 및 데이터를 변경하는 핸들러
    
    private DragSortListView mListViewPlayList = null;  //플레이 리스트 리스트뷰
	/**
	 * Created in initNotification. showNotificationHandler fills them in and hands them to the
	 * manager, and from then on the notification handlers update the manager's copies.
	 */
	public RemoteViews remoteViews = null;
	public NotificationCompat.Builder mNotificationBuilder = null;
    public NotificationManager mNotificationManager = null;
    /**
     * Stays false until the first PLAYING status for the current item has been handled.
     * updateStatus sets it back to false while the manager reports a load in progress. It gates
     * both the resume seek and the periodic time reports.
     */
    public boolean isStarted = false;
    public Dialog connectionDlg = null;

    // for progress
    private ProgressDialog mProgress = null;
    /**
     * mProgress2 belongs to showLoadProgress and mProgress3 to showLoadProgress2. mProgress,
     * declared just above, is shared by showProgress and showConnectProgress, so calling either
     * one dismisses whatever dialog the other put there.
     */
    private ProgressDialog mProgress2 = null;
    private ProgressDialog mProgress3 = null;
    /**
     * A single reused Toast, created in initResources. ShowToastMsg sets new text on it, so a new
     * message replaces the one showing instead of queueing behind it; it must exist before
     * ShowToastMsg is called.
     */
    private Toast mToast = null;
    private DragSortController mController = null;
    
    private TextView mTxtCaptionFontSize = null;
    private TextView mTxtPlayListCount = null;
    /**
     * Built at the end of initResources. The volume-area touch listener returns this detector's
     * result as its own.
     */
    private GestureDetector mDoubleClickListener;
    
    /**
     * The caption panel's option rows and their check marks. The composeCaptionSetting* methods
     * reset and set the marks from the manager's stored codes.
     */
    private LinearLayout mLayoutCaptionHide = null;
    private LinearLayout mLayoutCaptionShow = null;
    private RelativeLayout mLayoutCaptionSetting = null;
    private ImageView mCheckCaptionHide = null;
    private ImageView mCheckCaptionShow = null;
    private RelativeLayout mLayoutCaptionTimeSyncPlus = null;
    private RelativeLayout mLayoutCaptionTimeSyncMinus = null;
    private TextView mTxtCaptionTimeSync = null;
    private LinearLayout mLayoutCaptionAlginTop = null;
    private LinearLayout mLayoutCaptionAlginLeft = null;
    private LinearLayout mLayoutCaptionAlginCenter = null;
    private LinearLayout mLayoutCaptionAlginRight = null;
    private LinearLayout mLayoutCaptionAlginBottom = null;
    private ImageView mCheckCaptionAlginTop = null;
    private ImageView mCheckCaptionAlginLeft = null;
    private ImageView mCheckCaptionAlginCenter = null;
    private ImageView mCheckCaptionAlginRight = null;
    private ImageView mCheckCaptionAlginBottom = null;
    private RelativeLayout mLayoutCaptionFontSizePlus = null;
    private RelativeLayout mLayoutCaptionFontSizeMinus = null;
    private RelativeLayout mLayoutCaptionColorRed = null;
    private RelativeLayout mLayoutCaptionColorYellow = null;
    private RelativeLayout mLayoutCaptionColorBlue = null;
    private RelativeLayout mLayoutCaptionColorWhite = null;
    private RelativeLayout mLayoutCaptionColorBlack = null;
    private RelativeLayout mLayoutCaptionColorGreen = null;
    private ImageView mCheckCaptionColorRed = null;
    private ImageView mCheckCaptionColorYellow = null;
    private ImageView mCheckCaptionColorBlue = null;
    private ImageView mCheckCaptionColorWhite = null;
    private ImageView mCheckCaptionColorBlack = null;
    private ImageView mCheckCaptionColorGreen = null;
    private ImageView mBtnCaptionSettingClose = null;
    // Caption 설정 버튼
    private ImageView mBtnCaptionSetting = null;
    /**
     * The seek buttons work by press-and-hold through onSeekingCountSecond and onSeekingTouched;
     * the play/pause button goes through onPlayClicked.
     */
    private ImageView mBtnSeekForward = null;
    private ImageView mBtnSeekPrev = null;
    private ImageView mBtnPlayAndPause = null;
    private ImageView mBtnSound = null;
    
    
    /**
     * The overlay shown during a seek or volume gesture. showActionView fills it and
     * initActionView hides it again.
     */
    private ImageView mDisplaySeekVolumeInfo2 = null;
    private SeekBar playSeekBar = null;
    private TextView timeLeft = null;
    private TextView timeRight = null;

    private RelativeLayout mActionView = null;
    private RelativeLayout mActionSoundArea = null;

    private RelativeLayout mActionSoundValue = null;
    private ImageView mActionSoundProgress = null;
    private ImageView mActionIconSound = null;
    private TextView mActionTextValue = null;
    private TextView mActionTextSeek = null;
    private TextView mActionTextSeek2 = null;
    private RelativeLayout mDisplaySeekVolumeInfo1 = null;
    
    private TextView mTxtEmptyPlayList = null;
    private ImageView mBtnPrevFile = null;
    private ImageView mBtnNextFile = null;

    private ChromecastPlayListArrayAdapter mPlayListArrayAdapter = null;
    
    /**
     * True while polled progress may move the seek bar. The seek-bar listener sets it to false
     * while the thumb is being dragged, so displayPlayProgressUIHandler leaves the bar alone until
     * the drag ends.
     */
    private boolean bNaviUpdate = true;
    /**
     * Volume on a 0 to 20 scale during a vertical drag: 20 is full volume, and the value is
     * divided by 20 before it reaches onSetVolume.
     */
    float player_sound = 0.0F;
    /**
     * Set whenever a seek is issued and loading dialog 2 is shown. updateStatus clears it once the
     * player reports playing or paused, and hides that dialog at the same time.
     */
    boolean isSeeking = false;
    
    private Observable observable = null;
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	private NetworkUserServiceByJSON mJson = null;
    
	/**
	 * At most one report runs at a time: setTimeHandler cancels the running task before it creates
	 * and starts a new one. The task clears this field when it finishes or is cancelled.
	 */
	private SendTimeTask mSendTimeTask = null;
	
	private GetPlayListThread mGetPlayListThread = null;
	
	/**
	 * Scheduled in initData with no delay and an 800 ms period, and cancelled in onDestroy. Its
	 * TimerTask runs on the timer's own thread, so updateStatus has to move onto the UI thread
	 * itself.
	 */
	private Timer mTimer;
    private TimerTask mTask;
    
    // for drag and drop
    public int dragStartMode = DragSortController.ON_DOWN;
    /**
     * Removal by fling is off, so list items are removed only through each row's delete button and
     * the confirmation dialog.
     */
    public boolean removeEnabled = false;
    public int removeMode = DragSortController.FLING_REMOVE;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
	
	/**
	 * Runs when a dragged row is dropped. It moves the item inside the adapter, numbers every item
	 * again in its new order, replaces the manager's list with a copy in that order, then updates
	 * the count label and redraws the list.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Dropping a row back where it started changes nothing and sends nothing.
			if (from != to) {

				mChromecastManager = ChromecastManager.getInstance();
				
				ChromecastPlayData item = mPlayListArrayAdapter.getItem(from);

				mPlayListArrayAdapter.remove(item);
				mPlayListArrayAdapter.insert(item, to);
				
				// The new list holds the same item objects as the adapter, not copies of them, so
				// later flag changes on the manager's items also show up in the adapter.
				ArrayList<ChromecastPlayData> clist = new ArrayList<ChromecastPlayData>();
				
				clist.clear();
				
				// Play indices follow adapter order. Example: with A, B, C and A dragged from 0 to
				// 2, the order becomes B, C, A and the indices become B=0, C=1, A=2.
				for (int i=0; i<mPlayListArrayAdapter.getCount(); i++) {
					mPlayListArrayAdapter.getItem(i).setPlayIndex(i);
					clist.add(mPlayListArrayAdapter.getItem(i));
				}
				
				// The manager's list is emptied first and then given the freshly built list, so
				// the manager and the adapter agree on order after every drop.
				mChromecastManager.clearChromecastPlayData();
				mChromecastManager.setChromecastPlayDataList(clist);
				
				Message msg = displayPlayListCountHandler.obtainMessage();
                msg.obj = new Object();                    
                // Read after renumbering, so the "(n/m)" label follows the playing item to its new
                // place in the list.
                msg.arg1 = mChromecastManager.getCurPlayTarget().getPlayIndex();
                msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg);
				
				refreshPlayListHandler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Required by DragSortListView; intermediate drag positions need no handling, because all
	 * reordering happens in onDrop.
	 */
	private DragSortListView.DragListener onDrag = new DragSortListView.DragListener() {
		
		@Override
		public void drag(int fromPosition, int toPosition) {
		}
	};
	
	public int selectItem = -1;
	public int hideItem = 0;
	public AlertDialog mPlayDefinitionChangeDialog = null;
	/**
	 * Labels for the quality dialog in the order HLS auto, HD, SD. The dialog's item index is
	 * mapped to a stream mode in mShowDialogPlayDefinitionChangeHandler.
	 */
	public CharSequence[] mPlayDefinitionArray = null;
	
	/**
	 * Gesture codes: 0 none, 1 seek, 2 volume. The volume-area touch listener only ever stores 0
	 * or 2 in action, while 1 is passed straight to showActionView by the seek code.
	 */
	private final int ACTION_NONE = 0;
	private final int ACTION_SEEK = 1;
	private final int ACTION_SOUND = 2;
	int action = 0;
	boolean start_action = false;
	/**
	 * Anchor point of the current gesture. The value -1 means no gesture is active, and ACTION_UP
	 * puts both coordinates back to it.
	 */
	float ftp_x = -1.0F;
	float ftp_y = -1.0F;
	/**
	 * Signed count of 10-second steps built up while a seek button is held: positive means
	 * forward, negative means back. onSeekingTouched resets it to 0 after every use.
	 */
	public int mSeekingSecCounter = 0;
	private Handler mSeekingHandler = null;
	private Runnable mSeekingRunnable = null;
	
	/**
	 * Returns the controller made by buildController in initResources; before that call it is
	 * null.
	 */
	public DragSortController getController() {
		return mController;
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Seeks the receiver to an absolute position in milliseconds. It only acts when the manager's
	 * client is connected and a player exists. It first reports the target position through
	 * setTimeHandler, then marks isSeeking, shows loading dialog 2 and sends both the player seek
	 * and a custom "iuseek" message.
	 */
	public void onSeek(long cPosition) {
		try {
			if (mChromecastManager == null) {
				mChromecastManager = ChromecastManager.getInstance();
			}
			
			
			
			mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
			mApiClient = mChromecastManager.getApiClient();
			
			if (mApiClient != null && mApiClient.isConnected()) {
				
				if (mRemoteMediaPlayer != null) {
					// Asks the receiver for fresh status. The call does not wait for the answer;
					// updateStatus later reads the result.
					mRemoteMediaPlayer.requestStatus(mApiClient);
					
					// 시작시간 자동 업데이트 시작
					if (setTimeHandler != null) {
	    				Message msgSetTime = setTimeHandler.obtainMessage();
	                    msgSetTime.obj = mChromecastManager.getCurPlayTarget();
	                    // End flag example: duration 600000 and target 595000 give 590000 <
	                    // 595000, so arg1 = 1; a target of 300000 gives arg1 = 0.
	                    if (mChromecastManager.getPlayDuration() - 10000 < cPosition) {
	                    	msgSetTime.arg1 = 1;
	                    }
	                    else {
	                    	msgSetTime.arg1 = 0;
	                    }	                    
	                    // safeLongToInt throws for values outside int range. The outer catch then
	                    // swallows the exception, and with it the whole seek, because the seek
	                    // call comes after this line.
	                    msgSetTime.arg2 = safeLongToInt(cPosition);
	                    setTimeHandler.sendMessage(msgSetTime); 
	                    
	    			}
					
			    	isSeeking = true;
			    	
			    	// The dialog stays up until updateStatus sees PLAYING or PAUSED with isSeeking
			    	// set; in stream mode -1 it is hidden 5 seconds later.
			    	showLoadingProgressHandler2.sendEmptyMessage(1);
			    	
			    	// The player seek and the "iuseek" JSON carry the same position. A failure
			    	// while building or sending the JSON is printed and does not undo the seek.
			    	mRemoteMediaPlayer.seek(mApiClient, cPosition);
			    	
			    	JSONObject obj = new JSONObject();
			        
					try {
			            obj.put("iuseek", cPosition);
			 
			            mChromecastManager.sendMessageToChromecast(obj, null);
			        } catch (JSONException ex) {
			            ex.printStackTrace();
			        } catch (Exception ex) {
			            ex.printStackTrace();
			        }
				}	
			}
            
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Direction codes 1 and 2 match the literals given to onSeekingCountSecond and
	 * onSeekingTouched. The increments match the 10000 ms seek step and the 0.05 volume step used
	 * in dispatchKeyEvent.
	 */
	private static final int SEEK_FORWARD = 1;
    private static final int SEEK_BACK = 2;
    private static final int SEEK_INCREMENT = 10000; //10 sec
    private static final double VOLUME_INCREMENT = 0.05;
    /**
     * isPlaying == true means the receiver is playing, so the call pauses it; false resumes
     * playback. Nothing happens unless the manager's client is connected. The button and the
     * manager's flag change right away; the success callback sets them again and also updates the
     * notification and display handlers.
     */
    public void onPlayClicked(boolean isPlaying) {
    	if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
		
		
		
		mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
		mApiClient = mChromecastManager.getApiClient();
		
		if (mApiClient != null && mApiClient.isConnected()) {
	        if (isPlaying) {
	        	
            	try {
					if (mRemoteMediaPlayer != null) {
						
						JSONObject obj = new JSONObject();
					        
						try {
				            // The custom "iuplaypause" message goes to the receiver before the
				            // player command. A JSON or send failure is only printed, and the
				            // pause is still requested.
				            obj.put("iuplaypause", "pause");
				 
				            mChromecastManager.sendMessageToChromecast(obj, null);
				        } catch (JSONException ex) {
				            ex.printStackTrace();
				        } catch (Exception ex) {
				            ex.printStackTrace();
				        }
	            	
						// The flag changes before the receiver answers, so the if/else just below
						// always shows the play icon on this path.
						mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = false;
	            	
		            	if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
		    			}
		    			else {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
		    			}
		            	
			            // The callback runs when the receiver answers. Only a successful result
			            // updates the notification, with what 0 for the play icon, and the display
			            // handlers. A failed pause leaves the optimistic state from the lines
			            // above in place.
			            mRemoteMediaPlayer.pause(mApiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
			                @Override
			                public void onResult(MediaChannelResult result) {
			                	
			                	
			                	
			                	if (result.getStatus().isSuccess()) {
			                		if (mChromecastManager == null) {
			                			mChromecastManager = ChromecastManager.getInstance();
			                		}
			                		
			                		mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = false;
			                		
			                		// The manager's handler references are checked for null
			                		// because they are filled only once initResources and
			                		// initNotification have run.
			                		if (mChromecastManager.mNotificationplayAndPauseChangeUIHandler != null) {
					                	mChromecastManager.mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(0);
					        		}
			                		
			                		if (mChromecastManager.mDisplayPlayBtnShowHandler != null) {
			                			mChromecastManager.mDisplayPlayBtnShowHandler.sendEmptyMessage(0);
							    	}
			                		
			                		
			                		if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
					    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
					    			}
					    			else {
					    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
					    			}
					    			
			             
			                	}
			                    
			                }
			            });	
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	            
	        } else {
	        	
		        try {
		            if (mRemoteMediaPlayer != null) {
		            	
		            	JSONObject obj = new JSONObject();
					        
						try {
				            obj.put("iuplaypause", "play");
				 
				            mChromecastManager.sendMessageToChromecast(obj, null);
				        } catch (JSONException ex) {
				            ex.printStackTrace();
				        } catch (Exception ex) {
				            ex.printStackTrace();
				        }
		            	
						// Mirror of the pause path: the flag becomes true and the pause icon
						// appears before the play request is answered.
						mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = true;
	            	
		            	if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
		    			}
		    			else {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
		    			}
					
			            // On success the notification gets what 1, which selects the pause icon,
			            // and the display handler shows the pause button.
			            mRemoteMediaPlayer.play(mApiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
			                @Override
			                public void onResult(MediaChannelResult result) {
			                	
			                	if (result.getStatus().isSuccess()) {
			                		if (mChromecastManager == null) {
			                			mChromecastManager = ChromecastManager.getInstance();
			                		}
			                		
			                		mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = true;
			                		
			                		if (mChromecastManager.mNotificationplayAndPauseChangeUIHandler != null) {
					                	mChromecastManager.mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(1);
					        		}
			                		
			                		if (mChromecastManager.mDisplayPauseBtnShowHandler != null) {
			                			mChromecastManager.mDisplayPauseBtnShowHandler.sendEmptyMessage(0);
							    	}
			                		
			                		
			                		if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
					    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
					    			}
					    			else {
					    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
					    			}
					    			
			             
			                	}
			                }
			            });
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
	        }
	        
	        // Flips the button flag whenever the client is connected, whatever the request's later
	        // result; when the client is not connected the flag stays as it was.
	        mPlayButtonShowsPlay = mPlayButtonShowsPlay ? false : true;
		}
    }
    
    /**
     * True while the button shows the play icon. The play button passes the opposite of this flag
     * to onPlayClicked, so true leads to a play request and false to a pause request.
     */
    private boolean mPlayButtonShowsPlay = true;
    
    /**
     * Converts density-independent pixels to pixels and cuts off any fraction. Example: 147 dp at
     * density 2.0 gives 294 px; at density 1.5 it gives 220 px (220.5 truncated).
     */
    public static int DpToPixel(Context context, int DP) { 
       float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics()); 
       return (int) px; 
    }
    
	/**
	 * Sends a receiver volume between 0 and 1 straight to the Cast API without checking the range;
	 * callers choose the value. IllegalStateException and IOException from the call are silently
	 * dropped.
	 */
	public void onSetVolume(double volume) {
		mChromecastManager = ChromecastManager.getInstance();
		mApiClient = mChromecastManager.getApiClient();

		try {
			Cast.CastApi.setVolume(mApiClient, volume);
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * Seek offset in milliseconds shown in the overlay. The hold runnable sets it as clamped
	 * steps, and the seek-bar listener sets it as the distance dragged.
	 */
	double nowSeekTime = 0;
	
	/**
	 * Applies a held seek. The sign of counter, not direction, decides which way it goes. It reads
	 * the stream position, reports it through setTimeHandler, then seeks to position + counter ×
	 * 10000, floored at 0, or to one second before the end if that target is not before the
	 * duration.
	 */
	public void onSeekingTouched(int direction, int counter) {

		// A counter of 0, from a press shorter than 250 ms, issues no seek; it only falls through
		// to the reset at the end.
		if (counter != 0) {

			try {
				if (mChromecastManager == null) {
					mChromecastManager = ChromecastManager.getInstance();
				}
		
				mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
				mApiClient = mChromecastManager.getApiClient();
				if(mApiClient != null && mApiClient.isConnected()) {
					if(mRemoteMediaPlayer != null){
						
						mRemoteMediaPlayer.requestStatus(mApiClient);
						MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
						// getMediaStatus returns the last status received, since the request just
						// above has not been answered yet. Without any status the manager's cached
						// position is used instead, and no time report is sent.
						long cPosition = (mediaStatus != null) ? mediaStatus.getStreamPosition() : mChromecastManager.getPlayCurPosition();
						
						// The position is reported before the jump, so the item's saved time is
						// where playback was, not where it is going.
						if (mediaStatus != null && setTimeHandler != null) {
							Message timeMsg = setTimeHandler.obtainMessage();
							timeMsg.obj = mChromecastManager.getCurPlayTarget();
							if (mChromecastManager.getPlayDuration() - 10000 < cPosition) {
								timeMsg.arg1 = 1;
							} else {
								timeMsg.arg1 = 0;
							}
							timeMsg.arg2 = IUGoogleCastControlActivity.safeLongToInt(cPosition);
							setTimeHandler.sendMessage(timeMsg);
						}
						// Example: duration 600000, position 120000 and counter -3 give a target
						// of 90000. A counter of -20 gives -80000, which Math.max turns into 0.
						// Position 590000 with counter 2 gives 610000, which is not below the
						// duration, so the else branch runs.
						if (mChromecastManager.getPlayDuration() > (counter * 10000) + cPosition) {
							this.isSeeking = true;
							showLoadingProgressHandler2.sendEmptyMessage(1);
							
							// The same clamped target goes to the player and to the receiver's
							// "iuseek" message.
							mRemoteMediaPlayer.seek(mApiClient, Math.max(0, cPosition + (counter * 10000)));
							JSONObject obj = new JSONObject();
							try {
								obj.put("iuseek", Math.max(0, cPosition + (counter * 10000)));
								mChromecastManager.sendMessageToChromecast(obj, null);
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						} else {
							// Seeking past the end: jump to one second before the end instead
							this.isSeeking = true;
							showLoadingProgressHandler2.sendEmptyMessage(1);
							mRemoteMediaPlayer.seek(mApiClient, mChromecastManager.getPlayDuration() - 1000);
							JSONObject obj = new JSONObject();
							try {
								obj.put("iuseek", mChromecastManager.getPlayDuration() - 1000);
								mChromecastManager.sendMessageToChromecast(obj, null);
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Cleared on every release, so each new press counts from zero again.
		mSeekingSecCounter = 0;
	}
	
	/**
	 * Called on ACTION_DOWN of a seek button. It creates a Handler on the calling thread and
	 * reposts the runnable every 250 ms until the touch listener removes it. Each tick changes the
	 * step count and refreshes the preview overlay.
	 */
	public void onSeekingCountSecond(final int direction) {

		mSeekingHandler = new Handler();
		// Steps the seek offset by 10 seconds every 250 ms while the seek key is held
		mSeekingRunnable = new Runnable() {
			@Override
			public void run() {

				// direction 1 counts up and 2 counts down. The counter itself has no limit, and
				// only the previewed offset below is clamped.
				if (direction == 1) {
					mSeekingSecCounter++;
				} else if (direction == 2) {
					mSeekingSecCounter--;
				}

				Calendar cal = Calendar.getInstance();
				String nowDateString = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

				double now = playSeekBar.getProgress();
				double max = playSeekBar.getMax();

				// The preview is based on the seek bar, whose progress and max are milliseconds as
				// set by setNaviPoint.
				nowSeekTime = (mSeekingSecCounter * 10000);

				// Keeps the preview between about 100 ms and one second before the end. Example:
				// progress 30000, max 60000 and counter 4 give 70000 ≥ 60000, so the offset
				// becomes 60000 − 31000 = 29000. Counter -4 gives -10000 ≤ 0, so the offset
				// becomes -(30000 − 100) = -29900.
				if ((nowSeekTime + now) >= max) {
					nowSeekTime = max - (now + 1000);
				} else if ((nowSeekTime + now) <= 0.0) {
					nowSeekTime = -(now - 100);
				}

				// Action 1 sends the offset as text; showActionView parses it back into a double.
				showActionView(1, String.valueOf(nowSeekTime));

				// Reposting from inside run() keeps the loop going; removeCallbacks in the touch
				// listener or onDestroy stops it.
				mSeekingHandler.postDelayed(mSeekingRunnable, 250);
			}
		};

		mSeekingHandler.postDelayed(mSeekingRunnable, 250);

	}
	
	/**
	 * Clears both marks and then checks the one matching the stored code: 10 for hidden, 11 for
	 * shown. Any other value leaves both unchecked.
	 */
	public void composeCaptionSettingShowHide() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		mCheckCaptionHide.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionShow.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		// The codes are the same arg1 values that mChangeCaptionSettingUIAndDataHandler stores in
		// the manager.
		switch (mChromecastManager.getIsCaptionShow()) {
		case 10:
			mCheckCaptionHide.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 11:
			mCheckCaptionShow.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	/**
	 * Horizontal alignment codes: 20 left, 21 center, 22 right. An unknown code leaves all three
	 * unchecked.
	 */
	public void composeCaptionSettingAlginHorizontal() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		mCheckCaptionAlginLeft.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginCenter.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginRight.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		switch (mChromecastManager.getIsCaptionAlginHorizontal()) {
		case 20:
			mCheckCaptionAlginLeft.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 21:
			mCheckCaptionAlginCenter.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 22:
			mCheckCaptionAlginRight.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	/**
	 * Vertical alignment codes: 30 top and 31 bottom.
	 */
	public void composeCaptionSettingAlginVertical() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		mCheckCaptionAlginTop.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
		mCheckCaptionAlginBottom.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check_not);
	
		switch (mChromecastManager.getIsCaptionAlginVertical()) {
		case 30:
			mCheckCaptionAlginTop.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		case 31:
			mCheckCaptionAlginBottom.setBackgroundResource(R.drawable.googlecast_new_icon_setup_check);
			break;
		}
	}
	
	/**
	 * Colours are marked by visibility rather than background. 40 to 45 map in order to white,
	 * yellow, green, blue, red and black; any other code hides all six marks.
	 */
	public void composeCaptionSettingFontColor() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		mCheckCaptionColorWhite.setVisibility(View.INVISIBLE);
		mCheckCaptionColorYellow.setVisibility(View.INVISIBLE);
		mCheckCaptionColorGreen.setVisibility(View.INVISIBLE);
		mCheckCaptionColorBlue.setVisibility(View.INVISIBLE);
		mCheckCaptionColorRed.setVisibility(View.INVISIBLE);
		mCheckCaptionColorBlack.setVisibility(View.INVISIBLE);
	
		switch (mChromecastManager.getIsCaptionColor()) {
		case 40:
			mCheckCaptionColorWhite.setVisibility(View.VISIBLE);
			break;
		case 41:
			mCheckCaptionColorYellow.setVisibility(View.VISIBLE);
			break;
		case 42:
			mCheckCaptionColorGreen.setVisibility(View.VISIBLE);
			break;
		case 43:
			mCheckCaptionColorBlue.setVisibility(View.VISIBLE);
			break;
		case 44:
			mCheckCaptionColorRed.setVisibility(View.VISIBLE);
			break;
		case 45:
			mCheckCaptionColorBlack.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * The stored code is the point size itself: 20, 24, 28, 32 or 36. Each one sets a matching
	 * label and text size, and an unlisted value leaves the label as it was.
	 */
	public void composeCaptionSettingFontSize() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// Text size uses COMPLEX_UNIT_PX because getDimension already returns pixels for the
		// current screen.
		switch (mChromecastManager.getIsCaptionFontSize()) {
		case 20:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_very_small));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_20));
			break;
		case 24:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_small));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_24));
			break;
		case 28:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_normal));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_28));
			break;
		case 32:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_big));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_32));
			break;
		case 36:
			mTxtCaptionFontSize.setText(getResources().getString(R.string.subtitle_very_big));
			mTxtCaptionFontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_36));
			break;
	
		}
	}
	
	/**
	 * The sign of the stored offset chooses the message: positive uses the "fast" text, negative
	 * the "slow" text, and zero the base-position text. The value is formatted as a double, for
	 * example 1.5 or -0.5.
	 */
	public void composeCaptionSettingTimeSync() {
		if (mChromecastManager == null) {
			mChromecastManager = ChromecastManager.getInstance();
		}
	
		// The getter is read once per check and again for formatting; the manager holds the single
		// value.
		if (mChromecastManager.getIsCaptionTimeSync() > 0) {
			mTxtCaptionTimeSync
					.setText((String.format(getResources().getString(R.string.msg_some_seconds_fast), (double) mChromecastManager.getIsCaptionTimeSync())));
		} else if (mChromecastManager.getIsCaptionTimeSync() < 0) {
			mTxtCaptionTimeSync
					.setText((String.format(getResources().getString(R.string.msg_some_seconds_slow), (double) mChromecastManager.getIsCaptionTimeSync())));
		} else {
			mTxtCaptionTimeSync.setText((String.format(getResources().getString(R.string.msg_basic_position2), (double) mChromecastManager.getIsCaptionTimeSync())));
		}
	}
	
	/**
	 * Binds every view, attaches all click and touch listeners, creates the handlers and registers
	 * many of them on the manager, then builds the drag-sortable play list. It sends the first
	 * play or pause command to match the stored state and shows the wait dialog with both main
	 * layouts hidden until initData picks one. It returns true whenever it finishes.
	 */
	public boolean initResources() {			      

		//#############################################
		//########  XML-LAYOUT LINK AND INITIATE   ####
		//#############################################

		myActivity								= this;

		// Exactly one of these two root layouts is made visible later, by initData or by
		// mRefreshConnectionHandler.
		mNotConnectionLayout					=	(RelativeLayout) findViewById(R.id.RelativeLayout_GoogleCast_Area_NotConnected);
		
		mControlLayout							=	(RelativeLayout) findViewById(R.id.RelativeLayout_GoogleCast_Area_Control);

		mTxtEmptyPlayList						=  	(TextView)	findViewById(R.id.TextView_EmptyTvList);

		mTxtPlayListCount                       =	(TextView)	findViewById(R.id.TextView_GoogleCast_PlayList_Info);

		mBtnPlayAndPause						=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_PlayAndPause);
		mBtnSeekPrev							=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_SeekBack);
		mBtnSeekForward							=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_SeekForward);
		mBtnPrevFile							=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_PrevFile);
		mBtnNextFile							=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_NextFile);
		mBtnSound								=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_Vol);
		timeLeft								=	(TextView)	findViewById(R.id.TextView_GoogleCast_Time_Left);
		timeRight								=	(TextView)	findViewById(R.id.TextView_GoogleCast_Time_Right);
		playSeekBar		                     	=	(SeekBar) 	findViewById(R.id.SeekBar_GoogleCast_PlayerControl);

		mDisplaySeekVolumeInfo1					=	(RelativeLayout)	findViewById(R.id.RelativeLayout_GoogleCast_Action_Area);
		mDisplaySeekVolumeInfo2					=	(ImageView)			findViewById(R.id.ImageView_GoogleCast_Action_Area); 
        mActionView                             = 	(RelativeLayout)	findViewById(R.id.RelativeLayout_GoogleCast_Action_View);
		mActionIconSound            			= 	(ImageView)			findViewById(R.id.ImageView_GoogleCast_Action_Sound);
		mActionTextSeek             			= 	(TextView)			findViewById(R.id.TextView_GoogleCast_Actionc_Seek);
		mActionTextSeek2            			= 	(TextView)			findViewById(R.id.TextView_GoogleCast_Actionc_Seek2);
		mActionTextValue            			= 	(TextView)			findViewById(R.id.TextView_GoogleCast_Actionc_Value);

		mActionSoundArea						=	(RelativeLayout)	findViewById(R.id.RelativeLayout_GoogleCast_Action_Sound_Value_Area);
		mActionSoundValue						=	(RelativeLayout)	findViewById(R.id.RelativeLayout_GoogleCast_Action_Sound_Value);
        mActionSoundProgress         			= 	(ImageView)			findViewById(R.id.ImageView_GoogleCast_Action_Sound_Prog);

		mBtnCaptionSetting						=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_Caption_Setting);
		mLayoutCaptionSetting					=	(RelativeLayout)	findViewById(R.id.RelativeLayout_GoogleCast_Caption_Setting);

		mBtnCaptionSettingClose					=	(ImageView)	findViewById(R.id.ImageView_GoogleCast_Caption_Setting_Close);

		mLayoutCaptionShow						=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Show);
		mLayoutCaptionHide						=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Hide);
		mCheckCaptionShow						=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Show_Check);
		mCheckCaptionHide						=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Hide_Check);

		mLayoutCaptionAlginLeft					=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Algin_Left);
		mLayoutCaptionAlginCenter				=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Algin_Center);
		mLayoutCaptionAlginRight				=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Algin_Right);
		mCheckCaptionAlginLeft					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Algin_Left_Check);
		mCheckCaptionAlginCenter				=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Algin_Center_Check);
		mCheckCaptionAlginRight					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Algin_Right_Check);

		mLayoutCaptionAlginTop					=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Algin_Top);
		mLayoutCaptionAlginBottom				=	(LinearLayout) 	findViewById(R.id.LinearLayout_Googlecast_Caption_Algin_Bottom);
		mCheckCaptionAlginTop					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Algin_Top_Check);
		mCheckCaptionAlginBottom				=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Algin_Bottom_Check);

		mLayoutCaptionColorWhite				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_White);
		mLayoutCaptionColorYellow				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_Yellow);
		mLayoutCaptionColorGreen				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_Green);
		mLayoutCaptionColorBlue					=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_Blue);
		mLayoutCaptionColorRed					=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_Red);
		mLayoutCaptionColorBlack				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_Color_Black);
		mCheckCaptionColorWhite					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_White_Check);
		mCheckCaptionColorYellow				=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_Yellow_Check);
		mCheckCaptionColorGreen					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_Green_Check);
		mCheckCaptionColorBlue					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_Blue_Check);
		mCheckCaptionColorRed					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_Red_Check);
		mCheckCaptionColorBlack					=	(ImageView)	findViewById(R.id.ImageView_Googlecast_Caption_Color_Black_Check);

		mLayoutCaptionFontSizeMinus				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_FontSize_Minus);
		mLayoutCaptionFontSizePlus				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_FontSize_Plus);
		mTxtCaptionFontSize						=	(TextView) 	findViewById(R.id.TextView_Googlecast_Caption_FontSize);

		mLayoutCaptionTimeSyncMinus				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_TimeSync_Minus);
		mLayoutCaptionTimeSyncPlus				=	(RelativeLayout) 	findViewById(R.id.RelativeLayout_Googlecast_Caption_TimeSync_Plus);
		mTxtCaptionTimeSync						=	(TextView) 	findViewById(R.id.TextView_Googlecast_Caption_TimeSync);

		// Works only while a device is connected and playing. When the media has captions, the
		// panel is toggled through the display handler, with what 0 to hide and 1 to show;
		// otherwise a toast is shown.
		mBtnCaptionSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						if(mLayoutCaptionSetting.getVisibility()==View.VISIBLE){
							mDisplayCaptionSettingLayoutAndBtnUIHandler.sendEmptyMessage(0);
						}else{
							mDisplayCaptionSettingLayoutAndBtnUIHandler.sendEmptyMessage(1);
						}
					}else{
						ShowToastMsg(getResources().getString(R.string.msg_no_subtitle_media));							
					}					
				}
			}
		});

		// The close button uses the same toggle logic as the caption button, so on a hidden panel
		// it would open it.
		mBtnCaptionSettingClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						if(mLayoutCaptionSetting.getVisibility()==View.VISIBLE){
							mDisplayCaptionSettingLayoutAndBtnUIHandler.sendEmptyMessage(0);
						}else{
							mDisplayCaptionSettingLayoutAndBtnUIHandler.sendEmptyMessage(1);
						}
					}else{
						ShowToastMsg(getResources().getString(R.string.msg_no_subtitle_media));							
					}					
				}
			}
		});


		// Each option row repeats the connected-and-playing and has-captions checks, then sends
		// its code in arg1. A non-null obj is required, because the handler ignores messages whose
		// obj is null.
		mLayoutCaptionHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						// obtainMessage ties the message to the handler, so sendMessage delivers
						// it on the UI thread.
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 10;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 11;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionAlginLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 20;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});


		mLayoutCaptionAlginCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 21;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});


		mLayoutCaptionAlginRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 22;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});


		mLayoutCaptionAlginTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 30;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});


		mLayoutCaptionAlginBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 31;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorWhite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 40;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorYellow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 41;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorGreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 42;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorBlue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 43;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorRed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 44;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionColorBlack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 45;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		// Font size uses 50 for one step smaller and 51 for one step larger. The handler moves
		// through ChromecastManager.CAPTION_FONTSIZE instead of using a fixed value.
		mLayoutCaptionFontSizeMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 50;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionFontSizePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 51;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		// Time sync uses 61 for half a second slower and 62 for half a second faster.
		mLayoutCaptionTimeSyncMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 61;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});

		mLayoutCaptionTimeSyncPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						Message msg										= mChangeCaptionSettingUIAndDataHandler.obtainMessage();							
						msg.obj											= new Object();
						msg.arg1										= 62;
						mChangeCaptionSettingUIAndDataHandler.sendMessage(msg);				
					}
				}								
			}
		});


		// Redraws all caption controls from the manager's current values. It is also registered on
		// the manager, so the whole panel can be refreshed from outside.
		mComposeCaptionSettingUIHandler = new Handler(){
			public void handleMessage(Message msg){
				composeCaptionSettingShowHide();
				composeCaptionSettingAlginHorizontal();
				composeCaptionSettingAlginVertical();
				composeCaptionSettingFontColor();
				composeCaptionSettingFontSize();
				composeCaptionSettingTimeSync();

				super.handleMessage(msg);
			}
		};

		// arg1 codes: 10/11 hide/show, 20-22 horizontal align, 30/31 vertical align,
		// 40-45 color, 50/51 font size down/up, 61/62 time sync slow/fast
		mChangeCaptionSettingUIAndDataHandler		= new Handler(){
			public void handleMessage(Message msg){
				// Messages without an obj are dropped, which is why every sender fills obj with a
				// plain Object.
				if(msg.obj!=null){
					mChromecastManager							= ChromecastManager.getInstance();
					JSONObject obj 								= new JSONObject();
					switch ( msg.arg1 ) {
					case 11 :
						mChromecastManager.setIsCaptionShow(11);
						// A JSONException from put is only printed; the message is still sent
						// afterwards, possibly without the key.
						try {
							obj.put("iucaption","show");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingShowHide();
						break;
					case 10 :
						mChromecastManager.setIsCaptionShow(10);
						try {
							obj.put("iucaption","hidden");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingShowHide();
						break;
					case 20 :
						mChromecastManager.setIsCaptionAlginHorizontal(20);
						try {
							obj.put("iucaption","text_left");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingAlginHorizontal();
						break;
					case 21 :
						mChromecastManager.setIsCaptionAlginHorizontal(21);
						try {
							obj.put("iucaption","text_center");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingAlginHorizontal();
						break;
					case 22 :
						mChromecastManager.setIsCaptionAlginHorizontal(22);
						try {
							obj.put("iucaption","text_right");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingAlginHorizontal();
						break;
					case 30 :
						mChromecastManager.setIsCaptionAlginVertical(30);
						try {
							obj.put("iucaption","text_top");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingAlginVertical();
						break;
					case 31 :
						mChromecastManager.setIsCaptionAlginVertical(31);
						try {
							obj.put("iucaption","text_bottom");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingAlginVertical();
						break;
					case 40 :
						mChromecastManager.setIsCaptionColor(40);
						try {
							obj.put("iucaption","color_white");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 41 :
						mChromecastManager.setIsCaptionColor(41);
						try {
							obj.put("iucaption","color_yellow");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 42 :
						mChromecastManager.setIsCaptionColor(42);
						try {
							obj.put("iucaption","color_green");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 43 :
						mChromecastManager.setIsCaptionColor(43);
						try {
							obj.put("iucaption","color_blue");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 44 :
						mChromecastManager.setIsCaptionColor(44);
						try {
							obj.put("iucaption","color_red");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 45 :
						mChromecastManager.setIsCaptionColor(45);
						try {
							obj.put("iucaption","color_black");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingFontColor();
						break;
					case 50 :
						// Finds the current size's slot in CAPTION_FONTSIZE. A size that is not in
						// the array leaves the index at 0.
						int index_down = 0;
						int nowFontSize = mChromecastManager.getIsCaptionFontSize();
						for(int idx=0 ; idx<ChromecastManager.CAPTION_FONTSIZE.length ; idx++){
							if(nowFontSize == ChromecastManager.CAPTION_FONTSIZE[idx]) {
								index_down = idx;
								break;
							}
						}
						// At slot 0 the step gives -1, which fails the range check below, so
						// nothing is stored or sent. Example: current size at slot 2 moves to slot
						// 1.
						index_down--;

						// The same range check guards the step up, so the largest size cannot
						// grow. A size missing from the array, left at index 0, steps up to slot
						// 1.
						if( index_down >= 0 && index_down < ChromecastManager.CAPTION_FONTSIZE.length){
							mChromecastManager.setIsCaptionFontSize(ChromecastManager.CAPTION_FONTSIZE[index_down]);
							try {
								obj.put("iucaption","font_size_down");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
							composeCaptionSettingFontSize();
						}
						break;
					case 51 :
						int index_up = 0;
						int nowFontSize2 = mChromecastManager.getIsCaptionFontSize();
						for(int idx=0 ; idx<ChromecastManager.CAPTION_FONTSIZE.length ; idx++){
							if(nowFontSize2 == ChromecastManager.CAPTION_FONTSIZE[idx]) {
								index_up = idx;
								break;
							}
						}
						index_up++;
						if( index_up >= 0 && index_up < ChromecastManager.CAPTION_FONTSIZE.length ){
							mChromecastManager.setIsCaptionFontSize(ChromecastManager.CAPTION_FONTSIZE[index_up]);
							try {
								obj.put("iucaption","font_size_up");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);

							composeCaptionSettingFontSize();
						}
						break;
					case 61 :
						// Steps of half a second in either direction with no limit. Example: 0
						// becomes -0.5 and shows the "slow" text; 1.0 plus one step faster becomes
						// 1.5.
						double nowTimeSync = mChromecastManager.getIsCaptionTimeSync() - 0.5;
						mChromecastManager.setIsCaptionTimeSync(nowTimeSync);
						try {
							obj.put("iucaption","slow");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingTimeSync();
						break;
					case 62 :
						double nowTimeFast = mChromecastManager.getIsCaptionTimeSync() + 0.5;
						mChromecastManager.setIsCaptionTimeSync(nowTimeFast);
						try {
							obj.put("iucaption","fast");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mChromecastManager.sendMessageToChromecast(obj, showLoadingProgressHandler2);
						composeCaptionSettingTimeSync();
						break;
					}		
					super.handleMessage(msg);
				}				
			}
		};


		//##############################################
		//########    TOP-CONTROL-LAYOUT SETTING   ####
		//##############################################
		displayPlayBtnShowHandler			= new Handler(){
			public void handleMessage(Message msg){
				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
				super.handleMessage(msg);
			}
		};
		displayPauseBtnShowHandler			= new Handler(){
			public void handleMessage(Message msg){
				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
				super.handleMessage(msg);
			}
		};
		// The button works only while the manager reports playing.
		mBtnPlayAndPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager										= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					onPlayClicked(!mPlayButtonShowsPlay);							
				}				
			}
		});
		// Press and hold to seek back. ACTION_DOWN starts the 250 ms counting loop with direction
		// 2; ACTION_UP stops it, applies the counted seek and hides the overlay. Returning true
		// consumes every event, so no click listener on this view gets called.
		mBtnSeekPrev.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				mChromecastManager										= ChromecastManager.getInstance();
				// Stopping the loop on UP or CANCEL happens before the playing check, so the
				// runnable cannot keep counting after the finger lifts while playback has stopped.
				if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && (mSeekingHandler != null)){
					mSeekingHandler.removeCallbacks(mSeekingRunnable);
				}
				// CANCEL is left out here so a cancelled gesture never applies a seek; it falls to
				// the reset branch below.
				if(mChromecastManager.getIsChromecastPlaying() && event.getAction() != MotionEvent.ACTION_CANCEL){
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev2_on);
						onSeekingCountSecond( 2 );
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev2);
						mSeekingHandler.removeCallbacks(mSeekingRunnable);
						onSeekingTouched(2 , mSeekingSecCounter);
						initActionView();
					}
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// When not playing, or on CANCEL, the button image is restored and the count
					// is dropped without seeking.
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev2);
					mSeekingSecCounter = 0;
					initActionView();
				}							
				// Consumes the event so the view keeps getting MOVE and UP events for this
				// gesture.
				return true;
			}
		});			
		// Forward version of the same hold-to-seek logic, with direction 1.
		mBtnSeekForward.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mChromecastManager										= ChromecastManager.getInstance();
				if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && (mSeekingHandler != null)){
					mSeekingHandler.removeCallbacks(mSeekingRunnable);
				}
				if(mChromecastManager.getIsChromecastPlaying() && event.getAction() != MotionEvent.ACTION_CANCEL){
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_next2_on);
						onSeekingCountSecond( 1 );
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_next2);
						mSeekingHandler.removeCallbacks(mSeekingRunnable);
						onSeekingTouched(1,  mSeekingSecCounter);
						initActionView();
					}
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_next2);
					mSeekingSecCounter = 0;
					initActionView();
				}							
				return true;
			}
		});		
		// The tag lets the click listener pass the activity to initHandlerForChromecastPlay.
		mBtnPrevFile.setTag(myActivity);
		// Plays the previous list item. It first reports the current position for the item being
		// left, then plays the item at index − 1. On success it updates the notification, the
		// count label and the playing marks; on failure it shows a toast.
		mBtnPrevFile.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mChromecastManager					= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){

					//###########  GET CURTIME & SAVE  ##########
					if( (mRemoteMediaPlayer != null) && (mApiClient != null) && (setTimeHandler != null) ){					
						// The player and client fields here are the last copies this activity
						// took; the check only skips the time report when they are null.
						mRemoteMediaPlayer.requestStatus(mApiClient);					      					
						MediaStatus mediaStatus				= mRemoteMediaPlayer.getMediaStatus();
						if(mediaStatus!=null && setTimeHandler!=null){
							long cPosition					= mediaStatus.getStreamPosition();
							Message timeMsg					= setTimeHandler.obtainMessage();
							timeMsg.obj						= mChromecastManager.getCurPlayTarget();
							// Example: duration 300000 and position 292000 give 290000 < 292000,
							// so arg1 = 1 marks the item as watched to the end.
							if( ((mChromecastManager.getPlayDuration()-(10*1000)) < cPosition) ) timeMsg.arg1	= 1;
							else  timeMsg.arg1				= 0;
							try {
								timeMsg.arg2				= safeLongToInt( cPosition );
							} catch (Exception e) {
								e.printStackTrace();
							}
							setTimeHandler.sendMessage(timeMsg);
						}					      
					}

					//###### PLAY PREVIOUS ###############
					int playIdx 	= mChromecastManager.getCurPlayTarget().getPlayIndex();
					try {
						// At the first item the index is -1; a standard list throws for it, and
						// the catch below shows the "no previous" toast and sends "sender_idle".
						ChromecastPlayData data	= mChromecastManager.getChromecastPlayDataList().get(playIdx - 1);
						if(data!=null){
							// The handlers are set up for this activity before playForChromecast,
							// and a return value of 0 is treated as a started play.
							mChromecastManager.initHandlerForChromecastPlay(((Activity) v.getTag()) , true);
							int ret		= mChromecastManager.playForChromecast(data);
							if( ret == 0 ){
								Message showMsg					= showNotificationHandler.obtainMessage();
								showMsg.obj						= data;
								// The notification is posted 500 ms later; the count label and
								// list update right away.
								showNotificationHandler.sendMessageDelayed(showMsg, 500);
								Message msg						= displayPlayListCountHandler.obtainMessage();
								msg.obj							= new Object();
								msg.arg1						= data.getPlayIndex();
								msg.arg2						= mChromecastManager.getChromecastPlayDataCount();
								displayPlayListCountHandler.sendMessage(msg);

								// Only the item whose content ID matches, ignoring case, is marked
								// as playing; all others are cleared.
								for(int idx=0 ; idx<mChromecastManager.getChromecastPlayDataCount() ; idx++){
									if(data.getFileContentID().equalsIgnoreCase( mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID() ) ){
										mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(true);
									}else{
										mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(false);
									}
								}
								refreshPlayListHandler.sendEmptyMessage(0);

							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_play_retry_please), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_previous_media), Toast.LENGTH_SHORT).show();
							//##### SEND CHROMECAST (SENDER IS IDLE)
							ChromecastManager mChromecastManager 		= ChromecastManager.getInstance();
							JSONObject obj = new JSONObject();
							try {
								obj.put("iuaction", "sender_idle");
								mChromecastManager.sendMessageToChromecast(obj, null);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						// Any failure in the lookup or the play request ends here, shows the toast
						// and tells the receiver the sender is idle.
						e.printStackTrace();					
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_previous_media), Toast.LENGTH_SHORT).show();
						//##### SEND CHROMECAST (SENDER IS IDLE)
						ChromecastManager mChromecastManager 		= ChromecastManager.getInstance();
						JSONObject obj = new JSONObject();
						try {
							obj.put("iuaction", "sender_idle");
							mChromecastManager.sendMessageToChromecast(obj, null);
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}					
				}

			}
		});
		// Only swaps the pressed image. Returning false lets the event reach the click listener
		// above, which does the actual play.
		mBtnPrevFile.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev_on);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev);
				}				
				return false;
			}
		});		
		mBtnNextFile.setTag(myActivity);
		// Plays the next list item. At the last index it shows a toast and returns before any
		// lookup. Otherwise it works like the previous-item listener, using index + 1.
		mBtnNextFile.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mChromecastManager					= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){

					//###########  GET CURTIME & SAVE  ##########
					if( (mRemoteMediaPlayer != null) && (mApiClient != null) && (setTimeHandler != null) ){
						mRemoteMediaPlayer.requestStatus(mApiClient);					      					
						MediaStatus mediaStatus				= mRemoteMediaPlayer.getMediaStatus();
						if(mediaStatus!=null && setTimeHandler!=null){
							long cPosition					= mediaStatus.getStreamPosition();
							Message timeMsg					= setTimeHandler.obtainMessage();
							timeMsg.obj						= mChromecastManager.getCurPlayTarget();
							if( ((mChromecastManager.getPlayDuration()-(10*1000)) < cPosition) ) timeMsg.arg1	= 1;
							else  timeMsg.arg1				= 0;
							try {
								timeMsg.arg2				= safeLongToInt( cPosition );
							} catch (Exception e) {
								e.printStackTrace();
							}
							setTimeHandler.sendMessage(timeMsg);
						}					      
					}

					//###### PLAY NEXT ###############
					int playIdx 	= mChromecastManager.getCurPlayTarget().getPlayIndex();
					// Example: with 5 items and play index 4, 4 + 1 == 5, so there is no next
					// item.
					if( (playIdx+1) == mChromecastManager.getChromecastPlayDataCount() ){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_next_media), Toast.LENGTH_SHORT).show();
						return;
					}else {
						try {
							ChromecastPlayData data	= mChromecastManager.getChromecastPlayDataList().get(playIdx + 1);
							if(data!=null){
								mChromecastManager.initHandlerForChromecastPlay(((Activity) v.getTag()) , true);
								int ret		= mChromecastManager.playForChromecast(data);
								if( ret == 0 ){							
									Message showMsg					= showNotificationHandler.obtainMessage();
									showMsg.obj						= data;
									showNotificationHandler.sendMessageDelayed(showMsg, 500);
									Message msg						= displayPlayListCountHandler.obtainMessage();
									msg.obj							= new Object();
									msg.arg1						= data.getPlayIndex();
									msg.arg2						= mChromecastManager.getChromecastPlayDataCount();
									displayPlayListCountHandler.sendMessage(msg);

									for(int idx=0 ; idx<mChromecastManager.getChromecastPlayDataCount() ; idx++){
										if(data.getFileContentID().equalsIgnoreCase( mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID() ) ){
											mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(true);
										}else{
											mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(false);
										}
									}
									refreshPlayListHandler.sendEmptyMessage(0);

								}else{									
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_play_retry_please), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_next_media), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_next_media), Toast.LENGTH_SHORT).show();
						}
					}
				}				
			}
		});


		mBtnNextFile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_next_on);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_next);
				}				
				return false;
			}
		});	


		// Works only while playing; it toggles the volume overlay through
		// mCheckShowSoundAreaHandler.
		mBtnSound.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				mChromecastManager										= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					mCheckShowSoundAreaHandler.sendEmptyMessage(0);
				}				
			}
		});

		// arg1 0 shows the volume-on icon and 1 the muted icon. updateStatus sends it on the first
		// PLAYING status of each item.
		displaySoundUIHandler				= new Handler(){
			public void handleMessage(Message msg){
				if(msg.arg1 == 0){
					mBtnSound.setBackgroundResource(R.drawable.googlecast_new_btn_volume_on);
				}else if(1 == msg.arg1){
					mBtnSound.setBackgroundResource(R.drawable.googlecast_new_btn_volume_off);
				}
				super.handleMessage(msg);
			}
		};			

		//##############################################
		//########    VIDEO-PLAY
		//##############################################
		displayPlayProgressUIHandler			= new Handler(){
			public void handleMessage(Message msg){
				if(msg!=null && bNaviUpdate){
					timeLeft.setText( miliSec2String(msg.arg1) );
					timeRight.setText( miliSec2String(msg.arg2) );
					// setNaviPoint takes duration first, so arg2 and arg1 change places here.
					setNaviPoint(msg.arg2, msg.arg1);
					mChromecastManager						= ChromecastManager.getInstance();
					int curIdx		= mChromecastManager.getCurPlayTarget().getPlayIndex();
					int cnt			= mChromecastManager.getChromecastPlayDataCount();
					// On the last item, position 0 with a known duration is taken as the end of
					// the list: the play icon returns and the button flag is set to match it.
					if( ( (curIdx+1) == cnt ) && (msg.arg2 > 0) && (msg.arg1==0) ){
						mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
						mPlayButtonShowsPlay 			= true;
					}
				}		
				super.handleMessage(msg);
			}
		};

		mChromecastManager = ChromecastManager.getInstance();
		// The manager can also post progress here directly.
		mChromecastManager.mDisplayPlayProgressUIHandler = displayPlayProgressUIHandler;

		// While dragging, the thumb shows the time, the percentage and the offset from where the
		// drag began. On release the chosen position goes to onSeek.
		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mChromecastManager = ChromecastManager.getInstance();
				// Runs only during a user drag, because onStartTrackingTouch set bNaviUpdate to
				// false.
				if(mChromecastManager.getIsChromecastPlaying() && (bNaviUpdate==false)){				
					String tmpPattern 							= "###.#";
					DecimalFormat dFormat 						= new DecimalFormat(tmpPattern);

					double now 									= progress;
					double max 									= playSeekBar.getMax();                 				
					// Example: progress 30000 of max 120000 shows "00:00:30" and "(25%)"; the
					// "###.#" pattern drops a zero decimal.
					timeLeft.setText(miliSec2String(progress) + "\n\n("+dFormat.format(100.0 * ( now / max )) + "%)");

					Message msg 								= displayPlayProgressUIHandler.obtainMessage();
					if(mRemoteMediaPlayer != null){
						msg.arg1								=	progress;
						// Without a player both values are sent as 0.
						msg.arg2								=	safeLongToInt(mChromecastManager.getPlayDuration());
					}else{
						msg.arg1								=	0;
						msg.arg2								=	0;
					}
					displayPlayProgressUIHandler.sendMessage(msg);
					// Offset from the drag start. Example: start 30000 and now 45000 give 15000,
					// shown as "[+00:00:15]".
					nowSeekTime									= ((double)progress - lastProgressTime);
					// 1: seek-time action view
					showActionView(1, String.valueOf(nowSeekTime));
					
				}
			}

			// Field of this anonymous listener holding the progress where the current drag began;
			// it goes back to 0 after each seek.
			int lastProgressTime = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Set before the playing check so progress updates come back even when nothing is
				// playing.
				bNaviUpdate								= true;
				mChromecastManager							= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){ 
					bNaviUpdate								= true;			
					onSeek( seekBar.getProgress() );
					lastProgressTime						= 0;
					initActionView();
				}                   
			}  

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mChromecastManager								= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					bNaviUpdate									= false;
					// Saved only when playing; otherwise the offset shown during a drag is
					// measured from the previous value.
					lastProgressTime 							= seekBar.getProgress();
				}
			} 
		});  



        mActionSoundArea.setOnClickListener(null);
        // action: 0 = idle, 2 = volume drag
        mActionSoundArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Vertical drags on this area change the receiver volume. The horizontal and
                // vertical distances decide whether a drag counts as a volume gesture.
                mChromecastManager                              = ChromecastManager.getInstance();
                if(mChromecastManager.getIsChromecastPlaying()){
                    mApiClient                                  = mChromecastManager.getApiClient();
                    mRemoteMediaPlayer                          = mChromecastManager.getRemoteMediaPlayer();
                    mApiClient                                  = mChromecastManager.getApiClient();
                    mSelectedDevice                             = mChromecastManager.getCastDevice();
                    // Status is requested on every touch event, and the player is used without a
                    // null check; the manager's playing flag is the only guard.
                    mRemoteMediaPlayer.requestStatus(mApiClient);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // The first DOWN of a gesture sets the anchor; further DOWNs before an
                            // UP keep it.
                            if (!start_action) {
                                ftp_x                           = event.getX();
                                ftp_y                           = event.getY();
                                start_action                    = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {

                            if (start_action) {
                                start_action                    = false;
                                ftp_x                           = -1;
                                ftp_y                           = -1;
                            }

                            // After a volume drag the UP is consumed here, so the gesture detector
                            // does not see it as a tap.
                            int before_action                   = action;
                            action                              = 0;
                            initActionView();

                            if(before_action != 0){
                                return true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float _y_val = 0;

                            if (start_action) {

                                if (action == 0) {
                                    // Becomes a volume drag only when vertical travel is more than
                                    // horizontal travel plus 30 px. Example: dx 10 and dy 45 give
                                    // 40 < 45, so the mode starts.
                                    if (Math.abs(ftp_x - event.getX()) + 30 < Math.abs(ftp_y - event.getY())) {
                                        action = 2;
                                        try {
                                            // The current 0..1 volume is scaled to the 0..20 drag
                                            // scale; 0.5 becomes 10.
                                            player_sound = (float) (Cast.CastApi.getVolume(mApiClient) * 20);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        ftp_x = event.getX();
                                        ftp_y = event.getY();
                                    }
                                } else if (action == 2) {

                                    int _max_val = 20;
                                    _y_val = event.getY() - ftp_y;

                                    // Moving up lowers y, which raises the volume, at 0.06 units
                                    // per pixel. Example: 10 with a 50 px move up gives 13, then
                                    // 13/20 = 0.65 is sent.
                                    player_sound = player_sound - (_y_val * 0.06f);
                                    if (player_sound > _max_val) player_sound = (float) _max_val;
                                    else if (player_sound <= 0) player_sound = 0;
                                    // The anchor moves with each event so every step is measured
                                    // from the last one; a y above the view is stored as 0.
                                    ftp_y = (event.getY() < 0 ? 0 : event.getY());

                                    int _player_sound                   = (int) player_sound;
                                    // Truncation means the receiver only gets multiples of 0.05.
                                    double vol 							= (_player_sound) / 20.0;
                                    onSetVolume(vol);

                                    if (_player_sound > 0) {
                                        mBtnSound.setBackgroundResource(R.drawable.googlecast_new_btn_volume_on);
                                    } else {
                                        mBtnSound.setBackgroundResource(R.drawable.googlecast_new_btn_volume_off);
                                    }

                                    showActionView(action,                          String.valueOf(_player_sound));


                                }

                            }
                            break;
                        }
                    }
                }

                // Whether the event is consumed is decided by the gesture detector, whose single-
                // and double-tap callbacks report nothing consumed.
                return mDoubleClickListener.onTouchEvent(event);
            }
        });



		//##############################################
		//########    PLAY-LIST-SETTING
		//##############################################
		displayPlayListCountHandler		= new Handler(){
			public void handleMessage(Message msg){
				if(msg.arg2 == 0){
					mTxtEmptyPlayList.setVisibility(View.VISIBLE);
					mTxtPlayListCount.setText("("+"0"+"/"+"0"+")");
				} else{
					mTxtEmptyPlayList.setVisibility(View.GONE);
					String tmpInfo									= "";
					tmpInfo											+= "(";
					tmpInfo											+= (msg.arg1+1);
					tmpInfo											+= "/";
					tmpInfo											+= msg.arg2;
					tmpInfo											+= ")";

					mTxtPlayListCount.setText(tmpInfo);
					super.handleMessage(msg);
				}

			}
		};
		// Each message hides the wait dialog and, when obj holds an item, appends it.
		// GetPlayListThread sends a null obj for an empty list, and that message only hides the
		// dialog.
		displayPlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				showProgress(false);
				if(msg.obj!=null){
					ChromecastPlayData data = (ChromecastPlayData) msg.obj;
					mPlayListArrayAdapter.add(data);			
					super.handleMessage(msg);
				}
			}
		};
		// Tells the adapter its data changed and redraws visible rows, because item flags change
		// in place without passing through the adapter.
		refreshPlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				if(mPlayListArrayAdapter != null){
					mPlayListArrayAdapter.notifyDataSetChanged();
					mListViewPlayList.invalidateViews();			
				}
				showProgress(false);
				super.handleMessage(msg);
			}
		};
		// Builds the ongoing control-bar notification for the item in obj. It sets the title,
		// starts the thumbnail download, attaches the manager's pending intents and hands the
		// view, builder and manager to ChromecastManager so later handlers can update them.
		showNotificationHandler				= new Handler(){
			public void handleMessage(Message msg){
				if(msg.obj != null){
					ChromecastPlayData showNotiData			= (ChromecastPlayData)msg.obj;
					remoteViews.setTextViewText(R.id.textViewNotifItem, ""+showNotiData.getFileName());
					// substring(14) keeps the thumb ID from its fifteenth character on; an ID
					// shorter than 14 characters throws StringIndexOutOfBoundsException inside
					// this handler.
					String thumbUrl							= "http://media-host.example/thumbnail/?id=" + showNotiData.getThumbID().substring(14) + "&thumbtype=N";
					new GetImageThread(thumbUrl, remoteViews).start();

					ChromecastManager mChromecastManager		= ChromecastManager.getInstance();
					// The click targets use pending intents owned by the manager, which also
					// registers the receiver for them in initNotification.
					remoteViews.setOnClickPendingIntent(R.id.imgViewIcon, mChromecastManager.piContent);
					remoteViews.setOnClickPendingIntent(R.id.textViewNotifItem, mChromecastManager.piContent);
					remoteViews.setOnClickPendingIntent(R.id.RelativeLayoutNotifPrevious, mChromecastManager.piPrevious);
					remoteViews.setOnClickPendingIntent(R.id.RelativeLayoutNotifPlayPause, mChromecastManager.piPausePlay);
					remoteViews.setOnClickPendingIntent(R.id.RelativeLayoutNotifNext, mChromecastManager.piNext);
					mNotificationBuilder.setContentTitle("2131427478"+"-"+getResources().getString(R.string.msg_play_chromecast));
					mNotificationBuilder.setContentText(""+showNotiData.getFileName());
					mNotificationBuilder.setSmallIcon(R.drawable.icon_noti);
					mNotificationBuilder.setOngoing(true);
					remoteViews.setImageViewResource(R.id.imgBtnNotifPlayPause, R.drawable.googlecast_btn_noti_pause);
					mNotificationBuilder.setContent(remoteViews);
					// After this, notificationThumbChangeUIHandler and
					// notificationplayAndPauseChangeUIHandler find non-null parts and can rebuild
					// the notification.
					mChromecastManager.setNotiView(remoteViews);
					mChromecastManager.setNotiBuilder(mNotificationBuilder);
					mChromecastManager.setNotiManager(mNotificationManager);
					mChromecastManager.setNotiIsPlaying(true);
					// Every post uses GOOGLECASTNOTIID, so each one replaces the last notification
					// instead of adding a new one.
					mChromecastManager.getNotiManager().notify(GlobalSetting.GOOGLECASTNOTIID, mChromecastManager.getNotiBuilder().build());

					super.handleMessage(msg);
				}
			}
		};
		// Asks for confirmation before deleting the manager's pending delete item. The No and
		// Cancel handlers do nothing, so the pending item stays set until the next delete click
		// replaces it.
		deletePlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				new AlertDialog.Builder(IUGoogleCastControlActivity.this)
				.setMessage(getResources().getString(R.string.pt_repo_delete_file))
				.setPositiveButton(getResources().getString(R.string.button_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean flag 						= false;
						mChromecastManager					= ChromecastManager.getInstance();
						// The item to delete is the one the row's delete button stored in the
						// manager.
						if(mChromecastManager.getDeleteData() != null){
							ChromecastPlayData data			= mChromecastManager.getDeleteData();
							// Everything below depends on the manager removing the item; on false
							// the list and database stay as they are.
							flag 							= mChromecastManager.deleteChromecastPlayData( data );
						}
						if(flag){
							StringBuilder strBuilder	= new StringBuilder();
							// The pending item is still set here, so its name can be used in the
							// toast before it is cleared.
							strBuilder.append(mChromecastManager.getDeleteData().getFileName())
							.append(getResources().getString
									(R.string.msg_chrome_delete_in_tvlist));

							Toast.makeText(IUGoogleCastControlActivity.this, strBuilder.toString(), Toast.LENGTH_SHORT).show();
							mPlayListArrayAdapter.remove(mChromecastManager.getDeleteData());
							mChromecastManager.setDeleteData(null);	

							// The database is rewritten from the manager's list on a background
							// thread, off the UI thread.
							SaveDBThread refreshDB 			= new SaveDBThread(IUGoogleCastControlActivity.this);
							refreshDB.start();	

							Message msg							= displayPlayListCountHandler.obtainMessage();
							msg.obj								= new Object();
							msg.arg1							= mChromecastManager.getCurPlayTarget().getPlayIndex();
							msg.arg2							= mChromecastManager.getChromecastPlayDataCount();
							displayPlayListCountHandler.sendMessage(msg);
							refreshPlayListHandler.sendEmptyMessage(0);
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.button_no),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

					}
				}).show();

				super.handleMessage(msg);
			}
		};

		//##############################################
		//########    CHROMECAST-CONNECTION-SETTING  ###
		//##############################################
		mRefreshConnectionHandler				= new Handler(){
			public void handleMessage(Message msg){

				// Switching layouts first means the controls are visible behind the dialog.
				mNotConnectionLayout.setVisibility(View.GONE);
				mControlLayout.setVisibility(View.VISIBLE);
				if(msg.what == 0){

					mChromecastManager										= ChromecastManager.getInstance();
					if(mChromecastManager.mWaitingForReconnect == false){

						connectionDlg = new Dialog(IUGoogleCastControlActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						connectionDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						connectionDlg.setContentView(R.layout.dialog_googlecast_connected);

						WindowManager.LayoutParams lp 		= connectionDlg.getWindow().getAttributes();
						lp.dimAmount						= (float) 0.5f; 
						connectionDlg.getWindow().setAttributes(lp); 
						connectionDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

						TextView txt1			= (TextView)connectionDlg.findViewById(R.id.TextView_Chrome_Guide_Title);
						txt1.setText(Html.fromHtml(getResources().getString(R.string.msg_gcast_connect1)));
						TextView txt2 			= (TextView)connectionDlg.findViewById(R.id.TextView_Chrome_Guide);
						txt2.setText(Html.fromHtml(getResources().getString(R.string.msg_gcast_connect2),new ImageGetter(getApplicationContext()),null));


						RelativeLayout drlOk			= (RelativeLayout)connectionDlg.findViewById(R.id.RelativeLayout_Ok);
						drlOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								ChromecastManager mChromecastManager					= ChromecastManager.getInstance();

								// true keeps the screen and only closes the dialog; false tells
								// the receiver the sender is idle, closes the dialog and finishes
								// the activity.
								boolean flag = mChromecastManager.getIsChromecastPlayingRecovery(IUGoogleCastControlActivity.this, mChromecastManager.getChromecastID() );

								if(flag){
									connectionDlg.dismiss();
								}else{
									//##### SEND CHROMECAST (SENDER IS IDLE)
									JSONObject obj = new JSONObject();
									try {
										obj.put("iuaction", "sender_idle");
										mChromecastManager.sendMessageToChromecast(obj, null);
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									connectionDlg.dismiss();
									finish();
								}						
							}
						});				



						// Showing a dialog can throw when the activity's window is gone; the
						// exception is printed and the dialog is skipped.
						try {
							if(connectionDlg != null) connectionDlg.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			

				super.handleMessage(msg);
			}
		};



		// Registered on the manager so code outside the activity can close this screen through the
		// UI thread.
		finishGooglecastControlActivityHandler		= new Handler(){
			public void handleMessage(Message msg){		
				finish();		
				super.handleMessage(msg);
			}
		};

		// Drives mProgress2. updateStatus shows it when the manager asks for a play-loading dialog
		// and hides it once the new item plays.
		showLoadingProgressHandler					= new Handler(){
			public void handleMessage(Message msg){
				if(1 == msg.what){
					showLoadProgress(true);
				}else{
					showLoadProgress(false);
				}
				super.handleMessage(msg);
			}
		};
		// Drives mProgress3, shown during seeks and caption requests and hidden by updateStatus.
		showLoadingProgressHandler2					= new Handler(){
			public void handleMessage(Message msg){
				if(1 == msg.what){
					showLoadProgress2(true);
				}else{
					showLoadProgress2(false);
				}
				super.handleMessage(msg);
			}
		};
		// Registered on the manager. It shares mProgress with showProgress, so it replaces the
		// wait dialog.
		showConnectingProgressHandler				= new Handler(){
			public void handleMessage(Message msg){
				if(1 == msg.what){
					showConnectProgress(true);
				}else{
					showConnectProgress(false);
				}
				super.handleMessage(msg);
			}
		};

		// Toggles the volume overlay. When it is visible, initActionView hides it. Otherwise the
		// current 0..1 volume is scaled to the 0..20 drag scale and the bar height is set to that
		// share of 147 dp. Example: 0.5 gives 10, shows "10" and fills half the bar.
		mCheckShowSoundAreaHandler = new Handler(){
			public void handleMessage(Message msg){
				mChromecastManager							= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){				
					if(mActionSoundArea.getVisibility()==View.VISIBLE){
						initActionView();
					}else{
						double 	currentVolume 					= Cast.CastApi.getVolume(mChromecastManager.getApiClient());  
						// 100 × volume / 5 equals volume × 20, the same scale the drag gesture
						// uses.
						double  displayValueD 					= 100 * currentVolume / 5;
						int  	displayValue 					= (int)(100 * currentVolume / 5);

						// At density 2.0, 147 dp is 294 px, so a value of 10 gives a height of 147
						// px.
						int displayHeight 						= (int)Math.round(DpToPixel(IUGoogleCastControlActivity.this, 147) * (displayValueD/20));

						RelativeLayout.LayoutParams param2	= new RelativeLayout.LayoutParams(
								mActionSoundArea.getWidth(),  
								displayHeight);
						param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


						mActionSoundProgress.setLayoutParams(param2);
						mActionSoundProgress.setBackgroundColor(
								getResources().getColor(R.color.orange2));
						mActionSoundProgress.setVisibility(View.VISIBLE);
						mActionSoundProgress.invalidate();

						mDisplaySeekVolumeInfo1.setVisibility(View.VISIBLE);
						mDisplaySeekVolumeInfo2.setVisibility(View.VISIBLE);
						mActionIconSound.setVisibility(View.VISIBLE);

						mActionTextValue.setVisibility(View.VISIBLE);
						mActionTextValue.setText(String.format("%d", displayValue));

						mActionSoundArea.setVisibility(View.VISIBLE);
						mActionView.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
		//##############################################
		//########    CAPTION-SETTING-LAYOUT    ########
		//##############################################
		mDisplayCaptionSettingLayoutAndBtnUIHandler				= new Handler(){
			public void handleMessage(Message msg){

				// Uses the field assigned during initResources before it is loaded again on the
				// next line.
				if( mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){					

					mChromecastManager										= ChromecastManager.getInstance();

					mComposeCaptionSettingUIHandler.sendEmptyMessage(0);
					// The return skips super.handleMessage; the panel is already hidden.
					if( mChromecastManager.getIsCaption() == false ){
						mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn_setup_inactive);
						mLayoutCaptionSetting.setVisibility(View.GONE);
						return;
					}				

					if(msg.what==0){
						mLayoutCaptionSetting.setVisibility(View.GONE);
						mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn__setup_off);
					}else if(msg.what==1){
						mLayoutCaptionSetting.setVisibility(View.VISIBLE);
						mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn_setup_on);
					}
				}

				super.handleMessage(msg);
			}
		};

		// Picks the quality icon for the current stream mode: 1 HD, 0 SD, -1 HLS. Every branch
		// also hides the item. The menu is stored by onPrepareOptionsMenu, and until then the
		// handler returns early.
		mPlayDefinitionChangeIconHandler							= new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 1){
					if(mIUGoolgleCastControllMenu == null) return;
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setVisible(false);
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setIcon(R.drawable.googlecast_icon_play_mode_hd);
				}else if(msg.what == 0){

					if(mIUGoolgleCastControllMenu == null) return;
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setVisible(false);
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setIcon(R.drawable.googlecast_icon_play_mode_sd);
				}else if(msg.what == -1){

					if(mIUGoolgleCastControllMenu == null) return;
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setVisible(false);
					mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setIcon(R.drawable.googlecast_icon_play_mode_hls);
				}
				super.handleMessage(msg);
			}
		};

		// Dialog index 0, 1 and 2 match these labels and map to stream modes -1, 1 and 0.
		mPlayDefinitionArray		= new CharSequence[] {getResources().getString(R.string.msg_hls_auto_preset),
				getResources().getString(R.string.msg_hd_high_preset),
				getResources().getString(R.string.msg_sd_basic_preset)};

		// stream mode: -1 = HLS auto, 1 = HD, 0 = SD
		mShowDialogPlayDefinitionChangeHandler	= new Handler(){
			public void handleMessage(Message msg){

				int defaultChoiceIdx			= 0;
				mChromecastManager				= ChromecastManager.getInstance();
				switch(mChromecastManager.getCurPlayStreamMode()){
				case -1 : defaultChoiceIdx 	= 0; break;
				case 1 : defaultChoiceIdx 		= 1; break;
				case 0 : defaultChoiceIdx 		= 2; break;
				default: break;

				}

				mPlayDefinitionChangeDialog 	= new AlertDialog.Builder(IUGoogleCastControlActivity.this)
				.setTitle(getResources().getString(R.string.msg_chrome_select_preset)).setSingleChoiceItems(
						mPlayDefinitionArray, defaultChoiceIdx,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mChromecastManager												= ChromecastManager.getInstance();
								switch (which) {
								// The mapping is the reverse of the preselect switch above, so
								// reopening the dialog shows the mode just chosen.
								case 0 : mChromecastManager.setCurPlayStreamMode(-1); break;
								case 1 : mChromecastManager.setCurPlayStreamMode(1); break;
								case 2 : mChromecastManager.setCurPlayStreamMode(0); break;
								default: break;
								}
								if(playSeekBar != null){
									// Hands the current seek-bar position in milliseconds to the
									// manager before the replay.
									mChromecastManager.setMCurPlaytimeForPlayDefinition(playSeekBar.getProgress());
								}
								// The handlers are set up for this activity before playing, the
								// same way the prev and next buttons do it.
								mChromecastManager.initHandlerForChromecastPlay(myActivity,true);
								int ret		= mChromecastManager.playForChromecast(mChromecastManager.getCurPlayTarget());
								if(ret == 0){

									Message showMsg					= showNotificationHandler.obtainMessage();
									showMsg.obj						= mChromecastManager.getCurPlayTarget();
									showNotificationHandler.sendMessageDelayed(showMsg, 500);
									Message msg						= displayPlayListCountHandler.obtainMessage();
									msg.obj							= new Object();
									msg.arg1						= mChromecastManager.getCurPlayTarget().getPlayIndex();
									msg.arg2						= mChromecastManager.getChromecastPlayDataCount();
									displayPlayListCountHandler.sendMessage(msg);

									for(int idx=0 ; idx<mChromecastManager.getChromecastPlayDataCount() ; idx++){
										if(mChromecastManager.getCurPlayTarget().getFileContentID().equalsIgnoreCase
												( mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID() ) ){
											mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(true);
										}else{
											mChromecastManager.getChromecastPlayDataList().get(idx).setIsPlaying(false);
										}
									}
									mChromecastManager.getCurPlayTarget().setIsPlaying(true);
									refreshPlayListHandler.sendEmptyMessage(0);
								}
								// The dialog closes whether or not the replay started; a failed
								// replay shows no message here.
								dialog.dismiss();
							}
						}
						).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();


				mPlayDefinitionChangeDialog.show();
				super.handleMessage(msg);
			}
		};

		// Saves a position for the item in obj and sends it to the server. The time goes into the
		// matching list item, the manager's current target and the message's item, then a new
		// SendTimeTask runs with the item, the time and the end flag.
		setTimeHandler                                  = new Handler(){
            public void handleMessage(Message msg){
                try{

                    // An item is required; a message without one is dropped, and the return skips
                    // super.handleMessage.
                    if(msg.obj==null) return;
                    ChromecastPlayData pData                                =   (ChromecastPlayData) msg.obj;

                    // The previous report is cancelled with interruption, so only the newest
                    // position is still being sent.
                    if(mSendTimeTask!=null) mSendTimeTask.cancel(true);
                    // A new task is created each time because an AsyncTask instance can run only
                    // once; execute is called here on the UI thread.
                    mSendTimeTask                                           =   new SendTimeTask();
                    boolean endFlag                             =   false;
                    if(msg.arg1 == 1){
                        endFlag     = true;
                    }else{
                        endFlag     = false;
                    }
                    long time                                               =   (long)msg.arg2;

                    mChromecastManager                                      =   ChromecastManager.getInstance();
                    // Content IDs are compared trimmed and ignoring case, and only the first match
                    // is updated.
                    for(int idx=0 ; idx<mChromecastManager.getChromecastPlayDataCount() ; idx++){
                        if( pData.getFileContentID().trim().equalsIgnoreCase(
                                mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID().trim())){
                            mChromecastManager.getChromecastPlayDataList().get(idx).setLastPlayTime(time);
                            break;
                        }
                    }
                    mChromecastManager.getCurPlayTarget().setLastPlayTime(time);
                    pData.setLastPlayTime(time);
                    // Both branches send the same time; only the third parameter changes, and it
                    // becomes the task's end flag.
                    if(endFlag) 		mSendTimeTask.execute(pData,pData.getLastPlayTime(),true);
                    else                mSendTimeTask.execute(pData,pData.getLastPlayTime(),false);

                }catch (Exception e){
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };


		// Because the manager is a singleton, each registration replaces the handler of any
		// earlier instance of this screen.
		mChromecastManager								= ChromecastManager.getInstance();
		mChromecastManager.mRefreshControlUIHandler		= mRefreshConnectionHandler;
		mChromecastManager.mFinishGooglecastControlActivityHandler	= finishGooglecastControlActivityHandler;





		//############################################################
		//########    CHROMECAST-PLAY-LIST-SETTING   #################
		//############################################################
		mChromecastManager.mDisplayPlayListHandler				= displayPlayListHandler;
		// With these handlers in place, the manager can fill and refresh the list, show the
		// connect dialog, redraw captions and change the play button and quality icon on this
		// screen.
		mChromecastManager.mDisplayPlayListCountHandler			= displayPlayListCountHandler;
		mChromecastManager.mShowNotificationHandler				= showNotificationHandler;
		mChromecastManager.mRefreshChromecastPlayListUIHandler	= refreshPlayListHandler;
		mChromecastManager.mShowConnectingProgressHandler		= showConnectingProgressHandler;
		mChromecastManager.mCMComposeCaptionSettingUIHandler	= mComposeCaptionSettingUIHandler;
		mChromecastManager.mCMDisplayCaptionSettingLayoutAndBtnUIHandler	= mDisplayCaptionSettingLayoutAndBtnUIHandler;
		mChromecastManager.mDisplayPauseBtnShowHandler			= displayPauseBtnShowHandler;
		mChromecastManager.mDisplayPlayBtnShowHandler			= displayPlayBtnShowHandler;
		mChromecastManager.mPlayDefinitionChangeUIHandler		= mPlayDefinitionChangeIconHandler;

		// The list is drag-sortable; reordering ends in onDrop, which keeps the manager's order in
		// step.
		mListViewPlayList												=  	(DragSortListView) findViewById(R.id.ListView_GoogleCast_PlayList);

		// The adapter starts with its own empty list; GetPlayListThread fills it item by item
		// through displayPlayListHandler.
		mPlayListArrayAdapter 											= new ChromecastPlayListArrayAdapter(this, R.layout.item_googlecast_playlist_content , new ArrayList<ChromecastPlayData>());	
		mListViewPlayList.setAdapter(mPlayListArrayAdapter);

		// The controller serves as both the touch listener and the float-view manager, which
		// DragSortListView needs for drag handles to work.
		mController                                                 = buildController(mListViewPlayList);
		mListViewPlayList.setOnTouchListener( mController );
		mListViewPlayList.setFloatViewManager(mController);

		// dragEnabled is true, so rows can be moved by their handle.
		mListViewPlayList.setDragEnabled(dragEnabled);
		mListViewPlayList.setDragListener(onDrag);
		mListViewPlayList.setDropListener(onDrop);

		// The adapter is new and empty here, so this leaves it empty before items arrive.
		mPlayListArrayAdapter.clear();	


		//##############################################
		//########    BOTTOM-CONTROL-LAYOUT SETTING   ##
		//##############################################
		mToast 															= Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Toasts appear 100 px above the bottom edge, centred.
		mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
		
		// Makes the receiver and the button match the manager's stored state. When it says
		// playing, the flag starts true and onPlayClicked(false) sends play. Otherwise
		// onPlayClicked(true) sends pause and the flag is forced back to true. Nothing is sent
		// while the client is not connected.
		if(mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) onPlayClicked(!mPlayButtonShowsPlay);
		else {
			onPlayClicked(mPlayButtonShowsPlay);
			mPlayButtonShowsPlay = true;
		}

		// Needed before the first touch on the volume area, whose listener returns this detector's
		// result.
		mDoubleClickListener											= new GestureDetector(this, new DoublieGestureListener());


		//###############################################
		//########    FINISH RESOURCE INITIALIZE   ######
		//###############################################

		showProgress(true);		
		// Both main layouts stay hidden until initData checks the network and connection.
		mNotConnectionLayout.setVisibility(View.GONE);
		mControlLayout.setVisibility(View.GONE);		


		return true;		
	}
	
    /**
     * Rows drag by the view with id drag_handle, starting on touch down; sorting is on and fling
     * removal is off.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }
	
    /**
     * Fills and shows the seek or volume overlay. Action 1 reads _value as a millisecond offset
     * and shows the target time and the signed offset. Action 2 reads _value as a whole number
     * from 0 to 20 and sizes the volume bar. Other actions only make the overlay visible.
     */
    public void showActionView(int _action, String _value){
        mDisplaySeekVolumeInfo1.setVisibility(View.VISIBLE);
        mDisplaySeekVolumeInfo2.setVisibility(View.VISIBLE);

        // Get instance from the ChromecastManager to initialize
        mChromecastManager = ChromecastManager.getInstance();
        mApiClient = mChromecastManager.getApiClient();
        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        mApiClient = mChromecastManager.getApiClient();
        mSelectedDevice = mChromecastManager.getCastDevice();

        // Without a player or client it returns after the two info views are already visible,
        // leaving the rest unchanged.
        if((mRemoteMediaPlayer == null) || (mApiClient == null)){
            return;
        }
        mRemoteMediaPlayer.requestStatus(mApiClient);

        switch(_action){
            case 1 : {
                // _value comes from String.valueOf(double), for example "29000.0", so it is parsed
                // as a double.
                double _update = Double.parseDouble("" + _value);
                String _sign = "";
                if(_update < 0){
                    _sign = "-";
                }else if(_update > 0){
                    _sign = "+";
                }
                try{
                    // The target is the manager's cached position plus the offset. Example: 100000
                    // with -25000 shows "00:01:15". If the conversion throws, "00:00:00" is shown
                    // instead.
                    int _seek = safeLongToInt(mChromecastManager.getPlayCurPosition());
                    mActionTextSeek.setText(miliSec2String( _seek + (int)_update));
                }catch(Exception e){
                    e.printStackTrace();
                    mActionTextSeek.setText(miliSec2String( 0 ));
                }
                mActionTextSeek.setVisibility(View.VISIBLE);

                // Only the magnitude is formatted; the sign comes from _sign. Example: -25000
                // shows "[-00:00:25]", and 0 shows no sign.
                String _miliSec2String = miliSec2String(Math.abs((int)_update));
                mActionTextSeek2.setText("[" + _sign + _miliSec2String + "]");
                mActionTextSeek2.setVisibility(View.VISIBLE);
                break;
            }
            case 2 : {
                mActionIconSound.setVisibility(View.VISIBLE);
                mActionTextValue.setText(_value);
                mActionTextValue.setVisibility(View.VISIBLE);

                // Bar height is the area height / 20 × value. Example: 294 px and 13 give 191 px.
                // Integer.parseInt needs whole-number text, which the volume callers pass.
                int _width1 = mActionSoundValue.getWidth();
                float _height1 =  mActionSoundValue.getHeight();
                float new_value1 = Integer.parseInt(_value);

                //=================
                // 레이아웃(RelativeLayout) 동적생성
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(_width1, Math.round(((_height1/20) * new_value1)));
                // Aligned to the bottom so the bar grows upward.
                param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                mActionSoundProgress.setLayoutParams(param1);
                mActionSoundProgress.setBackgroundColor(getResources().getColor(R.color.orange2));


                //=================
                mActionSoundArea.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
        mActionView.setVisibility(View.VISIBLE);
    }
	
    /**
     * Resets the volume bar to fill its area and hides every overlay view. Calls from the seek
     * buttons, the seek bar and the volume area all end here.
     */
    public void initActionView(){
        // for Sound Area
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(mActionSoundArea.getWidth(), mActionSoundArea.getHeight());
        param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mActionSoundProgress.setLayoutParams(param1);
        mActionSoundProgress.setBackgroundColor(getResources().getColor(R.color.orange2));

        mDisplaySeekVolumeInfo1.setVisibility(View.INVISIBLE);
        mDisplaySeekVolumeInfo2.setVisibility(View.INVISIBLE);

        mActionView.setVisibility(View.GONE);
        mActionIconSound.setVisibility(View.GONE);
        mActionSoundArea.setVisibility(View.GONE);
        mActionTextSeek.setVisibility(View.GONE);
        mActionTextSeek2.setVisibility(View.GONE);
        mActionTextValue.setVisibility(View.GONE);
    }
	
    // Data
    public boolean initData(){
        // Prepares the manager's connection objects, starting Chromecast if no device is
        // connected, and attaches player listeners. It sets the title, picks the layout, sets the
        // caption button state, then starts the 800 ms timer and the play list loading thread. It
        // returns true whenever it finishes.
        mDataManager = DataManager.getInstance();

        mChromecastManager =  ChromecastManager.getInstance();
        // Setup happens only when no device is connected; an existing connection is reused as it
        // is.
        if(!mChromecastManager.getIsDeviceConnected()){
            mChromecastManager.initChromecast(this.getApplicationContext());       // 미리 초기화
        }
        mMediaRouter = mChromecastManager.getMediaRouter();
        mMediaRouteSelector = mChromecastManager.getMediaRouteSelector();
        mMediaRouterCallback = mChromecastManager.getMediaRouterCallback();
        mSelectedDevice = mChromecastManager.getCastDevice();
        mMediaInfo = mChromecastManager.getMediaInfo();
        mConnectionCallbacks = (ChromecastConnectionCallbacks) mChromecastManager.getConnectionCallbacks();
        mApiClient = mChromecastManager.getApiClient();
        mCastClientListener = mChromecastManager.getCastClientListener();
        mConnectionFailedListener = (ChromecastConnectionFailedListener) mChromecastManager.getConnectionFailedListener();

        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        
        // The listeners are attached only when the manager already has a player; otherwise none
        // are installed on this run.
        if(mRemoteMediaPlayer != null){
            mRemoteMediaPlayer.setOnStatusUpdatedListener(
                    new RemoteMediaPlayer.OnStatusUpdatedListener(){

                        @Override
                        public void onStatusUpdated() {

                            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                            
                            if(mediaStatus != null){
                                mediaStatus.getPlayerState();
                                mediaStatus.getPlaybackRate();
                                mediaStatus.getStreamPosition();
                            }
                        }
                    }
            );

            mRemoteMediaPlayer.setOnMetadataUpdatedListener(
                    new RemoteMediaPlayer.OnMetadataUpdatedListener(){

                        @Override
                        public void onMetadataUpdated() {
                            mRemoteMediaPlayer.getMediaInfo();
                        }
                    }
            );
        }
        
        // Three titles: "playing in" with the device name, "connect to" with the device name, or
        // the plain screen title. Both device branches need mSelectedDevice to be set.
        if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
            mIUGoogleCastControllActionBar.setTitle(Html.fromHtml("<b>" +
                    String.format(getResources().getString(R.string.msg_chrome_playing_in), mSelectedDevice.getFriendlyName())+ "</b>"));
        }else if(mChromecastManager.getIsDeviceConnected() && !mChromecastManager.getIsChromecastPlaying()){
            mIUGoogleCastControllActionBar.setTitle(Html.fromHtml("<b>" +
                    String.format(getResources().getString(R.string.msg_chrome_connect_to), mSelectedDevice.getFriendlyName())+ "</b>"));
        }else{
            mIUGoogleCastControllActionBar.setTitle(Html.fromHtml("<b>" +
                    getString(R.string.title_activity_googlecast_control)+ "</b>"));
        }
        /**
         * 네트워크 연결 확인
         */

        NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(IUGoogleCastControlActivity.this.getApplicationContext());
        // A check result of 1 together with a connected device shows the controls; anything else
        // shows the not-connected layout.
        if((1 == mNetworkCheckingUtil.Checking()) && mChromecastManager.getIsDeviceConnected()){
            // 네트워크 연결(o)
            mNotConnectionLayout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.VISIBLE);

        }else{
            // 네트워크 연결(x)
            mNotConnectionLayout.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.GONE);

        }
        
        /**
         * Caption 설정 버튼
         */
        if(mChromecastManager.getIsCaption()){
            // Captions available give the normal "off" icon; otherwise the inactive icon. The
            // panel itself starts hidden either way.
            mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn__setup_off);
        }else {
            mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn_setup_inactive);
        }
        // Layout
        mLayoutCaptionSetting.setVisibility(View.GONE);

        // Timer start
        mTask = new TimerTask() {
            @Override
            public void run() {
                updateStatus();
            }
        };

        // A new Timer is created on each call; onDestroy cancels the one stored here.
        mTimer = new Timer();
        // The first run is immediate, then one every 800 ms.
        mTimer.schedule(mTask, 0, 800);

        // The list is read on a background thread; its items reach the adapter through
        // displayPlayListHandler on the UI thread.
        mGetPlayListThread = new GetPlayListThread();
        mGetPlayListThread.start();


        return true;
    }
	
    /**
     * All four dialog helpers follow one pattern: dismiss and drop the old dialog, then, if asked,
     * show a new cancelable indeterminate one. An IllegalArgumentException is shown as a toast and
     * other exceptions are printed.
     */
    public void showLoadProgress2(boolean _show) {
        try {
            if (mProgress3 != null) {
                if (mProgress3.isShowing()) {
                    mProgress3.dismiss();
                }
                mProgress3 = null;
            }
            if (_show) {

                // Cancelable, so the user can close it while the receiver has not answered.
                mProgress3 = ProgressDialog.show(this, "", getResources().getString(R.string.msg_chrome_of_request), true);
                mProgress3.setCancelable(true);
            }

        } catch (IllegalArgumentException e) {
            ShowToastMsg("Err : " +e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Same pattern for mProgress2 with the request message.
     */
    public void showLoadProgress(boolean _show) {
        try {
            if (mProgress2 != null) {
                if (mProgress2.isShowing()) {
                    mProgress2.dismiss();
                }
                mProgress2 = null;
            }
            if (_show) {

                mProgress2 = ProgressDialog.show(this, "", getResources().getString(R.string.msg_chrome_of_request), true);
                mProgress2.setCancelable(true);
            }

        } catch (IllegalArgumentException e) {
            ShowToastMsg("Err : " +e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Shares mProgress with showProgress, so the connect dialog and the wait dialog never appear
     * together.
     */
    public void showConnectProgress(boolean _show) {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress = null;
            }
            if (_show) {

                mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_chrome_of_request), true);
                mProgress.setCancelable(true);
            }

        } catch (IllegalArgumentException e) {
            ShowToastMsg("Err : " +e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * The general wait dialog, shown during startup and while a list item is being started.
     */
    public void showProgress(boolean _show) {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress = null;
            }
            if (_show) {

                mProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_please_wait2), true);
                mProgress.setCancelable(true);
            }
            
        } catch (IllegalArgumentException e) {
            ShowToastMsg("Err : " +e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Ignores null or empty text. Any other text replaces the current toast message and shows it
     * again.
     */
    public void ShowToastMsg(String msg) {

        // The length check repeats the empty-string test; either one returns early.
        if(msg == null || msg.equalsIgnoreCase("") || msg.length() < 1) {
            return;
        }

        mToast.setText(msg);
        mToast.show();
    }
	
    /**
     * Inflates the cast route and quality menu and gives the route button the manager's selector,
     * so device discovery uses the same criteria as the manager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.google_cast_route_and_definition, menu);

        // Set the MediaRouteActionProvider selector for device discovery.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);

        // mMediaRouteSelector is the copy stored by initData.
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

        return true;
    }
	
    /**
     * Stores the menu so mPlayDefinitionChangeIconHandler can change the quality item later; the
     * item is hidden each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.mIUGoolgleCastControllMenu = menu;

        mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
	
    /**
     * The action bar's up button closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret_value = false;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret_value = true;
                break;
            default:
                ret_value = super.onOptionsItemSelected(item);
                break;
        }
        return ret_value;
    }
	
    /**
     * Runs only right after the player screen handed playback over. The manager's flag is cleared
     * first so this runs once. It then shows the wait dialog and plays the prepared item, and on
     * success updates the notification, the count label and the playing marks.
     */
    private void checkExtraJob(){
        mChromecastManager = ChromecastManager.getInstance();
        // Set outside this class; clearing it here means recreating the activity does not start
        // the item again.
        if(mChromecastManager.getIsArrivedPlayerActivity()){ // 플레이어 에서 전환 바로 직후에만 동작
            mChromecastManager.setIsArrivedPlayerActivity(false);

            showProgress(true);
            // Get instance from the ChromecastManager to initialize
            mChromecastManager = ChromecastManager.getInstance();
            // Listener Update
            mChromecastManager.initHandlerForChromecastPlay(myActivity, true);

            // 해당 곡을 시작한다.
            if(mChromecastManager.playForChromecast(mChromecastManager.getPreparePlayData()) == 0){
                // 0. 메인 활성화
                // 1. 리스트 상태 변경
                // 2. 플레이어 상태 변경

                // 0. 메인 활성화
                Message msgTmp = showNotificationHandler.obtainMessage();
                // The item is kept in the message, so the notification shows the prepared item
                // even if the manager's target changes within the 500 ms delay.
                msgTmp.obj = mChromecastManager.getPreparePlayData();
                showNotificationHandler.sendMessageDelayed(msgTmp, 500); // 자연스런 동작을 위해 지연시킨다.

                // 1. 재생 위치 / 전체 개수 표시
                Message msg2 = displayPlayListCountHandler.obtainMessage();
                msg2.obj = new Object();
                // The label uses the prepared item's zero-based index; the handler adds 1 for
                // display.
                msg2.arg1 = mChromecastManager.getPreparePlayData().getPlayIndex();
                msg2.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg2);

                // 1. 리스트 상태 변경
                // 해당 곡 ID 비교후 IsPlaying -> true, 나머지는 false
                for (int idx = 0; idx < mChromecastManager.getChromecastPlayDataCount(); idx++) {
                    // Marks only the item with a matching content ID, ignoring case; all others
                    // are cleared.
                    if (mChromecastManager.getPreparePlayData().getFileContentID().equalsIgnoreCase(((ChromecastPlayData) mChromecastManager.getChromecastPlayDataList().get(idx)).getFileContentID())) {
                        ((ChromecastPlayData) mChromecastManager.getChromecastPlayDataList().get(idx)).setIsPlaying(true);
                    } else {
                        ((ChromecastPlayData) mChromecastManager.getChromecastPlayDataList().get(idx)).setIsPlaying(false);
                    }
                }

                // 2. 플레이어 상태 변경
                mChromecastManager.getPreparePlayData().setIsPlaying(true);
                refreshPlayListHandler.sendEmptyMessage(0); // 즉각 업데이트
            }
        }

        mChromecastManager.getCurPlayTarget();
    }
	
    /**
     * Locks portrait, styles the action bar, sets the layout, stops MusicService and clears the
     * image caches, then runs the three setup steps and checkExtraJob.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면 회전 안되게
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Action Bar
        mIUGoogleCastControllActionBar = getSupportActionBar();
        // The up arrow sends android.R.id.home to onOptionsItemSelected, which calls finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(getResources().getColor(R.color.orange2));
        mIUGoogleCastControllActionBar.setBackgroundDrawable(colorDrawable);
        mIUGoogleCastControllActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // setContentView must come before initResources, because every findViewById there needs
        // this layout.
        setContentView(R.layout.activity_googlecast_control);

        // Stop Service..
        try {
            // A failure to stop the service is printed and does not stop startup.
            Intent btIntent = new Intent(this.getBaseContext(), MusicService.class);
            stopService(btIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }


        /**
         * 메모리 플러시
         */
        ImageDownloader.mImageCache.clear();
        // Both static caches of ImageDownloader are emptied, affecting every user of them in the
        // process.
        ImageDownloader.mImageCacheIndex.clear();

        // The && chain runs the steps in order and stops at the first false. initNotification
        // needs showNotificationHandler and initData needs the layouts and caption views, all made
        // by initResources; checkExtraJob needs all three.
        if(initResources() && initNotification() && initData()){
            checkExtraJob();
        }

    }
	
    /**
     * Back closes the connection dialog and finishes the screen. Volume keys change the receiver
     * volume by 0.05 per key press instead of the phone's. Other keys keep the default behaviour.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean ret_value = true;

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (mChromecastManager == null) {
            mChromecastManager = ChromecastManager.getInstance();
        }
        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        mApiClient = mChromecastManager.getApiClient();

        switch (keyCode) {
            // finish() runs before the event is passed on, so the default back handling meets an
            // activity that is already finishing.
            case KeyEvent.KEYCODE_BACK:
                // The field is cleared so onPause and onDestroy do not dismiss it again.
                if(connectionDlg != null){connectionDlg.dismiss();}
                connectionDlg = null;
                finish();
                ret_value = super.dispatchKeyEvent(event);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Verify that the player is in a selectable state.
                if (action == KeyEvent.ACTION_DOWN && (mRemoteMediaPlayer != null) && (mApiClient != null) && mApiClient.isConnected()) {
                    // Only ACTION_DOWN changes the volume. Example: 0.40 becomes 0.45. The case
                    // returns true, so volume keys are consumed even when no client is connected.
                    double currentVolume = Cast.CastApi.getVolume(mApiClient);
                    if (currentVolume < 1.0) {
                        onSetVolume(currentVolume + 0.05);
                    }
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Verify that the player is in a selectable state.
                if (action == KeyEvent.ACTION_DOWN && (mRemoteMediaPlayer != null) && (mApiClient != null) && mApiClient.isConnected()) {
                    // Lowering only happens above 0.0. Example: 0.05 becomes 0.0, and the next
                    // press does nothing.
                    double currentVolume = Cast.CastApi.getVolume(mApiClient);
                    if (currentVolume > 0.0) {
                        onSetVolume(currentVolume - 0.05);
                    }
                }
                break;

            default:
                // Keys not handled above take the normal path.
                ret_value = super.dispatchKeyEvent(event);
                break;
        }
        return ret_value;
    }
	
    @Override
    protected void onStart() {
        super.onStart();
    }
	
    /**
     * Dismisses any showing dialog when the screen stops but keeps the references; the show
     * helpers check isShowing before dismissing again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Dismissing here keeps the dialogs from outliving the visible window.
        if ((mProgress != null) && (mProgress.isShowing())) {
            mProgress.dismiss();
        }
        if ((mProgress2 != null) && (mProgress2.isShowing())) {
            mProgress2.dismiss();
        }
        if ((mProgress3 != null) && (mProgress3.isShowing())) {
            mProgress3.dismiss();
        }
    }
	
	/**
	 * Dismisses and drops all dialogs, stops the 800 ms timer and the seek-hold loop, and closes
	 * the quality and connection dialogs before calling the parent.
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
		
		// Cancelling the timer stops updateStatus from being scheduled; a run already queued on
		// the UI thread may still execute.
		if (mTimer!=null) {
			mTimer.cancel();
		}
		
		// Removes any pending seek-hold tick so the runnable stops running after the screen is
		// gone.
		if (mSeekingHandler != null) {
			mSeekingHandler.removeCallbacks(mSeekingRunnable);
		}
		
		if(mPlayDefinitionChangeDialog!=null){
			mPlayDefinitionChangeDialog.dismiss();
			mPlayDefinitionChangeDialog = null;
		}
		
		if(connectionDlg!=null){
			connectionDlg.dismiss();
			connectionDlg = null;
		}
		
		// Only a request to the VM to collect garbage; the Java standard library does not promise
		// that it runs.
		System.gc();
		super.onDestroy();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Closes open dialogs while the screen is in the background; the references stay, so onDestroy
	 * can dismiss them again.
	 */
	@Override
	protected void onPause() {
		if(mPlayDefinitionChangeDialog!=null){
			mPlayDefinitionChangeDialog.dismiss();
		}
		if(connectionDlg!=null){
			connectionDlg.dismiss();
		}
		super.onPause();
	}
	
	/**
	 * Moves the seek bar and decides whether the current item is near its end. In that case it
	 * either stops at the end of the list or starts the next item. progress and duration are
	 * milliseconds, and a zero in either one skips the end check.
	 */
	public void setNaviPoint(int duration,int progress){
		playSeekBar.setProgress(progress);
		playSeekBar.setMax(duration);
		mChromecastManager = ChromecastManager.getInstance();		
		// The end margin is 3 seconds, or 4 seconds in stream mode -1. Example: duration 300000
		// and progress 297500 give 300500 ≥ 300000, so the next item starts.
		int checkTime = 3000;
		if(mChromecastManager.getCurPlayStreamMode()==-1){
			checkTime = 4000;
		}
		// Because updateStatus calls this every 800 ms, the check runs again on each tick for as
		// long as the position stays inside the margin.
		if(progress!=0&&duration!=0&&progress+checkTime>=duration){//next one
			int playIdx = mChromecastManager.getCurPlayTarget().getPlayIndex();
			// At the last item the whole list is reset: every saved time goes to 0, every playing
			// mark is cleared, the bar returns to 0 and the receiver is told the sender is idle.
			if(playIdx+1==mChromecastManager.getChromecastPlayDataCount()){//idle
				for(int i=0;i<mChromecastManager.getChromecastPlayDataCount();i++){
					mChromecastManager.getChromecastPlayDataList().get(i).setLastPlayTime(0);
					mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(false);
					mPlayListArrayAdapter.notifyDataSetChanged();
					mListViewPlayList.invalidateViews();
				}
				// Set after the loop so the bar also shows 0 on screen.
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
					// Starts the item right after the current one, following the same steps as the
					// next button, without its time report.
					final ChromecastPlayData cpd = mChromecastManager.getChromecastPlayDataList().get(playIdx+1);				
					if(cpd!=null){
						// The handlers are set up for this activity before playForChromecast; a
						// return of 0 counts as started.
						mChromecastManager.initHandlerForChromecastPlay(this,true);
						if(mChromecastManager.playForChromecast(cpd)==0){

							Message showMsg = showNotificationHandler.obtainMessage();
							showMsg.obj = cpd;
							showNotificationHandler.sendMessageDelayed(showMsg, 500);
							Message msg = displayPlayListCountHandler.obtainMessage();
							msg.obj = new Object();
							msg.arg1 = cpd.getPlayIndex();
							msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
							displayPlayListCountHandler.sendMessage(msg);
							for(int idx =0;idx<mChromecastManager.getChromecastPlayDataCount();idx++){								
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
						// When no next item is found or the play request fails, the play icon
						// returns and the receiver is told the sender is idle.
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
	
	/**
	 * Called by the timer thread and runs its work on the UI thread. Each tick needs a player, a
	 * client and a selected device. It requests status, reads the cached status and updates
	 * seeking, loading and progress UI from it.
	 */
	public void updateStatus() {
		// runOnUiThread is needed because the TimerTask thread may not touch views or the
		// Handlers' UI state directly.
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
							// Each tick requests fresh status but reads the cached one, so what is
							// shown may be one request behind.
							mRemoteMediaPlayer.requestStatus(mApiClient);

							MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
							if (mediaStatus != null) {
								// A PLAYER_STATE_* constant from MediaStatus; it also goes to the
								// progress handler as msg.what.
								int isPlaying = mediaStatus.getPlayerState();

								// A load in progress is a new item, which gets its own first status.
								if (mChromecastManager.getPlayLoading()) isStarted = false;
								// First PLAYING status for this item: the bar max becomes the
								// duration, the volume icon is set, a pending resume seek goes to
								// the item's saved time, and the report counter is reset.
								if (isPlaying==MediaStatus.PLAYER_STATE_PLAYING&&isStarted==false) {
									playSeekBar.setMax(safeLongToInt(mChromecastManager.getPlayDuration()));
									// A volume above 0.0 shows the volume-on icon and exactly 0.0
									// shows the muted icon.
									if(Cast.CastApi.getVolume(mApiClient) > 0.0){
										Message msg = displaySoundUIHandler.obtainMessage();
										msg.arg1 = 0;
										displaySoundUIHandler.sendMessage(msg);
									}else{
										Message msg = displaySoundUIHandler.obtainMessage();
										msg.arg1 = 1;
										displaySoundUIHandler.sendMessage(msg);
									}
									// The resume seek happens only for a replayed item with the
									// manager's start-seeking flag set, and the flag is cleared so
									// it happens once.
									if(mChromecastManager.getCurPlayTarget().getIsReplaying() && mChromecastManager.getIsStartSeeking()){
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
									// The counter restarts at the first PLAYING status, so the
									// first time report comes on the eighth tick, about 6.4
									// seconds in.
									mChromecastManager.mCounterSendSetTime = 0;
									isStarted=true;
								}
								
								
								// Shows the play-loading dialog once per load; the show flag is
								// cleared right away so later ticks do not show it again.
								if(mChromecastManager.getPlayLoading()&&mChromecastManager.getIsShowPlayLoading()){
									mChromecastManager.setIsShowPlayLoading(false);
									showLoadingProgressHandler.sendEmptyMessage(1);
								}
								
								// Ends the load once the flag above has been used and the player
								// reports PLAYING, then hides the loading dialog.
								if(mChromecastManager.getPlayLoading()&&!mChromecastManager.getIsShowPlayLoading()&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING){
									mChromecastManager.setPlayLoading(false);
									showLoadingProgressHandler.sendEmptyMessage(0);
								}
								
								// && binds tighter than ||, so this reads isSeeking && (PLAYING ||
								// PAUSED).
								if(isSeeking&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING||isSeeking&&isPlaying==MediaStatus.PLAYER_STATE_PAUSED){
									if(mChromecastManager.getCurPlayStreamMode()==-1){
										// In stream mode -1 the seek dialog stays 5 seconds
										// longer; other modes hide it right away.
										showLoadingProgressHandler2.sendEmptyMessageDelayed(0,5000);
									}else{
										showLoadingProgressHandler2.sendEmptyMessage(0);
									}
									isSeeking = false;
								}

								//各Seek位置のUI更新
								Message msg = displayPlayProgressUIHandler.obtainMessage();
								// Position and duration come from the manager's cached values, not
								// from mediaStatus; a value beyond int range throws, and the catch
								// skips the rest of the tick.
								msg.arg1 = safeLongToInt(mChromecastManager.getPlayCurPosition());
								msg.arg2 = safeLongToInt(mChromecastManager.getPlayDuration());
								msg.what = isPlaying;
								displayPlayProgressUIHandler.sendMessage(msg);

								// Reports only while started and playing with a positive stream
								// position.
								if(isStarted&& mChromecastManager.getCurPlayTarget()!=null&&isPlaying==MediaStatus.PLAYER_STATE_PLAYING&&mediaStatus.getStreamPosition()>0){
									// The report fires when the counter is over 6; it is then
									// reset to 0 and the increment below makes it 1. So reports
									// come every 7 ticks, about 5.6 seconds apart.
									if(mChromecastManager.mCounterSendSetTime>6){
										final ChromecastPlayData cpd = mChromecastManager.getCurPlayTarget();
										Message msg2 = setTimeHandler.obtainMessage();
										msg2.obj = cpd;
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
	
	/**
	 * Links the manager to this activity, sets up the notification receiver, creates the two
	 * notification update handlers and the notification parts, and, when playing, posts the
	 * notification after 500 ms. It returns true whenever it finishes, and needs
	 * showNotificationHandler from initResources.
	 */
	public boolean initNotification() {
		mChromecastManager = ChromecastManager.getInstance();
		mChromecastManager.mIuChromecastCtrlActivity = this;
		mChromecastManager.initNotiReceiver();
		// On the first call with a device connected the receiver is unregistered and registered
		// again; the flag is then cleared so later calls skip this.
		if(mChromecastManager.mIsFirstCallIUGooglecastControlActivity && mChromecastManager.getIsDeviceConnected()){
			mChromecastManager.unRegisterNotiReceiver(getApplicationContext()); 
			mChromecastManager.registerNotiReceiver(getApplicationContext());
			mChromecastManager.mIsFirstCallIUGooglecastControlActivity = false;
		}
		// The manager's notification state starts as not playing until showNotificationHandler
		// sets it.
		mChromecastManager.setNotiIsPlaying(false);
		
		 // Not registered on the manager; only GetImageThread posts to it.
		 notificationThumbChangeUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					 

				if(mChromecastManager==null){
					mChromecastManager = ChromecastManager.getInstance();
				}
				if(mChromecastManager.getNotiManager()!=null&&mChromecastManager.getNotiView()!=null&&mChromecastManager.getNotiBuilder()!=null){

					if(msg.obj!=null){
						// A null bitmap, from a failed download, leaves the old image and only
						// rebuilds the notification.
						mChromecastManager.getNotiView().setImageViewBitmap(R.id.imgViewIcon, (Bitmap)msg.obj);
					}

					mChromecastManager.getNotiBuilder().setContent(mChromecastManager.getNotiView());
					mChromecastManager.getNotiManager().notify(GlobalSetting.GOOGLECASTNOTIID, mChromecastManager.getNotiBuilder().build());
				}

				super.handleMessage(msg);
			}
		};
		
		
		
		
		
		// what 1 shows the pause icon and any other value shows the play icon; onPlayClicked sends
		// these after a successful command.
		notificationplayAndPauseChangeUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					 

				if(mChromecastManager==null){
					mChromecastManager = ChromecastManager.getInstance();
				}
				if(mChromecastManager.getNotiManager()!=null&&mChromecastManager.getNotiView()!=null&&mChromecastManager.getNotiBuilder()!=null){

					// Nothing happens until showNotificationHandler has given the manager its
					// view, builder and manager.
					if(msg.what==1){
						mChromecastManager.getNotiView().setImageViewResource(R.id.imgBtnNotifPlayPause, R.drawable.googlecast_btn_noti_pause);
					}else{
						mChromecastManager.getNotiView().setImageViewResource(R.id.imgBtnNotifPlayPause, R.drawable.googlecast_btn_noti_play);
					}

					//通知情報を更新

					mChromecastManager.getNotiBuilder().setContent(mChromecastManager.getNotiView());
					mChromecastManager.getNotiManager().notify(GlobalSetting.GOOGLECASTNOTIID, mChromecastManager.getNotiBuilder().build());
				}

				super.handleMessage(msg);
			}
		};
		// Registered so onPlayClicked's callbacks can reach it through the manager.
		mChromecastManager.mNotificationplayAndPauseChangeUIHandler = notificationplayAndPauseChangeUIHandler;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Built with the application context so the builder does not hold this activity.
		mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
		remoteViews = new RemoteViews(getPackageName(),R.layout.notification_googlecast_control_bar);
		
		// Only when connected and playing; the 500 ms delay matches the other notification posts.
		if(mChromecastManager.getIsDeviceConnected()&& mChromecastManager.getIsChromecastPlaying()){
			Message showMsg = showNotificationHandler.obtainMessage();
			showMsg.obj = mChromecastManager.getCurPlayTarget();
			showNotificationHandler.sendMessageDelayed(showMsg, 500);
		}	
		return true;
	}
	
    // Thread
    public class GetImageThread extends Thread {
        /**
         * Downloads the notification thumbnail off the UI thread and posts the result, which may
         * be null, to notificationThumbChangeUIHandler.
         */
        private String url;
        private RemoteViews rvs;

        public GetImageThread(String _url, RemoteViews _rvs) {
            this.url = _url;
            this.rvs = _rvs;
        }

        @Override
        public void run() {
            // Network access here keeps the UI thread free; the handler then updates the
            // notification on the UI thread.
            Bitmap bitmap = getImageBitmap(this.url);
            Message msg = notificationThumbChangeUIHandler.obtainMessage();
            msg.obj = bitmap;
            notificationThumbChangeUIHandler.sendMessage(msg);

            // Called after the post; Thread.run with no target does nothing more.
            super.run();
        }
    }
	
    /**
     * Opens the URL, decodes the body as a bitmap and returns it. Any IOException, including a
     * malformed URL, is swallowed and gives null. BitmapFactory also returns null for data it
     * cannot decode.
     */
    public Bitmap getImageBitmap(String _url) {
        URL url = null;
        Bitmap bm = null;
        try {
            url = new URL(_url);
            URLConnection conn = url.openConnection();
            conn.connect();
            // The streams are closed only on the success path.
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
        }
        // null means no image; the thumbnail handler then leaves the notification image as it was.
        return bm;
    }
	
    /**
     * Reads the manager's list on a background thread and posts each item to
     * displayPlayListHandler in list order. It then posts the count with the index of the last
     * item flagged as playing, or 0 if none is. An empty list sends one message with a null obj,
     * which only hides the wait dialog.
     */
    private class GetPlayListThread extends Thread {

        public GetPlayListThread() {

        }

        @Override
        public void run() {
            mChromecastManager = ChromecastManager.getInstance();

            // A list of 0 items takes the else branch, so the wait dialog still closes.
            if(mChromecastManager.getChromecastPlayDataCount() != 0) {
                int currentPlayNumber = 0;
                for(int cnt=0; cnt<mChromecastManager.getChromecastPlayDataCount(); cnt++) {
                    Message msg = displayPlayListHandler.obtainMessage();
                    msg.obj = mChromecastManager.getChromecastPlayDataList().get(cnt);
                    msg.arg1 = mChromecastManager.getChromecastPlayDataList().get(cnt).getPlayIndex();
                    msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                    displayPlayListHandler.sendMessage(msg);

                    // If several items are flagged, the last one wins. Example: three items with
                    // index 1 playing give "(2/3)".
                    if(mChromecastManager.getChromecastPlayDataList().get(cnt).getIsPlaying()) {
                        currentPlayNumber = mChromecastManager.getChromecastPlayDataList().get(cnt).getPlayIndex();
                    }
                }

                // Sent after all items, so the label is set once the adapter has been queued with
                // every row.
                Message msg2 = displayPlayListCountHandler.obtainMessage();
                msg2.obj = new Object();
                msg2.arg1 = currentPlayNumber;
                msg2.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg2);
            }
            else {
                // A null obj makes displayPlayListHandler only close the wait dialog.
                Message msg = displayPlayListHandler.obtainMessage();
                msg.obj = null;
                displayPlayListHandler.sendMessage(msg);
            }

            super.run();
        }

    }
	
    // Gesture
    private final class DoublieGestureListener extends GestureDetector.SimpleOnGestureListener {
        // single tap
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The default single-tap handling reports the event as not consumed.
            return super.onSingleTapConfirmed(event);
        }

        // double tap
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            // Double taps are reported as not consumed, so the volume area does nothing special
            // for them.
            return false;
        }

    }
	
    private class SaveDBThread extends Thread {

        /**
         * Application code passes the activity here; the thread only uses it for the database
         * calls.
         */
        private Context context;
        public SaveDBThread(Context _context) {
            this.context = _context;
        }

        @Override
        public void run() {
            // Replaces the stored play list with the manager's current list: all rows are deleted,
            // then every item is inserted again in list order.
            super.run();
            try{
                ChromecastManager cm = ChromecastManager.getInstance();

                // Inserts happen only when the delete reports success; otherwise the stored list
                // is left as it was.
                if(cm.deleteAllChromecastPlayListDB(context)){
                    for(int i = 0; i < cm.getChromecastPlayDataCount(); i++) {
                        cm.insertChromecastPlayListDB(context, cm.getChromecastPlayDataList().get(i));
                    }
                }

                // A short pause after writing; any exception, including an interruption, is
                // printed.
                Thread.sleep(100);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

    }
	
    /**
     * Narrows a long to an int and throws IllegalArgumentException when the value changes.
     * Example: 3000000000L casts to -1294967296, which differs, so it throws; 125000L passes.
     */
    public static int safeLongToInt(long l) {
        int i = (int) l;
        // Comparing after widening back is the overflow test; every value from Integer.MIN_VALUE
        // to Integer.MAX_VALUE passes.
        if ((long) i != l) {
            throw new IllegalArgumentException(l+" cannot be cast to int without changing its value.");
        }
        return i;
    }
	
    // Formats milliseconds as HH:mm:ss.
    private String miliSec2String(int miliSec) {
        // Example: 3725000 ms gives 3725 s, shown as "01:02:05". A negative input such as -5000
        // gives "00:00:-5", because -5 % 60 is -5 and two-character text gets no padding.
        int targetSec = miliSec / 1000;

        // Hours are not wrapped; 100 hours give "100", and only values below 10 get a leading
        // zero.
        String temp = Integer.toString(targetSec / 3600);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        String strLeftTime = temp;

        temp = Integer.toString(targetSec / 60 % 60);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        strLeftTime = strLeftTime + ":" + temp;

        // Seconds use the remainder after whole minutes; 3725 % 60 = 5 becomes "05".
        temp = Integer.toString(targetSec % 60);
        if(temp.length() < 2) {
            temp = "0" + temp;
        }
        return strLeftTime + ":" + temp;
    }
	
    /**
     * List rows for the Cast play list. The playing row is white, not clickable, and shows a play
     * mark instead of its number and delete button; other rows are gray and clickable. Clicking a
     * row saves the current position and plays that row's item. The delete button hands its item
     * to the manager and opens the confirmation dialog.
     */
    public class ChromecastPlayListArrayAdapter extends ArrayAdapter<ChromecastPlayData> {

        /**
         * The view fields hold the row inflated by the most recent getView call; each row's
         * listeners use the item from its tag, not these fields.
         */
        public ArrayList<ChromecastPlayData> items = null;
        public Context context = null;
        public RelativeLayout rlDragArea = null;
        public LinearLayout llContentArea = null;
        public ImageView ivCurrentIsPlay = null;
        public TextView tvCurrentPlayNumber = null;
        public TextView tvContentName = null;
        public RelativeLayout rlContentDelete = null;

        public ChromecastPlayListArrayAdapter(Context _context, int textViewResourceId, ArrayList<ChromecastPlayData> objects) {
            super(_context, textViewResourceId, objects);

            // The same list object given to ArrayAdapter, which adds, inserts and removes in
            // place, so items.get(position) follows the adapter's current order.
            this.items = objects;
            this.context = _context;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_googlecast_playlist_content, null);
            rlDragArea = (RelativeLayout) v.findViewById(R.id.drag_handle);
            llContentArea = (LinearLayout) v.findViewById(R.id.LinearLayout_ContentArea);
            ivCurrentIsPlay = (ImageView) v.findViewById(R.id.ImageView_CurrentIsPlaying);
            tvCurrentPlayNumber = (TextView) v.findViewById(R.id.Txt_CurrentPlayNumber);
            tvContentName = (TextView) v.findViewById(R.id.Txt_ContentName);
            rlContentDelete = (RelativeLayout) v.findViewById(R.id.RelativeLayout_ContentDelete);

            // The shown number is the play index plus 1, so renumbering in onDrop changes the
            // labels after the next redraw.
            final ChromecastPlayData thisData = items.get(position);
            if (thisData != null) {
                tvContentName.setText(thisData.getFileName()+"");
                tvCurrentPlayNumber.setText((thisData.getPlayIndex()+1)+"");

                // The playing row cannot be clicked or deleted; its number is hidden and the play
                // mark is shown.
                if(thisData.getIsPlaying()) {
                    rlDragArea.setBackgroundColor(Color.parseColor("#ffffff"));
                    llContentArea.setBackgroundColor(Color.parseColor("#ffffff"));
                    // Disabling the click on the playing row keeps it from restarting the item
                    // already on the receiver.
                    llContentArea.setClickable(false);
                    ivCurrentIsPlay.setVisibility(View.VISIBLE);
                    tvCurrentPlayNumber.setVisibility(View.GONE);
                    tvCurrentPlayNumber.setTextColor(getResources().getColor(R.color.text_black));
                    tvContentName.setTextColor(getResources().getColor(R.color.text_black));
                    rlContentDelete.setClickable(false);
                    rlContentDelete.setVisibility(View.GONE);
                }
                else {
                    rlDragArea.setBackgroundColor(Color.parseColor("#ededed"));
                    llContentArea.setBackgroundColor(Color.parseColor("#ededed"));
                    llContentArea.setClickable(true);
                    ivCurrentIsPlay.setVisibility(View.GONE);
                    tvCurrentPlayNumber.setVisibility(View.VISIBLE);
                    tvCurrentPlayNumber.setTextColor(getResources().getColor(R.color.text_gray));
                    tvContentName.setTextColor(getResources().getColor(R.color.text_gray));
                    rlContentDelete.setClickable(true);
                    rlContentDelete.setVisibility(View.VISIBLE);
                }

                // The item goes in the tag, so the listener reads the row's own item instead of
                // the shared view fields.
                llContentArea.setTag(thisData);
                llContentArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChromecastPlayData info = (ChromecastPlayData)v.getTag();
                        // The playing flag is checked again at click time.
                        if(!info.getIsPlaying()) {
                            showProgress(true);

                            mChromecastManager = ChromecastManager.getInstance();

                            // The position of the item being left is reported before switching,
                            // using the manager's current player and client.
                            if(mChromecastManager.getRemoteMediaPlayer() != null && mChromecastManager.getApiClient() != null)
                            {
                                if(setTimeHandler != null) {
                                    mChromecastManager.getRemoteMediaPlayer().requestStatus(mChromecastManager.getApiClient());

                                    MediaStatus mediaStatus = mChromecastManager.getRemoteMediaPlayer().getMediaStatus();
                                    if(mediaStatus != null) {
                                        long cPosition = mediaStatus.getStreamPosition();

                                        if(setTimeHandler != null){
                                            Message timeMsg = setTimeHandler.obtainMessage();
                                            timeMsg.obj = mChromecastManager.getCurPlayTarget();
                                            // Here the end flag uses the player's stream duration,
                                            // while the other callers use the manager's
                                            // getPlayDuration.
                                            if(mChromecastManager.getRemoteMediaPlayer().getStreamDuration() - 10000 < cPosition) {
                                                timeMsg.arg1 = 1;
                                            }
                                            else {
                                                timeMsg.arg1 = 0;
                                            }

                                            try {
                                                timeMsg.arg2 = safeLongToInt(cPosition);
                                            }
                                            catch(Exception e) {
                                                e.printStackTrace();
                                            }

                                            setTimeHandler.sendMessage(timeMsg);
                                        }
                                    }
                                }
                            }


                            // Handlers are set up for the activity before playing, the same way
                            // the prev and next buttons do it.
                            mChromecastManager.initHandlerForChromecastPlay(myActivity, true);

                            // A return of 0 counts as started; only then do the notification, the
                            // count label, the marks and the redraw change.
                            if( mChromecastManager.playForChromecast(info) == 0 ) {
                                Message showMsg = showNotificationHandler.obtainMessage();
                                showMsg.obj = info;
                                showNotificationHandler.sendMessageDelayed(showMsg, 500);

                                Message msg = displayPlayListCountHandler.obtainMessage();
                                msg.obj = new Object();
                                msg.arg1 = info.getPlayIndex();
                                msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                                displayPlayListCountHandler.sendMessage(msg);

                                for(int i = 0; i < mChromecastManager.getChromecastPlayDataCount(); i++) {
                                    if(info.getFileContentID().equalsIgnoreCase(mChromecastManager.getChromecastPlayDataList().get(i).getFileContentID())){
                                        mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(true);
                                    }
                                    else {
                                        mChromecastManager.getChromecastPlayDataList().get(i).setIsPlaying(false);
                                    }
                                }

                                info.setIsPlaying(true);

                                refreshPlayListHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });

                // The delete button's tag holds the item so the listener can pass it to the
                // manager.
                rlContentDelete.setTag(thisData);
                rlContentDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mChromecastManager = ChromecastManager.getInstance();

                        ChromecastPlayData data = (ChromecastPlayData) v.getTag();

                        // The manager holds the pending item until the dialog's Yes handler
                        // deletes it and clears it.
                        mChromecastManager.setDeleteData(data);
                        deletePlayListHandler.sendEmptyMessage(0);
                    }
                });
            }

            return v;
        }
    }
	
    /**
     * Sends one playback position to the server off the UI thread. Parameters: the
     * ChromecastPlayData, the time in milliseconds, and a Boolean end flag. The result is true
     * when the service returned a JSON object.
     */
    public class SendTimeTask extends AsyncTask<Object, Void, Boolean> {

        /**
         * _data keeps the returned JSON as text after a successful call.
         */
        String _msg = "";
        String _data = "";

        int shootingID = 0;
        String fileUID = "";
        long time = 0;
        boolean endYN =false;

        /**
         * The item whose time is being sent; a null item makes the task return false at once.
         */
        ChromecastPlayData curplayData = null;

        @Override
        protected Boolean doInBackground(Object... params) {
            // params[0] must be the item; setTimeHandler always passes a ChromecastPlayData.
            curplayData = (ChromecastPlayData) params[0];

            // 현재 파일이 null인경우 실패로 처리.
            if(curplayData == null) {
                return false;
            }

            // The shooting ID is trimmed and parsed as an int; this parse sits outside the try
            // block below.
            shootingID = Integer.parseInt("" + curplayData.getShootingID().trim());
            fileUID = curplayData.getFileUID();
            // The time arrives boxed and is read back through its text. Example: Long 125000
            // becomes "125000" and then 125000.
            time = Long.parseLong(""+params[1].toString().trim());
            // Unboxes the Boolean passed by setTimeHandler; any other type would throw
            // ClassCastException.
            endYN = (boolean) params[2];

            if(mJson == null){
                mJson = NetworkUserServiceByJSON.getInstance();
            }

            if(mDataManager == null) {
                mDataManager = DataManager.getInstance();
            }



            JSONObject json = new JSONObject();
            try {
                // The current access token from DataManager goes with each request; any exception
                // from the service call makes the task return false.
                json = mJson.setChromecastPlayTime(shootingID, fileUID, curplayData.getFileStgID(), time, endYN, mDataManager.getAccessToken());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // A null reply counts as failure; otherwise the reply text is kept.
            if(json == null) {
                return false;
            }
            else {
                _data = json.toString();
                return true;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the field so setTimeHandler does not try to cancel a finished task.
            mSendTimeTask = null;
        }

        @Override
        protected void onCancelled() {
            // Also clears the field on cancellation, then runs the default handling.
            mSendTimeTask = null;
            super.onCancelled();
        }
    }

}
