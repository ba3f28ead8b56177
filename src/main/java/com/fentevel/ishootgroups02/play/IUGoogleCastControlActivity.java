package com.fentevel.ishootgroups02.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.fentevel.DataManager;
import com.fentevel.externalinput.chromecast.ChromecastConnectionCallbacks;
import com.fentevel.externalinput.chromecast.ChromecastConnectionFailedListener;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote-control screen for playback on a Chromecast. Connection, player and playlist state live
 * in the ChromecastManager singleton, and this activity reads them from it before each command.
 */
public class IUGoogleCastControlActivity extends ActionBarActivity {

	public Activity myActivity = null;
 	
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
    public static ActionBar mIUGoogleCastControllActionBar = null;
    
    /**
     * 핸들러 및 리스너 선언
     */
    public Handler showLoadingProgressHandler = null;
    public Handler showLoadingProgressHandler2 = null;
    public Handler finishGooglecastControlActivityHandler = null;
    public Handler playChromecastHandler = null;
    public Handler showNotificationHandler = null;
    public Handler notificationThumbChangeUIHandler = null;
    public Handler notificationplayAndPauseChangeUIHandler = null;
    public Handler refreshPlayListHandler = null; //플레이리스트 리스트뷰 리프레시 핸들러
    private Handler setTimeHandler = null;   //플레이 진행행 재생막대기 시작
    public Handler displayPlayProgressUIHandler = null;  //플레이 진행행 재생막대기 진행  
    public Handler showConnectingProgressHandler = null; //크롬캐스트에 연결될때까지 보여역할줄 ProgressDialog
    public Handler displaySoundUIHandler = null; //볼륨 UI 업데이트    
    public Handler displayPauseBtnShowHandler = null; //재생버튼 Pause 버튼 보여주기    
    public Handler displayPlayBtnShowHandler = null; //재생버튼 Play 버튼 보여주기    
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
	public RemoteViews remoteViews = null;
	public NotificationCompat.Builder mNotificationBuilder = null;
    public NotificationManager mNotificationManager = null;
    public boolean isStarted = false;
    public Dialog connectionDlg = null;

    private ProgressDialog mProgress = null;
    private ProgressDialog mProgress2 = null;
    private ProgressDialog mProgress3 = null;
    private Toast mToast = null;
    private DragSortController mController = null;
    
    private TextView mTxtCaptionFontSize = null;
    private TextView mTxtPlayListCount = null;
    private GestureDetector mDoubleClickListener;
    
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
    private ImageView mBtnCaptionSetting = null;
    private ImageView mBtnSeekForward = null;
    private ImageView mBtnSeekPrev = null;
    private ImageView mBtnPlayAndPause = null;
    private ImageView mBtnSound = null;
    
    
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
    
    private boolean bNaviUpdate = true;
    float player_sound = 0.0F;
    boolean isSeeking = false;
    
    private Observable observable = null;
	private NetworkStateMonitor2 mNetworkStateMonitor2 = null;
	private NetworkUserServiceByJSON mJson = null;
    
	private SendTimeTask mSendTimeTask = null;
	
	private GetPlayListThread mGetPlayListThread = null;
	
	private Timer mTimer;
    private TimerTask mTask;
    
    public int dragStartMode = DragSortController.ON_DOWN;
    public boolean removeEnabled = false;
    public int removeMode = DragSortController.FLING_REMOVE;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
	
	/**
	 * Applies a drag-and-drop reorder of the play list to both the adapter and ChromecastManager,
	 * then updates the count display and refreshes the list.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Dropping an item on its own slot is ignored, so the manager's list is not rebuilt
			// when nothing moved.
			if (from != to) {

				mChromecastManager = ChromecastManager.getInstance();
				
				ChromecastPlayData item = mPlayListArrayAdapter.getItem(from);

				// Removing before inserting makes "to" a position in the shortened list, which is
				// the index the item ends up at. Moving row 0 to 2 in [A,B,C] gives [B,C,A].
				mPlayListArrayAdapter.remove(item);
				mPlayListArrayAdapter.insert(item, to);
				
				ArrayList<ChromecastPlayData> clist = new ArrayList<ChromecastPlayData>();
				
				clist.clear();
				
				// Every play index is rewritten as 0..count-1 so each item's index matches its row
				// again after the move.
				for (int i=0; i<mPlayListArrayAdapter.getCount(); i++) {
					mPlayListArrayAdapter.getItem(i).setPlayIndex(i);
					clist.add(mPlayListArrayAdapter.getItem(i));
				}
				
				// The manager's list is replaced as a whole rather than patched, so it ends up in
				// the same order as the adapter.
				mChromecastManager.clearChromecastPlayData();
				mChromecastManager.setChromecastPlayDataList(clist);
				
				Message msg = displayPlayListCountHandler.obtainMessage();
                msg.obj = new Object();                    
                // Needs a current play target; if the manager has none this throws inside the drop
                // callback.
                msg.arg1 = mChromecastManager.getCurPlayTarget().getPlayIndex();
                msg.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg);
				
				refreshPlayListHandler.sendEmptyMessage(0);
			}
		}
	};
	
	private DragSortListView.DragListener onDrag = new DragSortListView.DragListener() {
		
		@Override
		public void drag(int fromPosition, int toPosition) {
		}
	};
	
	public int selectItem = -1;
	public int hideItem = 0;
	public AlertDialog mPlayDefinitionChangeDialog = null;
	public CharSequence[] mPlayDefinitionArray = null;
	
	private final int ACTION_NONE = 0;
	private final int ACTION_SEEK = 1;
	private final int ACTION_SOUND = 2;
	int action = 0;
	boolean start_action = false;
	float ftp_x = -1.0F;
	float ftp_y = -1.0F;
	public int mSeekingSecCounter = 0;
	private Handler mSeekingHandler = null;
	private Runnable mSeekingRunnable = null;
	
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
	 * Seeks the receiver to cPosition in milliseconds and starts the time display at that point.
	 * Does nothing unless the client is connected and a remote player exists.
	 */
	public void onSeek(long cPosition) {
		try {
			// The manager is a singleton; the player and client are read again on every call
			// because the connection is held by the manager and may change outside this screen.
			if (mChromecastManager == null) {
				mChromecastManager = ChromecastManager.getInstance();
			}
			
			
			
			mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
			mApiClient = mChromecastManager.getApiClient();
			
			if (mApiClient != null && mApiClient.isConnected()) {
				
				if (mRemoteMediaPlayer != null) {
					mRemoteMediaPlayer.requestStatus(mApiClient);
					
					// 시작시간 자동 업데이트 시작
					if (setTimeHandler != null) {
	    				Message msgSetTime = setTimeHandler.obtainMessage();
	                    msgSetTime.obj = mChromecastManager.getCurPlayTarget();
	                    // arg1 is 1 when the seek lands in the last 10 s of the duration. With a
	                    // 600000 ms duration, a seek to 595000 gives 590000 < 595000, so arg1 = 1;
	                    // a seek to 580000 gives 0.
	                    if (mChromecastManager.getPlayDuration() - 10000 < cPosition) {
	                    	msgSetTime.arg1 = 1;
	                    }
	                    else {
	                    	msgSetTime.arg1 = 0;
	                    }	                    
	                    msgSetTime.arg2 = safeLongToInt(cPosition);
	                    setTimeHandler.sendMessage(msgSetTime); 
	                    
	    			}
					
			    	// Set before the seek is sent, so anything reading isSeeking during the
			    	// request already sees a seek in progress.
			    	isSeeking = true;
			    	
			    	showLoadingProgressHandler2.sendEmptyMessage(1);
			    	
			    	// The position goes out twice: as a standard media seek and as the custom
			    	// "iuseek" message to the receiver. Both take milliseconds.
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
	
	private static final int SEEK_FORWARD = 1;
    private static final int SEEK_BACK = 2;
    /**
     * Milliseconds, the same unit the seek position uses.
     */
    private static final int SEEK_INCREMENT = 10000; //10 sec
    /**
     * Volume step on the Cast 0.0 to 1.0 scale, so 20 steps go from mute to full.
     */
    private static final double VOLUME_INCREMENT = 0.05;
    /**
     * isPlaying means the receiver is playing now, so true sends a pause and false sends a play.
     * Nothing happens unless the API client is connected.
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
				            obj.put("iuplaypause", "pause");
				 
				            mChromecastManager.sendMessageToChromecast(obj, null);
				        } catch (JSONException ex) {
				            ex.printStackTrace();
				        } catch (Exception ex) {
				            ex.printStackTrace();
				        }
	            	
						// The state flag and the button icon change at once, before the receiver
						// answers, so the button responds without waiting for the round trip.
						mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = false;
	            	
		            	if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
		    			}
		    			else {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
		    			}
		            	
			            // Only a successful result sets the flag again and notifies the
			            // notification and button handlers. A failed result leaves the earlier
			            // local change in place.
			            mRemoteMediaPlayer.pause(mApiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
			                @Override
			                public void onResult(MediaChannelResult result) {
			                	
			                	
			                	
			                	if (result.getStatus().isSuccess()) {
			                		if (mChromecastManager == null) {
			                			mChromecastManager = ChromecastManager.getInstance();
			                		}
			                		
			                		mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = false;
			                		
			                		if (mChromecastManager.mNotificationplayAndPauseChangeUIHandler != null) {
					                	// The notification handler gets 0 after a pause and 1
					                	// after a play; the two branches rely on that difference.
					                	mChromecastManager.mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(0);
					        		}
			                		
			                		if (mChromecastManager.mDisplayPlayBtnShowHandler != null) {
			                			mChromecastManager.mDisplayPlayBtnShowHandler.sendEmptyMessage(0);
							    	}
			                		
			                		
			                		// This callback can run after the screen is gone, and it still
			                		// touches mBtnPlayAndPause directly.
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
		            	
						mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity = true;
	            	
		            	if (mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
		    			}
		    			else {
		    				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
		    			}
					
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
	        
	        // Toggled whenever the client is connected, whatever the receiver's result, so it
	        // follows button presses, not the confirmed state.
	        mPlayButtonShowsPlay = mPlayButtonShowsPlay ? false : true;
		}
    }
    
    private boolean mPlayButtonShowsPlay = true;
    
    /**
     * Converts dp to pixels for the current screen density. The cast truncates: 10 dp at density
     * 1.5 gives 15 px, and 3 dp at 1.33 gives 3.99, which becomes 3.
     */
    public static int DpToPixel(Context context, int DP) { 
       float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics()); 
       return (int) px; 
    }
    
	/**
	 * Takes an absolute level on the Cast 0.0 to 1.0 scale, not a step. It does not check that the
	 * client is connected first.
	 */
	public void onSetVolume(double volume) {
		mChromecastManager = ChromecastManager.getInstance();
		mApiClient = mChromecastManager.getApiClient();

		// An IllegalStateException, for example when there is no connection, or an IOException is
		// swallowed, so a volume change may do nothing with no error shown.
		try {
			Cast.CastApi.setVolume(mApiClient, volume);
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		
	}
	
	double nowSeekTime = 0;

}
