/*
 * Keeps, as one process-wide object, the state for casting videos to a Cast receiver: route and
 * API client objects, the ChromecastPlayData playlist, caption and stream-mode settings,
 * notification controls, and Handler hooks that screens assign to get UI updates. A play needs
 * initHandlerForChromecastPlay first, which creates tryPlayHandler. playForChromecast then takes
 * Wi-Fi and wake locks, sends two custom-channel messages and starts GetPlayTogetherLinkThread.
 * That thread fetches a link, fills in the play data and posts it to tryPlayHandler, which
 * rewrites the URL for HLS or MP4, builds a MediaInfo and loads it. Playing state goes to
 * SharedPreferences and a SQLite table for recovery, and teardown undoes the connection, locks and
 * preferences.
 */
package com.fentevel.externalinput.chromecast;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fentevel.GlobalSetting;
import com.fentevel.DataManager;
import com.fentevel.data.ContentData;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the constructor is private. Most state is plain
 * fields that no lock guards, so callers are expected to use them from the thread that owns the
 * handlers.
 */
public class ChromecastManager {

	/* define */
	// google cast
	public static final String IU_CC_URN = "urn:x-cast:com.fentevel.ishootgroups02";

	// FENTEVEL - CUSTOM
	public static final String IU_ACTION_KEY = "iuaction";
	public static final String IU_ACTION_SENDER_CONNECTED = "sender_connected";
	public static final String IU_ACTION_SEND_IDLE = "sender_idle";
	
	public static final String IU_TOAST_KEY = "iutoast";
	
	/**
	 * Sent by playForChromecast as the first custom-channel message before a link is fetched, with
	 * the file name as its value.
	 */
	public static final String IU_LOAD_KEY = "iuload";
	
	/**
	 * Sent by the notification play/pause handler with the value pause or play, just before the
	 * matching RemoteMediaPlayer call.
	 */
	public static final String IU_PLAYPAUSE_KEY = "iuplaypause";
	
	/**
	 * playForChromecast sends IU_NEXTFILE_KEY with the value 1 as its second custom-channel
	 * message.
	 */
	public static final String IU_NEXTFILE_KEY = "iunextfile";
	public static final String IU_SEEK_KEY = "iuseek";
	
	
	/**
	 * initCaptionSetting sends IU_CAPTION_KEY with IU_CAPTION_SHOW or IU_CAPTION_HIDE; note that
	 * the hide value is the text hidden, not hide.
	 */
	public static final String IU_CAPTION_KEY = "iucaption";
	public static final String IU_CAPTION_SHOW = "show";
	public static final String IU_CAPTION_HIDE = "hidden";
	
	public static final String IU_CAPTION_TEXT_TOP = "text_top";
	public static final String IU_CAPTION_TEXT_CENTER = "text_center";
	public static final String IU_CAPTION_TEXT_BOTTOM = "text_bottom";
	
	public static final String IU_CAPTION_TEXT_LEFT = "text_left";
	public static final String IU_CAPTION_TEXT_RIGHT = "text_right";
	
	public static final String IU_CAPTION_TEXT_COLOR_WHITE = "color_white";
	public static final String IU_CAPTION_TEXT_COLOR_YELLOW = "color_yellow";
	public static final String IU_CAPTION_TEXT_COLOR_GREEN = "color_green";
	public static final String IU_CAPTION_TEXT_COLOR_BLUE = "color_blue";
	public static final String IU_CAPTION_TEXT_COLOR_RED = "color_red";
	public static final String IU_CAPTION_TEXT_COLOR_BLACK = "color_black";
	
	public static final String IU_CAPTION_FONT_SIZE_DEFAULT = "font_size_default";
	public static final String IU_CAPTION_FONT_SIZE_UP = "font_size_up";
	public static final String IU_CAPTION_FONT_SIZE_DOWN = "font_size_down";
	
	public static final String IU_CAPTION_SPEED_ZERO = "zero";
	public static final String IU_CAPTION_SPEED_SLOW = "slow";
	public static final String IU_CAPTION_SPEED_FAST = "fast";
	
	// 스트리밍 재생 상태에 대한 정적 Flag
	public final static int STREAM_MODE_ERROR = -2;
	/**
	 * Values held in mCurPlayStreamMode. tryPlayHandler passes the mode it picks as the message
	 * what to mPlayDefinitionChangeUIHandler, so a handler there sees -1 for HLS, 0 for SD and 1
	 * for HD.
	 */
	public final static int STREAM_MODE_HLS = -1;
	public final static int STREAM_MODE_SD = 0;
	public final static int STREAM_MODE_HD = 1;
	
	// 자막 설정에 대한 정적 Flag
	public final static int CAPTION_HIDE = 10;
	/**
	 * Caption flags grouped by tens: 1x show or hide, 2x horizontal alignment, 3x vertical
	 * alignment, 4x font colour, 5x font-size step, 6x time-sync step. The isCaption* fields below
	 * hold the chosen values.
	 */
	public final static int CAPTION_SHOW = 11;
	public final static int CAPTION_ALGIN_H_LEFT = 20;
	public final static int CAPTION_ALGIN_H_CENTER = 21;
	public final static int CAPTION_ALGIN_H_RIGHT = 22;
	public final static int CAPTION_ALGIN_V_TOP = 30;
	public final static int CAPTION_ALGIN_V_BOTTOM = 31;
	public final static int CAPTION_FONTCOLOR_WHITE = 40;
	public final static int CAPTION_FONTCOLOR_YELLOW = 41;
	public final static int CAPTION_FONTCOLOR_GREEN = 42;
	public final static int CAPTION_FONTCOLOR_BLUE = 43;
	public final static int CAPTION_FONTCOLOR_RED = 44;
	public final static int CAPTION_FONTCOLOR_BLACK = 45;
	public final static int CAPTION_FONTSIZE_MINUS = 50;
	public final static int CAPTION_FONTSIZE_PLUS = 51;
	/**
	 * Five font sizes. isCaptionFontSize starts at index 2, which is 28, and setIsCaptionFontSize
	 * takes the size value itself, not an index.
	 */
	public final static int CAPTION_FONTSIZE[] = {20, 24, 28, 32, 36};
	public final static int CAPTION_TIMESYNC_ZERO = 60;
	public final static int CAPTION_TIMESYNC_MINUS = 61;
	public final static int CAPTION_TIMESYNC_PLUS = 62;
	
	
	/* contents */
	private volatile static ChromecastManager uniqueInstance;
	/**
	 * Playlist of requested files. addChromecastPlayDataList keeps file content IDs unique,
	 * ignoring case. The prev/next notification handlers use each entry's playIndex as a list
	 * position, so playIndex must match the position in this list.
	 */
	private ArrayList<ChromecastPlayData> chromecastPlayList;
	private MediaRouteButton mMediaRouteButton;
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouter.Callback mMediaRouterCallback;
	private CastDevice mSelectedDevice;
	private String mCastSubtitle;
	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks;
	/**
	 * Public so screens can use it directly. It is null before launchToReceiverApplication and
	 * after teardown or clear, and sendMessageToChromecast sends nothing while it is null.
	 */
	public GoogleApiClient mApiClient;
	private Cast.Listener mCastClientListener;
	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener;
	public Handler mRefreshControlUIHandler;
	private RemoteMediaPlayer mRemoteMediaPlayer = null;
	private MediaInfo mMediaInfo;
	/**
	 * The init methods create mRefreshChromecastPlayListUIHandler. Screens assign the other hooks
	 * here and below, and this class posts messages to them, usually after a null check.
	 */
	public Handler mRefreshChromecastPlayListUIHandler = null;
	public Handler mFinishGooglecastControlActivityHandler = null;
	public Handler mCMComposeCaptionSettingUIHandler = null;
	public Handler mCMDisplayCaptionSettingLayoutAndBtnUIHandler = null;
	/**
	 * Created once by initHandlerForChromecastPlay. GetPlayTogetherLinkThread posts to it: obj is
	 * null on failure, and on success obj is the filled ChromecastPlayData.
	 */
	public Handler tryPlayHandler = null;
	/**
	 * Set by tryPlayHandler to the playlist entry matching the loaded file, and set to null by
	 * teardown and clear. The prev/next handlers read its playIndex.
	 */
	public ChromecastPlayData curPlayTarget = null;
	public boolean mPlayAndPauseStatusOfIUGooglecastActivity = true;
	public Handler mPlayDefinitionChangeUIHandler = null;
	public Handler mDisplayPlayProgressUIHandler = null;
	/**
	 * A positive value overrides the server's play time for the next load only. tryPlayHandler
	 * copies it into the data's last play time and then sets it back to 0.
	 */
	private long mCurPlaytimeForPlayDefinition = 0;
	public Handler mChangeAndMp4PlayForPlayDefinitionHandler = null;
	/**
	 * Starts as HLS and is forced back to HLS by playForChromecast before each link request.
	 * tryPlayHandler then sets it to the mode it actually uses.
	 */
	private int mCurPlayStreamMode = STREAM_MODE_HLS;
	public boolean mWaitingForReconnect;
	/**
	 * clear resets this to 0, and so does teardown when a client existed.
	 */
	public int mCounterSendSetTime = 0;
	private boolean isCaption = false;
	private int isCaptionShow = CAPTION_SHOW;
	private int isCaptionAlginHorizontal = CAPTION_ALGIN_H_CENTER;
	private int isCaptionAlginVertical = CAPTION_ALGIN_V_BOTTOM;
	private int isCaptionColor = CAPTION_FONTCOLOR_WHITE;
	private int isCaptionFontSize = CAPTION_FONTSIZE[2];
	private double isCaptionTimeSync = 0;
	/**
	 * The activity set by the latest initHandlerForChromecastPlay call. playForChromecast uses it
	 * to take the locks and show toasts, so it must be set before a play.
	 */
	public android.app.Activity mCurBGActivityForChromecastPlay = null;
	/**
	 * True asks GetPlayTogetherLinkThread to look at LastPlayFileLink first, and makes
	 * tryPlayHandler mark the data as replaying and set the seeking flag.
	 */
	public boolean mCurReplayFlagForChromecastPlay = true;
	/**
	 * Non-null while this manager holds the lock. Acquire creates each lock only when its field is
	 * null, and release sets the field back to null, so one acquire pairs with one release.
	 */
	private WifiManager.WifiLock mWifiLock = null;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * clear resets both to null. The getters and setters below only store them.
	 */
	private ChromecastPlayData mPreparePlayData = null;
	private ChromecastPlayData mDeleteData = null;
	private boolean isDeviceConnected = false;
	private boolean isPlaying = false;
	private boolean isPlayLoading = false;
	private boolean isShowPlayLoading = false;
	private boolean isArrivedPlayerActivity = false;
	/**
	 * Saved, trimmed, as deviceID in the recovery preferences when a play starts. clear and
	 * teardown reset it to an empty string.
	 */
	private String mChromecastID = "";
	public android.os.Handler mShowConnectingProgressHandler = null;
	public Handler mShowConnectingProgressHandlerForPlayerActivity = null;
	
	// noti bar
	public PendingIntent piContent = null;
	public PendingIntent piPrevious = null;
	public PendingIntent piPausePlay = null;
	public PendingIntent piNext = null;
	public BroadcastReceiver ChromecastPrevbtnBroadcastReceiver = null;
	public BroadcastReceiver ChromecastNextbtnBroadcastReceiver = null;
	public BroadcastReceiver ChromecastPlayandpausebtnBroadcastReceiver = null;
	public BroadcastReceiver ChromecastGoControlViewBroadcastReceiver = null;
	public Handler mChromecastPrevbtnBroadcastReceiverHandler = null;
	public Handler mChromecastNextbtnBroadcastReceiverHandler = null;
	public Handler mChromecastPlayandpausebtnBroadcastReceiverHandler = null;
	public Handler mShowNotificationHandler = null;
	public Handler mDisplayPlayListHandler = null;
	public Handler mDisplayPlayListCountHandler = null;
	public Handler mNotificationplayAndPauseChangeUIHandler = null;
	public Handler mDisplayPlayBtnShowHandler;
	public Handler mDisplayPauseBtnShowHandler;
	public boolean mIsFirstCallIUGooglecastControlActivity = true;
	public android.app.Activity mIuChromecastCtrlActivity = null;
	/**
	 * The play/pause handler uses this flag to decide whether a press pauses or plays, and flips
	 * it after every press.
	 */
	private boolean mNotiIsPlaying = false;
	private RemoteViews mNotiView = null;
	private NotificationCompat.Builder mNotiBuilder = null;
	private NotificationManager mNotiManager = null;

	/**
	 * Both are -1 after clear and 0 right after tryPlayHandler sends a load.
	 */
	private int playDuration = -1;
	private int playCurPosition = -1;
	/**
	 * tryPlayHandler sets this to true for replay loads and false otherwise.
	 */
	private boolean mIsStartSeeking = false;
	
	/**
	 * Double-checked locking on a volatile field, so a thread that sees a non-null instance also
	 * sees it fully built. The first call creates the instance and later calls return the same
	 * one.
	 */
	public static ChromecastManager getInstance() {
		if (uniqueInstance == null) {
			synchronized (ChromecastManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new ChromecastManager();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * The list must exist before clear runs, because clear calls chromecastPlayList.clear(). A
	 * null list would throw inside clear's try block and skip every reset after it.
	 */
	private ChromecastManager() {
		chromecastPlayList = new ArrayList<ChromecastPlayData>();
		clear();
	}

	/**
	 * Drops only the static reference, so the next getInstance builds a fresh manager. This call
	 * does not touch the old instance's locks, registered receivers or API client. The gc call is
	 * only a request to the runtime.
	 */
	public static void destory() {
		uniqueInstance = null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Lets callers test for an instance without creating one, unlike getInstance.
	 */
	public static boolean isCreated() {
		return uniqueInstance != null;
	}

	/**
	 * WIFI 연결과 DEVICE의 절전모드 해제와 APP 의 설정상태를 유지 한다
	 * @param activity
	 * @return [boolean] 성공/실패 여부
	 */
	public boolean acquireMaintainingCPUActivityAndWifiConnection(final android.app.Activity activity) {
		// Returns true once both locks are held, or were already held. It returns false when the
		// Wi-Fi sleep dialog is shown or when anything throws. rFlag is set to true first so that
		// every path except those two reports success.
		boolean rFlag = false;
		try {  
			rFlag = true;
			
			// From API 17 the global Wi-Fi sleep policy can only be read, so the user is sent to
			// Wi-Fi settings. Older releases let the app write the system setting directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					// 절전 시 WIFI 유지 정책이 NEVER가 아니라면 WIFI 설정 화면으로 안내 한다
					int judgeValue = Settings.Global.getInt(activity.getApplicationContext().getContentResolver(),
				    		  Settings.Global.WIFI_SLEEP_POLICY);
					// Any policy other than NEVER shows the dialog and returns false before any
					// lock is taken. A SettingNotFoundException is only logged, and the code then
					// goes on to take the locks.
					if (Settings.Global.WIFI_SLEEP_POLICY_NEVER != judgeValue) {
						new AlertDialog.Builder(activity)
						.setTitle(activity.getApplicationContext().getResources().getString(R.string.msg_chrome_sleep_state))
						.setMessage(activity.getApplicationContext().getResources().getString(R.string.msg_chrome_sleep_state2))
						.setPositiveButton(activity.getApplicationContext().getResources().getString(R.string.button_ok),
									       new DialogInterface.OnClickListener() {
					                		   public void onClick(DialogInterface dialog, int which) {
					                		     activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
						                	   }
						               }).show();
						rFlag = false;
						return rFlag;
					}
				}
				catch(Settings.SettingNotFoundException e) {
				    e.printStackTrace();
				}
			}
			else {
				Settings.System.putInt(activity.getApplicationContext().getContentResolver(), 
						Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
			}
			
			// Created and acquired only when absent, so repeated plays do not stack acquisitions
			// on the same lock.
			if (mWifiLock ==  null) {
				WifiManager wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
				mWifiLock = wifiMgr.createWifiLock("wifilockforptcast");
				// A reference-counted lock needs one release per acquire. This class acquires each
				// lock object once, so the single release in
				// releaseMaintainingCPUActivityAndWifiConnection balances it.
				mWifiLock.setReferenceCounted(true);
		      	mWifiLock.acquire();
			}
			
			// 절전모드 해제
			if (mWakeLock ==  null) {
				PowerManager pm = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
				// A partial wake lock keeps the CPU running while the screen may turn off.
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelockforptcast");
				mWakeLock.acquire();
			}
		}
		catch (Exception e) {
			 e.printStackTrace();
			 rFlag = false;
		}
		return rFlag;
	}
	
	/**
	 * WIFI 연결과 DEVICE의 절전모드 해제와 APP 의 설정상태를 유지 한다 해제 처리
	 */
	public void releaseMaintainingCPUActivityAndWifiConnection() {
		// Releases each held lock and clears its field, so the next acquire creates new ones.
		// Exceptions are logged. teardown calls this first.
		try {
			// WIFI 연결유지
			if (mWifiLock != null) {
				mWifiLock.release();
				mWifiLock = null;
			}
			
			// DEVICE 절전 모드 해제
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 /**
	 * 일시 재생 정지된 파일에 대한 마지막 재생 시간 정보를 전달 받습니다
	 * @param mCurPlaytimeForPlayDefinition [long]
	 */
	public void setMCurPlaytimeForPlayDefinition(long mCurPlaytimeForPlayDefinition) {
		// The value is in the same unit as ChromecastPlayData's last play time, which the link
		// thread fills as PlayTime multiplied by 1000.
		this.mCurPlaytimeForPlayDefinition = mCurPlaytimeForPlayDefinition;
	}
	
	/**
	 * 일시 재생 정지된 파일에 대한 마지막 재생 시간 정보를 제공 합니다
	 * @return [long] 마지막 재생 시간
	 */
	public long getMCurPlaytimeForPlayDefinition() {
		return mCurPlaytimeForPlayDefinition;
	}
	
	/**
	 * 현재 플레이 파일에 대한 재생 상태 수준 정보를 전달 받습니다
	 * @param mode [int] {STREAM_MODE | HD, SD}
	 */
	public void setCurPlayStreamMode(int mode) {
		this.mCurPlayStreamMode = mode;
	}
	
	/**
	 * 현재 플레이 파일에 대한 재생 상태 수준 정보를 제공 합니다
	 * @return [int] {STREAM_MODE | HD, SD}
	 */
	public int getCurPlayStreamMode() {
		return this.mCurPlayStreamMode;
	}
	
	/**
	 * 처음 재생시 자막에 대한 정보를 초기화 설정 합니다
	 * @param data 재생파일에 대한 정보를 담고 있는 객체
	 * @return [boolean] 성공/실패 여부
	 */
	public boolean initCaptionSetting(ChromecastPlayData data) {
		// Returns true in every case. Data with an SbtlFlId from the server (encSubtitle) starts
		// with captions hidden and sends hidden; other data starts shown and sends show. Both UI
		// hooks are then told to refresh. Nothing reaches the receiver while mApiClient is null.
		boolean isGoing = true;
		
		// 자막이 숨겨져서 서버로부터 온다면 채널을 통해 기본값을 나타냄
		this.setIsCaptionShow(ChromecastManager.CAPTION_SHOW);
		if (data.getEncSubtitle()) {
			
			this.setIsCaptionShow(ChromecastManager.CAPTION_HIDE);

			JSONObject obj = new JSONObject();
			try {
				obj.put(IU_CAPTION_KEY, IU_CAPTION_HIDE);

			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessageToChromecast(obj, null);
		}
		else {
			
			// 자막이 존재하지 않는다.
			this.setIsCaptionShow(ChromecastManager.CAPTION_SHOW);

			JSONObject obj = new JSONObject();
			try {
				obj.put(IU_CAPTION_KEY, IU_CAPTION_SHOW);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessageToChromecast(obj, null);
		}

		// 자막 설정 UI 갱신
		if (mCMDisplayCaptionSettingLayoutAndBtnUIHandler != null)
			mCMDisplayCaptionSettingLayoutAndBtnUIHandler.sendEmptyMessage(0);
		if (mCMComposeCaptionSettingUIHandler != null)
			mCMComposeCaptionSettingUIHandler.sendEmptyMessage(0);
		
		return isGoing;
	}
	
	/**
	 * 사용자가 변경한 수신기 파일재생 시 자막에 대한 정보를 설정 합니다
	 * @param isCaption [int] {CAPTION_SHOW, CAPTION_HIDE}
	 */
	public void setIsCaptionShow(int isCaption) {
		this.isCaptionShow = isCaption;
	}
	
	/**
	 * 사용자가 변경한 재생 시 자막에 대한 정보를 반환 합니다
	 * @return [int] {CAPTION_SHOW, CAPTION_HIDE}
	 */
	public int getIsCaptionShow() {
		return this.isCaptionShow;
	}

	/**
	 * 수신기 파일재생 시 사용자가 변경한 자막에 대한 수평 방향 정보를 설정 합니다
	 * @param isCaptionAlginHorizontal [int] {CAPTION_ALGIN_H_LEFT, CAPTION_ALGIN_H_CENTER, CAPTION_ALGIN_H_RIGHT}
	 */
	public void setIsCaptionAlginHorizontal(int isCaptionAlginHorizontal) {
		this.isCaptionAlginHorizontal = isCaptionAlginHorizontal;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 수평 방향 정보를 반환 합니다
	 * @return [int] {CAPTION_ALGIN_H_LEFT, CAPTION_ALGIN_H_CENTER, CAPTION_ALGIN_H_RIGHT}
	 */
	public int getIsCaptionAlginHorizontal() {
		return this.isCaptionAlginHorizontal;
	}

	/**
	 * 수신기 파일재생 시 자막에 대한 수직 방향 정보를 설정 합니다
	 * @param isCaptionAlginVertical [int] {CAPTION_ALGIN_V_TOP, CAPTION_ALGIN_V_BOTTOM}
	 */
	public void setIsCaptionAlginVertical(int isCaptionAlginVertical) {
		this.isCaptionAlginVertical = isCaptionAlginVertical;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 수직 방향 정보를 반환 합니다
	 * @return [int] {CAPTION_ALGIN_V_TOP, CAPTION_ALGIN_V_BOTTOM}
	 */
	public int getIsCaptionAlginVertical() {
		return this.isCaptionAlginVertical;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 글자색 변경 정보를 설정 합니다
	 * @param isCaptionColor [int] {CAPTION_FONTCOLOR_WHITE, CAPTION_FONTCOLOR_YELLOW, CAPTION_FONTCOLOR_GREEN, CAPTION_FONTCOLOR_BLUE, CAPTION_FONTCOLOR_RED, CAPTION_FONTCOLOR_BLACK}
	 */
	public void setIsCaptionColor(int isCaptionColor) {
		this.isCaptionColor = isCaptionColor;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 글자색 변경 정보를 반환 합니다
	 * @return [int] {CAPTION_FONTCOLOR_WHITE, CAPTION_FONTCOLOR_YELLOW, CAPTION_FONTCOLOR_GREEN, CAPTION_FONTCOLOR_BLUE, CAPTION_FONTCOLOR_RED, CAPTION_FONTCOLOR_BLACK}
	 */
	public int getIsCaptionColor() {
		return this.isCaptionColor;
	}

	/**
	 * 수신기 파일재생 시 자막에 대한 글자크기 변경 정보를 설정 합니다
	 * @param isCaptionFontSize [int] {CAPTION_FONTSIZE[5]}
	 */
	public void setIsCaptionFontSize(int isCaptionFontSize) {
		// No range check here; callers are expected to pass one of the CAPTION_FONTSIZE values.
		this.isCaptionFontSize = isCaptionFontSize;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 글자크기 변경 정보를 반환 합니다
	 * @return [int] {CAPTION_FONTSIZE[5]}
	 */
	public int getIsCaptionFontSize() {
		return this.isCaptionFontSize;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 시간동기 조절 방향 정보를 설정 합니다
	 * @param isCaptionTimeSync [double] setting value
	 */
	public void setIsCaptionTimeSync(double isCaptionTimeSync) {
		this.isCaptionTimeSync = isCaptionTimeSync;
	}
	
	/**
	 * 수신기 파일재생 시 자막에 대한 시간동기 조절 방향 정보를 반환 합니다
	 * @return [double] setting value
	 */
	public double getIsCaptionTimeSync() {
		return this.isCaptionTimeSync;
	}
	
	/**
	 * 수신기 파일재생 시 현재 재생하고 있는 파일에 대한 정보를 설정 합니다
	 * @param curPlayTarget 
	 */
	public void setCurPlayTarget(ChromecastPlayData curPlayTarget) {
		this.curPlayTarget = curPlayTarget;
	}
	
	/**
	 * 수신기 파일재생 시 현재 재생하고 있는 파일에 대한 정보를 반환 합니다
	 * @return [ChromecastPlayData] 
	 */
	public ChromecastPlayData getCurPlayTarget() {
		return this.curPlayTarget;
	}
	
	/**
	 * 수신기 파일재생 시 자막 존재 여부를 설정 합니다
	 * @param isCaption [boolean]
	 */
	public void setIsCaption(boolean isCaption) {
		this.isCaption = isCaption;
	}
	
	/**
	 * 수신기 파일재생 시 자막 존재 여부를 알려 줍니다
	 * @return [boolean] true/false
	 */
	public boolean getIsCaption() {
		return this.isCaption;
	}

	/**
	 * 수신기 파일재생 시 재생상태를 recovery sharedpreferenc 적용합니다
	 * @param c
	 * @param flag 
	 * @param cid
	 */
	public void setIsChromecastPlayingRecoverySetting(android.content.Context c, 
			                                          boolean flag, String cid) {
		// 재생시작
		if (flag) {
			// Starting a play saves the device ID, a y marker and the content ID, each with its
			// own synchronous commit. It then starts SaveDBThread to snapshot the playlist into
			// SQLite. Stopping clears the whole preference file and leaves the SQLite playlist as
			// it is.
			savePreferences(c, "deviceID", getChromecastID().trim());
			savePreferences(c, "isPlaying", "y");
			savePreferences(c, "playContentID", cid);

			// PLAYLIST DB 삭제
			// PLAYLIST DB 업데이트 - 재생시
			ChromecastManager.SaveDBThread st = new ChromecastManager.SaveDBThread(c);
			st.start();
		}
		// 재생종료
		else {
			removeAllPreferences(c);
		}
	}	
	
	/**
	 * 수신기 파일재생 시 저장된 recovery sharedpreference 재생상태가 해당 장치의 것인지 확인합니다
	 * @param c
	 * @param deviceID
	 * @return [boolean] 복구 대상 여부
	 */
	public boolean getIsChromecastPlayingRecovery(android.content.Context c, String deviceID) {
		// True only when the saved marker is y and the saved device ID equals deviceID, ignoring
		// case. After removeAllPreferences the keys return their defaults, so the result is false.
		// deviceID must not be null because it is the receiver of equalsIgnoreCase.
		boolean isGoing = false;
		
		if ("y".equalsIgnoreCase(getPreferences(c, "isPlaying")) && 
			deviceID.equalsIgnoreCase(getPreferences(c, "deviceID"))) {
			isGoing = true;
		}
		
		return isGoing;
	}
	
	/**
	 * 수신기 파일재생 시 재생상태있으면 이전에 진행하던 파일에 대한 Content ID를 sharedpreference에 반환하여 준다
	 * @param c
	 * @return
	 */
	public String getCurPlayTargetIsChromecastPlayingRecovery(android.content.Context c) {
		// getPreferences returns its default for a missing key, so this yields either the saved
		// content ID or that default.
		return "" + getPreferences(c, "playContentID");
	}

	/**
	 * 수신기 재생 상태를 설정 합니다
	 * @param mConnect
	 */
	public void setIsChromecastPlaying(boolean mConnect) {
		isPlaying = mConnect;
	}
	
	/**
	 * 수신기 재생 상태를 반환 합니다
	 * @return [boolean] 재생 여부
	 */
	public boolean getIsChromecastPlaying() {
		return isPlaying;
	}
	
	/**
	 * 컨트롤러장치에서 재생 준비가 완료되었는지에 대한 정보를 설정 합니다
	 * @param isPlayLoading [boolean] 준비완료 / 준비미완료
	 */
	public void setPlayLoading(boolean isPlayLoading) {
		this.isPlayLoading = isPlayLoading;
	}
	
	/**
	 * 컨트롤러장치에서 재생 준비가 완료되었는지에 대한정보를 반환 합니다
	 * @return [boolean] 준비완료 / 준비미완료
	 */
	public boolean getPlayLoading() {
		return this.isPlayLoading;
	}
	
	/**
	 * 재생 캔슬, 파일 변경 시에 진행 상태 UI를 표시 하기 위한 정보를 설정 합니다
	 * @param flag
	 */
	public void setIsShowPlayLoading(boolean flag) {
		isShowPlayLoading = flag;
	}
	
	/**
	 * 재생 캔슬, 파일 변경 시에 진행 상태 UI를 표시 하기 위한 정보를 제공 합니다
	 * @return [boolean] 표시완료 / 표시미완료
	 */
	public boolean getIsShowPlayLoading() {
		return isShowPlayLoading;
	}

	/**
	 * 수신초대장치 검색 및 연결 완료에 대한 성공 결과를 설정 합니다
	 * @param connect
	 */
	public void setIsDeviceConnected(boolean connect) {
		isDeviceConnected = connect;
	}
	
	/**
	 * 수신초대장치 검색 및 연결 완료에 대한 성공 결과를 반환 합니다
	 * @return [boolean] DEVICE 연결 검색 결과
	 */
	public boolean getIsDeviceConnected() {
		return isDeviceConnected;
	}

	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보를 설정 합니다
	 * @param data 
	 */
	public void setChromecastPlayDataList(ArrayList<ChromecastPlayData> data) {
		chromecastPlayList = data;
	}
	
	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보를 반환 합니다
	 * @return [ArrayList<ChromecastPlayData>] 재생파일 on Memory의 파라미터 정보 
	 */
	public ArrayList<ChromecastPlayData> getChromecastPlayDataList() {
		return this.chromecastPlayList;
	}
	
	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보를 추가 합니다
	 * @param data [ChromecastPlayData]
	 */
	public void addChromecastPlayDataList(ChromecastPlayData data) {
		// Scans the whole list and compares content IDs, ignoring case; a match is silently
		// ignored. Example: with an entry AB12 already present, adding ab12 changes nothing.
		// playIndex is not assigned here, so callers set it to match the position the entry will
		// take.
		boolean searchFlag = false;
		
		
		 for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
			 if (data.getFileContentID().equalsIgnoreCase(
					 this.getChromecastPlayDataList().get(idx).getFileContentID())) {
				 searchFlag = true;
			 }
		 }
		
		if (!searchFlag) {
			this.chromecastPlayList.add(data);
		}
	}
	
	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보를 삭제 합니다
	 * @param data [ChromecastPlayData]
	 */
	public boolean deleteChromecastPlayData(ChromecastPlayData data) {
		// Removes the entry whose content ID matches, then shifts every stored playIndex above the
		// removed position down by one. Example: entries with playIndex 0,1,2,3; deleting position
		// 1 turns the former 2 and 3 into 1 and 2. This works only while playIndex equals list
		// position. Returns whether something was removed; the SQLite table is not touched.
		boolean rFlag = false;
		int deleteIdx = -1;
		
		
		 for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
			 if (data.getFileContentID().equalsIgnoreCase(
					 this.getChromecastPlayDataList().get(idx).getFileContentID())) {
				 deleteIdx = idx;
				 rFlag = this.chromecastPlayList.remove(this.getChromecastPlayDataList().get(idx));
			 }
		 }
		 
		 // 삭제를 진행 했다면 간단하게 진행된 재생 인덱스를 재정의 한다
		 if (rFlag) {
			 for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
				 int curIdx = this.getChromecastPlayDataList().get(idx).getPlayIndex();
				 if (curIdx >= (deleteIdx + 1))
					 this.getChromecastPlayDataList().get(idx).setPlayIndex(curIdx - 1);
			 }
			 
			 return rFlag;
		 }
		 else {
			 return rFlag;
		 }
	}
	
	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보를 완전히 삭제 합니다
	 */
	public void clearChromecastPlayData() {
		// Empties the in-memory list only; the SQLite playlist and the preferences stay as they
		// are.
		this.chromecastPlayList.clear();
	}
	
	/**
	 * 수신기 파일재생 시 재생요청을 진행한 파일에 대한 리스트 정보의 길이를 반환 합니다
	 * @return [int] 리스트의 길이
	 */
	public int getChromecastPlayDataCount() {
		return this.chromecastPlayList.size();
	}

	/**
	 * 수신기 장치 선택 버튼을 설정 합니다
	 * @param rBtn [MediaRouteButton]
	 */
	public void setMediaRouteButton(MediaRouteButton rBtn) {
		this.mMediaRouteButton = rBtn;
	}
	
	/**
	 * 수신기 장치 선택 버튼을 반환 합니다
	 * @return [MediaRouteButton]
	 */
	public MediaRouteButton getMediaRouteButton() {
		return this.mMediaRouteButton;
	}
	
	
	/**
	 * 수신기 장치에 대한 DEVICE 객체에 대한 설정을 적용 합니다
	 * @param r [MediaRouter]
	 */
	public void setMediaRouter(MediaRouter r) {
		this.mMediaRouter = r;
	}
	
	/**
	 * 수신기 장치에 대한 DEVICE 객체 결과를 반환 합니다
	 * @return [MediaRouter]
	 */
	public MediaRouter getMediaRouter() {
		return this.mMediaRouter;
	}

	/**
	 * 수신기 APPLICATION KEY 설정을 적용 합니다
	 * @param s 
	 */
	public void setMediaRouteSelector(MediaRouteSelector s) {
		this.mMediaRouteSelector = s;
	}
	
	/**
	 * 수신기 APPLICATION KEY 객체 결과를 반환 합니다
	 * @return [MediaRouteSelector]
	 */
	public MediaRouteSelector getMediaRouteSelector() {
		return this.mMediaRouteSelector;
	}
	
	/**
	 * 수신기 장치 검색 옵션에 대한 설정을 적용 합니다
	 * @param c 
	 */
	public void setMediaRouterCallback(MediaRouter.Callback c) {
		this.mMediaRouterCallback = c;
	}
	
	/**
	 * 수신기 장치 검색 옵션 검색 결과를 반환 합니다
	 * @return [MediaRouterCallback]
	 */
	public MediaRouter.Callback getMediaRouterCallback() {
		return this.mMediaRouterCallback;
	}
	
	/**
	 * 수신기 장치 DEVICE 객체를 설정 합니다
	 * @param selectedDevice
	 */
	public void setCastDevice(CastDevice selectedDevice) {
		this.mSelectedDevice = selectedDevice;
	}
	
	/**
	 * 수신기 장치 DEVICE 객체를 반환 합니다
	 * @return [CastDevice]
	 */
	public CastDevice getCastDevice() {
		return this.mSelectedDevice;
	}

	/**
	 * 수신기 장치 ID를 설정 합니다
	 * @param cID
	 */
	public void setChromecastID(String cID) {
		this.mChromecastID = cID;
	}
	
	/**
	 * 수신기 장치 ID를 반환 합니다
	 * @return [String]
	 */
	public String getChromecastID() {
		return this.mChromecastID;
	}
	
	
	/**
	 * 수신기 장치 SUBTITLE 객체를 설정 합니다
	 * @param subtitle
	 */
	public void setCastSubtitle(String subtitle) {
		this.mCastSubtitle = subtitle;
	}
	
	/**
	 * 수신기 장치 SUBTITLE 객체 설정 결과를 반환 합니다
	 * @return [String]
	 */
	public String getCastSubtitle() {
		return this.mCastSubtitle;
	}
	
	/**
	 * 수신기 장치 Connection Check 객체를 설정 합니다
	 * @param callbacks
	 */
	public void setConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
		this.mConnectionCallbacks = callbacks;
	}
	
	/**
	 * 수신기 장치 Connection Check 객체를 반환 합니다
	 * @return [GoogleApiClient.ConnectionCallbacks]
	 */
	public GoogleApiClient.ConnectionCallbacks getConnectionCallbacks() {
		return this.mConnectionCallbacks;
	}
	
	/**
	 * 수신기 장치 APP Activity Client 객체를 설정 합니다
	 * @param apiCli
	 */
	public void setApiClient(GoogleApiClient apiCli) {
		this.mApiClient = apiCli;
	}
	
	/**
	 * 수신기 장치 APP Activity Client 객체를 반환 합니다
	 * @return [GoogleApiClient]
	 */
	public GoogleApiClient getApiClient() {
		return this.mApiClient;
	}
	
	/**
	 * 수신기 장치 APP Activity Client 객체를 설정 합니다
	 * @param listener
	 */
	public void setCastClientListener(Cast.Listener listener) {
		this.mCastClientListener = listener;
	}

	/**
	 * 수신기 장치 APP Activity Client 객체를 반환 합니다
	 * @return [Cast.Listener]
	 */
	public Cast.Listener getCastClientListener() {
		return this.mCastClientListener;
	}
	
	/**
	 * 수신기 장치 APP Activity Connection Failed 객체를 설정 합니다
	 * @param failedListener
	 */
	public void setConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener failedListener) {
		this.mConnectionFailedListener = failedListener;
	}

	/**
	 * 수신기 장치 APP Activity Connection Failed 객체를 반환 합니다
	 * @return [GoogleApiClient.OnConnectionFailedListener]
	 */
	public GoogleApiClient.OnConnectionFailedListener getConnectionFailedListener() {
		return this.mConnectionFailedListener;
	}
	
	/**
	 * 수신기 장치 APP Activity Media객체 기본정보를 설정 합니다
	 * @param mediaInfo
	 */
	public void setMediaInfo(MediaInfo mediaInfo) {
		this.mMediaInfo = mediaInfo;
	}

	/**
	 * 수신기 장치 APP Activity Media객체 기본정보를 반환합니다
	 * @return [MediaInfo]
	 */
	public MediaInfo getMediaInfo() {
		return this.mMediaInfo;
	}
	
	/**
	 * 수신기 장치 APP Activity Media객체를 설정 합니다
	 * @param mp
	 */
	public void setRemoteMediaPlayer(RemoteMediaPlayer mp) {
		this.mRemoteMediaPlayer = mp;
	}

	/**
	 * 수신기 장치 APP Activity Media객체를 반환합니다
	 * @return [RemoteMediaPlayer]
	 */
	public RemoteMediaPlayer getRemoteMediaPlayer() {
		return this.mRemoteMediaPlayer;
	}

	/**
	 * 수신기 장치 SDK APP의 listener,handler 등의 객체를 초기화를 진행 합니다
	 */
	public void clear() {
		// Resets connection and playback fields and empties the playlist in place. Caption
		// settings, stream mode, loading flags, Handler hooks, locks, notification objects and
		// preferences are left unchanged. Because one try block wraps all the steps, an exception
		// skips every reset after it.
		try {
			mPreparePlayData = null;
			mDeleteData = null;
			isArrivedPlayerActivity = false;
			isDeviceConnected = false;
			isPlaying = false;
			// The list object is kept and emptied, so anyone holding it from
			// getChromecastPlayDataList sees it empty.
			chromecastPlayList.clear();
			mMediaRouter = null;
			mMediaRouteSelector = null;
			mMediaRouteButton = null;
			mMediaRouterCallback = null;
			mSelectedDevice = null;
			mCastSubtitle = "";
			mConnectionCallbacks = null;
			mApiClient = null;
			mCastClientListener = null;
			mConnectionFailedListener = null;
			mMediaInfo = null;
			mRemoteMediaPlayer = null;
			this.mCounterSendSetTime = 0;
			this.mWaitingForReconnect = false;
			this.mChromecastID  = "";
			this.curPlayTarget = null;
			this.playCurPosition = -1;
			this.playDuration = -1;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 수신기 장치 SDK APP 설정 - 초기화 부분에서 진행 해야 합니다
	 * @param c
	 */
	public void initChromecast(android.content.Context c) {
		// Builds the connection callbacks and a Cast listener bound to this context, picks a
		// receiver application ID by app language, creates the route callback and a Handler, then
		// registers discovery. It must run on a thread with a Looper, because the no-argument
		// Handler binds to the calling thread.
		final android.content.Context context = c;
		
		mConnectionCallbacks = new ChromecastConnectionCallbacks(context);
		mConnectionFailedListener = new ChromecastConnectionFailedListener(context);
		mCastClientListener = new Cast.Listener() {
			@Override
			public void onApplicationStatusChanged() {
			}

			@Override
			public void onVolumeChanged() {
			}

			@Override
			public void onApplicationDisconnected(int errorCode) {
				try {
					// When the receiver application disconnects, teardown resets the session, and
					// the casting notification with GlobalSetting.GOOGLECASTNOTIID is cancelled.
					// Errors are logged.
					teardown(context);
					((NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE)).cancel(GlobalSetting.GOOGLECASTNOTIID);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		mMediaRouter = MediaRouter.getInstance(context);
		
		// 다국어 지원 - application ID 체크
        if ("ko".equalsIgnoreCase(getAppLocale())) {
        	// getAppLocale returns only ko or en, so exactly one of the two receiver application
        	// IDs is selected.
        	mMediaRouteSelector = new MediaRouteSelector.Builder()
					.addControlCategory(CastMediaControlIntent.categoryForCast("4F504495"))
					.build();
        }
        else {
        	mMediaRouteSelector = new MediaRouteSelector.Builder()
					.addControlCategory(CastMediaControlIntent.categoryForCast("F7A0C688"))
					.build();
        }
		
		mMediaRouterCallback = new ChromecastMediaRouterCallback(context);
		mRefreshChromecastPlayListUIHandler = new android.os.Handler();

		// Removes and then re-adds the route callback now held in mMediaRouterCallback, which was
		// replaced just above, so discovery runs with active scanning for the new selector.
		removeMediaRouterCallback();
		addMediaRouterCallback();
	}
	
	/**
	 * 수신기 장치 SDK APP 설정 - 플레이어 내부에서 호출되는 부분으로 초기 listener, handler 등을 초기화를 진행 합니다
	 * @param act
	 * @param btn
	 */
	public void initChromecastForPlayerActivity(final android.app.Activity act, android.support.v7.app.MediaRouteButton btn) {
		// Does the same set-up as initChromecast, with two differences: the connection callbacks
		// also get the activity, and the given route button is wired to the selector. Disconnect
		// handling uses the application context, so a finished activity is not used there.
		mConnectionCallbacks = new ChromecastConnectionCallbacks(act.getApplicationContext(), act);
		mConnectionFailedListener = new ChromecastConnectionFailedListener(act.getApplicationContext());
		// btn must be non-null, because setRouteSelector is called on it below.
		mMediaRouteButton = btn;
		this.mCastClientListener = new Cast.Listener() {
			@Override
			public void onApplicationStatusChanged() {
			}

			@Override
			public void onVolumeChanged() {
			}

			@Override
			public void onApplicationDisconnected(int errorCode) {
				try {
					teardown(act.getApplicationContext());
					((NotificationManager)act.getApplicationContext().getSystemService(act.getApplicationContext().NOTIFICATION_SERVICE)).cancel(GlobalSetting.GOOGLECASTNOTIID);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		mMediaRouter = MediaRouter.getInstance(act.getApplicationContext());
		// 다국어 지원 - application ID 체크
        if ("ko".equalsIgnoreCase(getAppLocale())) {
        	mMediaRouteSelector = new MediaRouteSelector.Builder()
					.addControlCategory(CastMediaControlIntent.categoryForCast("4F504495"))
					.build();
        }
        else {
        	mMediaRouteSelector = new MediaRouteSelector.Builder()
					.addControlCategory(CastMediaControlIntent.categoryForCast("F7A0C688"))
					.build();
        }
		
		mMediaRouterCallback = new ChromecastMediaRouterCallback(act.getApplicationContext());
		mRefreshChromecastPlayListUIHandler = new android.os.Handler();
		// The button lists and selects only routes that match the chosen receiver application.
		mMediaRouteButton.setRouteSelector(mMediaRouteSelector);

		removeMediaRouterCallback();
		addMediaRouterCallback();
	}
	
	/**
	 * 수신기 DEVICE 검색 절차 - CALLBACK 리스너를 등록 합니다
	 */
	public void addMediaRouterCallback() {
		// Active scanning makes discovery look for devices right away, and it stays on until
		// removeMediaRouterCallback. Both methods use mMediaRouter directly, which an init method
		// sets and clear resets to null.
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
	}
	
	/**
	 * 수신기 DEVICE APPLICATION KEY 클리어 검색 결과 및 미디어 결과를 리셋 합니다
	 */
	public void removeMediaRouterCallback() {
		mMediaRouter.removeCallback(mMediaRouterCallback);
	}

	/**
	 * 수신기 DEVICE 재연결 작업을 진행 합니다
	 */
	public void reLaunchToReceiverApplication() {
		// Reconnects the existing client; with no client this does nothing.
		if (mApiClient != null)
			mApiClient.reconnect();
	}
	
	/**
	 * 수신기 검색 옵션에서 기기를 선택 하였다면 선택 DEVICE에 연결을 진행 합니다
	 * @param c
	 */
	public void launchToReceiverApplication(final android.content.Context c) {
		// Works as a toggle. With a connected client it only disconnects and drops it. Otherwise
		// it discards any stale client and connects a new one, so a second call after a disconnect
		// starts a fresh session.
		final android.content.Context context = c;

		// 이미 연결되어 있다면 연결을 해제 한다
		if (mApiClient != null && mApiClient.isConnected()) {
			mApiClient.disconnect();
			mApiClient = null;
		}
		else {
			if (mApiClient != null) {
				mApiClient.disconnect();
			}
			// The new client targets mSelectedDevice, so setCastDevice must come first. The
			// outcome arrives later through mConnectionCallbacks or mConnectionFailedListener;
			// both init methods set these, along with mCastClientListener.
			Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
					.builder(mSelectedDevice, mCastClientListener);
			apiOptionsBuilder.setVerboseLoggingEnabled(false);
			mApiClient = new GoogleApiClient.Builder(context).addApi(Cast.API,
					apiOptionsBuilder.build())
					.addConnectionCallbacks(mConnectionCallbacks)
					.addOnConnectionFailedListener(mConnectionFailedListener)
					.build();
			mApiClient.connect();
		}
	}
	
	
	/**
	 * 수신기 애플리케이션 해제 및 SDK 부분에서 초기 객체를 메모리로부터 삭제 합니다
	 * @param c
	 */
	public void teardown(android.content.Context c) {
		// Locks are released in every case. The block below runs only when a client exists; with
		// no client, just the device, the reconnect flag, the ID and the action-bar title are
		// reset.
		android.content.Context context = c;
		releaseMaintainingCPUActivityAndWifiConnection();
		 
	    if (mApiClient != null) {
	    	if (getIsChromecastPlaying()) {
	    		setIsChromecastPlaying(false);
	    	}
	    	if (getIsDeviceConnected()) {
	    		setIsDeviceConnected(false);
	    	}
	    	
	    	// Passing false clears every recovery key, so getIsChromecastPlayingRecovery returns
	    	// false afterwards. The SQLite playlist rows remain.
	    	this.setIsChromecastPlayingRecoverySetting(context, false, "");
	    	this.setCurPlayTarget(null);

	    	try {
		        // Each Cast call may throw, for example when the client is not connected. The
		        // catches only log, so teardown still goes on to disconnect and reset fields.
		        Cast.CastApi.stopApplication(mApiClient);

		        if (mRemoteMediaPlayer != null) {
		        	// The media namespace is detached before the player reference is dropped, so
		        	// media messages stop going to the discarded RemoteMediaPlayer.
		        	Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace());
		            mRemoteMediaPlayer = null;
		        }

		        Cast.CastApi.leaveApplication(mApiClient);
	    	}
	    	catch (IOException e) {
		        e.printStackTrace();
		    }
			catch (IllegalArgumentException e) {
			    e.printStackTrace();
		    }
	    	catch (Exception e) {
				e.printStackTrace();
			}
	
	    	if (mApiClient.isConnected()) {
	            mApiClient.disconnect();
	    	}
	
	    	removeMediaRouterCallback();
	    	// Selecting the default route moves the router off the Cast route, so route-aware
	    	// widgets show the not-connected state.
	    	mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
	    	mApiClient = null;
	    	this.mCounterSendSetTime = 0;
	    }
	
	    // These resets run whether or not a client existed, so a later launch needs setCastDevice
	    // again.
	    mSelectedDevice = null;
	    mWaitingForReconnect = false;
	    mChromecastID = "";
	    
	    // 컨트롤 화면의 ACTION BAR가 존재할 때만 제목을 초기화 한다
	    if (IUGoogleCastControlActivity.mIUGoogleCastControllActionBar != null)
	    	IUGoogleCastControlActivity.mIUGoogleCastControllActionBar.setTitle(c.getResources().getString(R.string.title_activity_googlecast_control));
	}
	
	/**
	 * CASTING에서 사용할 ACTIVITY와 이어보기 여부를 전달 받고 재생 핸들러를 초기화 합니다
	 * @param activity
	 * @param isReplay
	 */
	public void initHandlerForChromecastPlay(final android.app.Activity activity, final boolean isReplay) {
		// The two fields are updated on every call, but the handler is built only once, on the
		// calling thread's Looper. Messages from GetPlayTogetherLinkThread therefore run on that
		// thread. Inside the handler, string lookups use the activity captured on the first call,
		// while toasts use mCurBGActivityForChromecastPlay from the latest call.
		this.mCurBGActivityForChromecastPlay = activity;
		this.mCurReplayFlagForChromecastPlay = isReplay;
		
		if (tryPlayHandler == null)
		tryPlayHandler = new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {
				JSONObject customJObj = new JSONObject();
				// A null obj is the signal that every failure path of GetPlayTogetherLinkThread
				// sends. Only a toast is shown, and nothing is loaded.
				if (msg.obj == null) {
					Toast.makeText(mCurBGActivityForChromecastPlay.getApplicationContext(), 
							   activity.getApplicationContext().getString(R.string.msg_chrome_not_found_play_info), 
							   Toast.LENGTH_SHORT)
							   .show();
				}
				else {
					ChromecastPlayData data1 = null;
					data1 = (ChromecastPlayData)msg.obj;
					DataManager mDataManager = DataManager.getInstance();
					
					// for CHROMECAST 
					String playUrl = data1.getPlayUrl();
					
					try {
						// Strips the link-type and preset parameters. The specific preset values
						// are replaced before the bare marker, so a full &preset=640 is removed in
						// one step. Example: .../secure-service.cgi?id=7&linkType=P&preset=640
						// becomes .../secure-service.cgi?id=7, and the HLS branch then makes it
						// .../cc-service.cgi?ext=m3u8&id=7.
						String castLink = playUrl.replace("&linkType=P", "").replace("&preset=256", "")
								  .replace("&preset=640", "").replace("&preset=720", "").replace("&preset=", "");
	
						// HLS 재생이 가능하다면 최우선으로 HLS 재생 우선
						if (data1.getEnableHLSPlay()) {
							// HLS wins whenever the link thread found a usable preset. The mode
							// set here picks the content type below, and
							// mPlayDefinitionChangeUIHandler receives it as the message what after
							// 100 ms.
							setCurPlayStreamMode(ChromecastManager.STREAM_MODE_HLS);

							castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?ext=m3u8&");
							castLink.trim();
						
							Toast.makeText(mCurBGActivityForChromecastPlay.getApplicationContext(), 
										   activity.getApplicationContext()
										   			.getString(R.string.msg_chrome_play_hls), 
										    		   Toast.LENGTH_SHORT).show();
							
							// 플레이리스트에 해당 내용을 반영 하여야 한다.
							if (mPlayDefinitionChangeUIHandler != null)
								mPlayDefinitionChangeUIHandler.sendEmptyMessageDelayed(ChromecastManager.STREAM_MODE_HLS, 100);
							
							// The rewritten link replaces the data's play URL, and MediaInfo is
							// built from it below.
							data1.setPlayUrl(castLink);
						}
						else {
							// Without HLS, HD (preset=720) is chosen only when the data allows HD
							// and the current mode is already HD; everything else is SD.
							// GetPlayTogetherLinkThread enables HD only in its non-HLS mode and
							// only when a 720 MP4 preset exists.
							if (data1.getEnableHDPlay()) {
								// 화질변경 재생 이라면 기본 HD화질로 재생
								if (getCurPlayStreamMode() == ChromecastManager.STREAM_MODE_HD) {
									setCurPlayStreamMode(ChromecastManager.STREAM_MODE_HD);
									
									castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?preset=720&");
									castLink.trim();
								
									Toast.makeText(mCurBGActivityForChromecastPlay.getApplicationContext(), 
												   activity.getApplicationContext().getResources()
														    .getString(R.string.msg_chrome_play_high_preset), 
														   Toast.LENGTH_SHORT).show();
									
									// 플레이리스트에 해당 내용을 반영 하여야 한다.
									if (mPlayDefinitionChangeUIHandler != null)
										mPlayDefinitionChangeUIHandler.sendEmptyMessageDelayed(ChromecastManager.STREAM_MODE_HD, 100);
								}
								else {
									// SD uses preset=640 when a 640 MP4 exists, and preset=256
									// otherwise. In HLS mode the thread sets no MP4 flags, so a
									// file with none of the known presets ends up with preset=256.
									setCurPlayStreamMode(ChromecastManager.STREAM_MODE_SD);
									
									if (data1.getIsEnc640pMP4()) {
										castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?preset=640&");
									}
									else {
										castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?preset=256&");
									}
									castLink.trim();
								
									Toast.makeText(mCurBGActivityForChromecastPlay.getApplicationContext(), 
												   activity.getApplicationContext().getResources()
												   .getString(R.string.msg_chrome_play_basic_preset), 
												   Toast.LENGTH_SHORT).show();
									
									// 플레이리스트에 해당 내용을 반영 하여야 한다.
									if (mPlayDefinitionChangeUIHandler != null)
										mPlayDefinitionChangeUIHandler.sendEmptyMessageDelayed(ChromecastManager.STREAM_MODE_SD, 100);
								}
							}
							else {
								// The same SD choice as above, used when the data does not allow
								// HD.
								setCurPlayStreamMode(ChromecastManager.STREAM_MODE_SD);
								
								if (data1.getIsEnc640pMP4()) {
									castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?preset=640&");
								}
								else {
									castLink = castLink.replace("secure-service.cgi?", "cc-service.cgi?preset=256&");
								}
								castLink.trim();
							
								Toast.makeText(mCurBGActivityForChromecastPlay.getApplicationContext(), 
													   activity.getApplicationContext().getResources()
													   .getString(R.string.msg_chrome_play_basic_preset), 
													   Toast.LENGTH_SHORT).show();
								
								// 플레이리스트에 해당 내용을 반영 하여야 한다.
								if (mPlayDefinitionChangeUIHandler != null)
									mPlayDefinitionChangeUIHandler.sendEmptyMessageDelayed(ChromecastManager.STREAM_MODE_SD, 100);
							}
							data1.setPlayUrl(castLink);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						// Custom data for the receiver. Each value is made a string with "" +, so
						// a null ID arrives as the text null. Any exception here abandons the play
						// before a MediaInfo is built.
						customJObj.put("ThumbUId", "" + data1.getThumbID());
						customJObj.put("Subject", "" + data1.getFileName());
						customJObj.put("ContentID", "" + data1.getFileContentID());
						customJObj.put("SbtlStgFlId", "" + data1.getSubtitleContentID());
					} 
					catch (Exception e) {
						e.printStackTrace();
						return;
					}
					
					// The title comes from DataManager's target shooting, not from the file name,
					// so every file of one shooting shows the same title.
					MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
					mediaMetadata.putString(MediaMetadata.KEY_TITLE, "" + mDataManager.getTargetShooting().getTitle());
					
					MediaInfo googlecastMediaInfo = null;
					// HLS links are sent as application/vnd.apple.mpegurl and other links as
					// video/mp4; both are buffered streams.
					if (getCurPlayStreamMode() == ChromecastManager.STREAM_MODE_HLS) {
						googlecastMediaInfo = new MediaInfo.Builder(data1.getPlayUrl().trim())
					      .setContentType("application/vnd.apple.mpegurl")
					      .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					      .setMetadata(mediaMetadata)
					      .setCustomData(customJObj)
					      .build();
					}
					else {
						googlecastMediaInfo = new MediaInfo.Builder(data1.getPlayUrl().trim())
					      .setContentType("video/mp4")
					      .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					      .setMetadata(mediaMetadata)
					      .setCustomData(customJObj)
					      .build();
					}
					
					setCastSubtitle(data1.getSubtitleContentID());
					setMediaInfo(googlecastMediaInfo);
					// A new RemoteMediaPlayer is made for every play and registered below on its
					// own media namespace. The custom namespace IU_CC_URN gets a new
					// ChromecastCustomChannel each time.
					setRemoteMediaPlayer(new RemoteMediaPlayer());
					
					if (getRemoteMediaPlayer() != null) {
						getRemoteMediaPlayer().setOnStatusUpdatedListener(
								new RemoteMediaPlayer.OnStatusUpdatedListener() {
									@Override
									public void onStatusUpdated() {
										ChromecastManager cccm = ChromecastManager.getInstance();
										MediaStatus mediaStatus = cccm.getRemoteMediaPlayer().getMediaStatus();
										if (mediaStatus != null) {
											if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
											}
											mediaStatus.getPlaybackRate();
											mediaStatus.getStreamPosition();
										}
									}
							});
							
						getRemoteMediaPlayer().setOnMetadataUpdatedListener(
						new RemoteMediaPlayer.OnMetadataUpdatedListener() {
								@Override
								public void onMetadataUpdated() {
								}
							}
						);
						
						try {
							// Registration failures are logged and do not stop the play, which
							// still goes on to load.
							Cast.CastApi.setMessageReceivedCallbacks(getApiClient(), IU_CC_URN,
									new ChromecastCustomChannel());
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						
						try {
							Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
									mRemoteMediaPlayer.getNamespace(),
									mRemoteMediaPlayer);
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							// Replay is decided by mCurReplayFlagForChromecastPlay, not by the
							// msg.arg1 that the thread sets. A replay marks the data as replaying
							// and raises the seeking flag, which others read through
							// getIsStartSeeking.
							if (mCurReplayFlagForChromecastPlay) {
								data1.setIsReplaying(true);
								setIsStartSeeking(true);
								data1.getLastPlayTime();
							}
							else {
								data1.setIsReplaying(false);
								setIsStartSeeking(false);
							}
						
							// 선택적해상도 재생 이거나 컨트롤러장치의 액티비티 변경인 경우 
							// 재생 시간을 최신화 합니다
							if (getMCurPlaytimeForPlayDefinition() > 0) {
								// A positive saved position, from a definition change or an
								// activity switch, replaces the server's PlayTime for this play
								// only; it is set back to 0 so later plays use their own.
								data1.setLastPlayTime(getMCurPlaytimeForPlayDefinition());
								data1.getLastPlayTime();
								setMCurPlaytimeForPlayDefinition(0);
							}
							
							// The loading flags are raised before load so that both catch blocks
							// can lower them again; after a load that does not throw, they stay
							// raised here.
							setPlayLoading(true);
							setIsShowPlayLoading(true);
							
							// Loads with autoplay on. The result is not checked. If load throws,
							// the loading flags are cleared and the steps below are skipped.
							PendingResult<MediaChannelResult> pendingResult = getRemoteMediaPlayer().load(getApiClient(), getMediaInfo(), true);
							pendingResult.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
						    @Override
						    	public void onResult(MediaChannelResult result) {
							    	Status status = result.getStatus();
							    	if (status.isSuccess()) {
							       
							    	}
						      }
							});
						}
						catch (IllegalStateException e) {
							e.printStackTrace();
							setPlayLoading(false);
							setIsShowPlayLoading(false);
							return;
						}
						catch (Exception e) {
							e.printStackTrace();
							setPlayLoading(false);
							setIsShowPlayLoading(false);
							return;
						}
						
						// Reached only when load did not throw. The load outcome is not waited
						// for, so playing is marked true before the receiver reports anything.
						// Duration and position restart at 0, and the progress hook gets arg1 =
						// arg2 = 0.
						setIsChromecastPlaying(true);
						
						setPlayDuration(0);
						setPlayCurPosition(0);

						if (mDisplayPlayProgressUIHandler != null) {
							Message msg1 = mDisplayPlayProgressUIHandler.obtainMessage();
							msg1.arg1 = 0;
							msg1.arg2 = 0;
							mDisplayPlayProgressUIHandler.sendMessage(msg1);
						}
						
						// PLAYLIST REFRESH
						for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
							// curPlayTarget becomes the matching playlist entry, not data1 itself,
							// so later changes go to the shared list object. With no match it
							// keeps its previous value, and that target's content ID is what the
							// recovery preferences save at the end.
							if (data1.getFileContentID().equalsIgnoreCase(
									getChromecastPlayDataList().get(idx).getFileContentID())) {
								getChromecastPlayDataList().get(idx).setIsPlaying(true);
								setCurPlayTarget(getChromecastPlayDataList().get(idx));
								
								// Captions count as present unless the subtitle ID equals the
								// constant GetPlayTogetherLinkThread stores when SbtlStgFlId is
								// empty.
								if (!"000000000000000000000000".equalsIgnoreCase(
							    		getCurPlayTarget().getSubtitleContentID())) {
									setIsCaption(true);
								}
								else {
									setIsCaption(false);
								}
							}
							else {
								getChromecastPlayDataList().get(idx).setIsPlaying(false);
							}
						}

						// 1. 자막 기본값 설정
						if (getCurPlayTarget() != null) {
							// Sends the initial caption show or hide message for the new target
							// and refreshes the caption UI hooks.
							initCaptionSetting(getCurPlayTarget());
						}
						
						// 연결된 기기의 정보를 화면에 표시 합니다
						if (IUGoogleCastControlActivity.mIUGoogleCastControllActionBar != null) {
							// When connected and playing, the title uses msg_chrome_playing_in;
							// when connected but not playing, msg_chrome_connect_to. Both read
							// getCastDevice, so a connected state expects a selected device.
							if (getIsDeviceConnected() && getIsChromecastPlaying()) {
								IUGoogleCastControlActivity.mIUGoogleCastControllActionBar
								.setTitle(String.format
										(activity.getApplicationContext().getResources()
												.getString(R.string.msg_chrome_playing_in), 
												"" + getCastDevice().getFriendlyName()
										));
							}
							else if (getIsDeviceConnected() && !getIsChromecastPlaying()) {
								IUGoogleCastControlActivity.mIUGoogleCastControllActionBar
								.setTitle(String.format
										(activity.getApplicationContext().getResources()
												.getString(R.string.msg_chrome_connect_to), 
												"" + getCastDevice().getFriendlyName()
										));
							}
						}

						// SET - SAVE 수신기 재생에 대한 상태
						setIsChromecastPlayingRecoverySetting(mCurBGActivityForChromecastPlay.getApplicationContext(), 
															  true, 
															  getCurPlayTarget().getFileContentID());
					}
					super.handleMessage(msg);
				}
			}
		};
	}
	
	/**
	 * 수신기 장치에서 동영상을 재생을 시작 합니다
	 * @param data
	 * @return [int] 0: 성공, -1: 실패
	 */
	public int playForChromecast(final ChromecastPlayData data) {
		// Returns 0 when a link request was started. It returns -1 when the locks could not be
		// taken or an existing client is disconnected; in that second case the locks just taken
		// stay held. A 0 does not mean playback began, since the load happens later in
		// tryPlayHandler. initHandlerForChromecastPlay must have run first.
		int rFlag = 0;
		
		boolean isGoing = true;
		
		// WIFI 연결유지 - DEVICE 절전모드 UNLOCK
		if (acquireMaintainingCPUActivityAndWifiConnection(mCurBGActivityForChromecastPlay)) {
			
			// 연결이 끊어진 경우
			if (getApiClient() != null && !getApiClient().isConnected()) {
				// Only a client that exists but is not connected stops the play here. A null
				// client passes, and sendMessageToChromecast then sends nothing.
				Toast.makeText(
					 	mCurBGActivityForChromecastPlay.getApplicationContext(), 
					 	mCurBGActivityForChromecastPlay.getApplicationContext().getResources()
					 		.getString(R.string.msg_chrome_disconnect), 
					 		Toast.LENGTH_SHORT)
					 		.show();
			
				isGoing = false;
			}
			else {
			
				ChromecastManager mChromecastManager = ChromecastManager.getInstance();
				
				// 1. 파일제목 삽입 UI KEY
				JSONObject obj = new JSONObject();
				try {
					// Both custom messages go out without a result handler before the link is
					// fetched, so the receiver gets the file name even if the fetch later fails.
					obj.put(IU_LOAD_KEY, "" + data.getFileName());
					mChromecastManager.sendMessageToChromecast(obj, null);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// 2. 순차재생 다음파일 재생 KEY
				obj = new JSONObject();
				try {
					obj.put(IU_NEXTFILE_KEY, 1);
					mChromecastManager.sendMessageToChromecast(obj, null);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				

				// 모든 동영상 재생 요청은 HLS 형식으로 진행되도록 합니다
				setCurPlayStreamMode(ChromecastManager.STREAM_MODE_HLS);

				// 3. 재생준비
				new GetPlayTogetherLinkThread(data, mCurReplayFlagForChromecastPlay, 
											  getCurPlayStreamMode()).start();
				
			}
		}
		else {
			isGoing = false;
		}
		
		if (isGoing) {
			rFlag = 0;
		}
		else {
			rFlag = -1;
		}
		
		return rFlag;
	}

	/**
	 * 자동 순차 재생을 위한 현재 재생진행 파일에 대한 순서정보가 담길 객체
	 */
	public ChromecastPlayData getPreparePlayData() {
		return mPreparePlayData;
	}

	public void setPreparePlayData(ChromecastPlayData mPreparePlayData) {
		this.mPreparePlayData = mPreparePlayData;
	}

	/**
	 * 재생리스트 삭제시 BACKGROUND 저장에 사용될 현재 제거 대상 파일에 대한 정보 설정
	 */
	public void setDeleteData(ChromecastPlayData mDeleteData) {
		this.mDeleteData = mDeleteData;
	}

	/**
	 * 재생리스트 삭제시 BACKGROUND 저장에 사용될 현재 제거 대상 파일에 대한 정보 반환
	 */
	public ChromecastPlayData getDeleteData() {
		return mDeleteData;
	}
	
	public void setIsArrivedPlayerActivity(boolean flag) {
		isArrivedPlayerActivity = flag;
	}
	
	public boolean getIsArrivedPlayerActivity() {
		return isArrivedPlayerActivity;
	}
	
	/**
	 * NOTIFICATION PROCESS
	 */

	@SuppressWarnings("deprecation") 
	public void initNotiReceiver() {
		// Builds three Handlers on the calling thread's Looper, four receivers that forward
		// notification button actions to them, and the PendingIntents for those actions;
		// registerNotiReceiver must follow. The previous handler acts only while connected and
		// playing, and moves to the entry at the current playIndex minus one.
		mChromecastPrevbtnBroadcastReceiverHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				if (getIsDeviceConnected() && getIsChromecastPlaying()) {
					// playIndex is used as a list position. Example: at playIndex 0, get(-1)
					// throws IndexOutOfBoundsException, and the catch shows
					// msg_chrome_no_pre_media.
					int playIdx = getCurPlayTarget().getPlayIndex();
					ChromecastPlayData data = null;
					
					try {
						data = getChromecastPlayDataList().get(playIdx - 1);
						if (data != null) {
							// Stores the control activity and replay = true before playing, so the
							// link thread looks at LastPlayFileLink first for the new file.
							initHandlerForChromecastPlay(mIuChromecastCtrlActivity, true);
							
							// PLAY STREAM
							if (playForChromecast(data) == 0) {
								// 0-2. 이동한 재생파일에 대한 정보 갱신
								Message msg2 = mShowNotificationHandler.obtainMessage();
								// When a request was started, the notification hook gets the new
								// data after 500 ms, and the count hook gets arg1 = new playIndex
								// and arg2 = list size. Playlist flags are then reset so that only
								// matching entries are marked playing.
								msg2.obj = data;
								mShowNotificationHandler.sendMessageDelayed(msg2, 500);
								
								Message msg5 = mDisplayPlayListCountHandler.obtainMessage();
								msg5.obj = new Object();
								msg5.arg1 = data.getPlayIndex();
								msg5.arg2 = getChromecastPlayDataCount();
								mDisplayPlayListCountHandler.sendMessage(msg5);
								

								// 0-3. PLAYLIST REFRESH
								for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
									if (data.getFileContentID().equalsIgnoreCase(
									getChromecastPlayDataList().get(idx).getFileContentID())) {
										getChromecastPlayDataList().get(idx).setIsPlaying(true);
									}
									else {
										getChromecastPlayDataList().get(idx).setIsPlaying(false);
									}
								}
								
								mRefreshChromecastPlayListUIHandler.sendEmptyMessage(0);
							}
							else {
								Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
											   mIuChromecastCtrlActivity.getApplicationContext().getResources().
											   getString(R.string.msg_chrome_cannot_play), Toast.LENGTH_SHORT).show();
							}
							
						}
						else {
							Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
										   mIuChromecastCtrlActivity.getApplicationContext().getResources().
										   getString(R.string.msg_chrome_no_pre_media), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
									   mIuChromecastCtrlActivity.getApplicationContext().getResources().
									   getString(R.string.msg_chrome_no_pre_media), Toast.LENGTH_SHORT).show();
					}
				}
				super.handleMessage(m);
			}
		};
		
		mChromecastNextbtnBroadcastReceiverHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				if (getIsDeviceConnected() && getIsChromecastPlaying()) {
					int playIdx = getCurPlayTarget().getPlayIndex();
					ChromecastPlayData data = null;

					try {
						// The same flow as the previous handler, using playIndex plus one. From
						// the last entry, get(size) throws and msg_chrome_end is shown.
						data = getChromecastPlayDataList().get(playIdx + 1);
						if (data != null) {
							initHandlerForChromecastPlay(mIuChromecastCtrlActivity, true);
							
							// PLAY STREAM
							if (playForChromecast(data) == 0) {
								// 0-2. 이동한 재생파일에 대한 정보 갱신
								Message msg2 = mShowNotificationHandler.obtainMessage();
								msg2.obj = data;
								mShowNotificationHandler.sendMessageDelayed(msg2, 500);
								
								Message msg5 = mDisplayPlayListCountHandler.obtainMessage();
								msg5.obj = new Object();
								msg5.arg1 = data.getPlayIndex();
								msg5.arg2 = getChromecastPlayDataCount();
								mDisplayPlayListCountHandler.sendMessage(msg5);
								

								// 0-3. PLAYLIST REFRESH
								for (int idx = 0; idx < getChromecastPlayDataCount(); idx++) {
									if (data.getFileContentID().equalsIgnoreCase(
									getChromecastPlayDataList().get(idx).getFileContentID())) {
										getChromecastPlayDataList().get(idx).setIsPlaying(true);
									}
									else {
										getChromecastPlayDataList().get(idx).setIsPlaying(false);
									}
								}
								
								mRefreshChromecastPlayListUIHandler.sendEmptyMessage(0);
							}
							else {
								Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
											   mIuChromecastCtrlActivity.getApplicationContext().getResources().
											   getString(R.string.msg_chrome_no_play), Toast.LENGTH_SHORT).show();
							}
							
						}
						else {
							Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
										   mIuChromecastCtrlActivity.getApplicationContext().getResources().
										   getString(R.string.msg_chrome_end), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mIuChromecastCtrlActivity.getApplicationContext(), 
									   mIuChromecastCtrlActivity.getApplicationContext().getResources().
									   getString(R.string.msg_chrome_end), Toast.LENGTH_SHORT).show();
					}
				}
				super.handleMessage(m);
			}
		};
		
		mChromecastPlayandpausebtnBroadcastReceiverHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Acts only while connected and playing, and only when
				// mNotificationplayAndPauseChangeUIHandler is set. mNotiIsPlaying, not the
				// receiver's reported state, decides whether this press pauses or plays.
				if (getIsDeviceConnected() && getIsChromecastPlaying()) {
					if (mNotificationplayAndPauseChangeUIHandler != null) {
						// 재생 중이라면 일시정지
						if (getNotiIsPlaying()) {
							try {
								// Pause path: sends the custom pause message, updates the UI at
								// once with what 0 and the play-button hook, asks
								// RemoteMediaPlayer to pause, and repeats the same UI update when
								// the pause succeeds.
								JSONObject obj = new JSONObject();
								try {
									obj.put(IU_PLAYPAUSE_KEY, "pause");
									sendMessageToChromecast(obj, null);
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								
								mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(0);
								if (mDisplayPlayBtnShowHandler != null) {
									mDisplayPlayBtnShowHandler.sendEmptyMessage(0);
								}
								PendingResult<MediaChannelResult> pendingResult = null;
								pendingResult = getRemoteMediaPlayer().pause(getApiClient());
								ResultCallback<MediaChannelResult> resultCallback = new ResultCallback<MediaChannelResult>() {
									@Override
										public void onResult(MediaChannelResult result) {
											Status status = result.getStatus();
											if (status.isSuccess()) {
												mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(0);
												if (mDisplayPlayBtnShowHandler != null) {
													mDisplayPlayBtnShowHandler.sendEmptyMessage(0);
												}
											}
									}
								};
								pendingResult.setResultCallback(resultCallback);
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						} 
						// 재생
						else {
							try {
								JSONObject obj = new JSONObject();
								try {
									obj.put(IU_PLAYPAUSE_KEY, "play");
									sendMessageToChromecast(obj, null);
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								// The play path mirrors pause, using what 1 and the pause-button
								// hook.
								mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(1);
								if (mDisplayPauseBtnShowHandler != null) {
									mDisplayPauseBtnShowHandler.sendEmptyMessage(0);
								}
								PendingResult<MediaChannelResult> pendingResult = getRemoteMediaPlayer().play(getApiClient());
								pendingResult.setResultCallback(new ResultCallback<MediaChannelResult>() {
								@Override
									public void onResult(MediaChannelResult result) {
										Status status = result.getStatus();
										if (status.isSuccess()) {
											mNotificationplayAndPauseChangeUIHandler.sendEmptyMessage(1);
											if (mDisplayPauseBtnShowHandler != null) {
												mDisplayPauseBtnShowHandler.sendEmptyMessage(0);
											}
									   }
								 }
							    });
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// The flag flips after either path, even when a request threw inside its
						// try block. Example: with the flag true, a press sends pause and sets it
						// to false, so the next press sends play.
						setNotiIsPlaying(!getNotiIsPlaying());
					}
				}
				super.handleMessage(msg);
			}
		};

		ChromecastPrevbtnBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				// Each receiver compares its action ignoring case and forwards to its handler;
				// with a null handler the press is dropped.
				if (intent.getAction() != null) {
					if (intent.getAction().equalsIgnoreCase("com.fentevel.externalinput.chromecast.prevbtn")) {
						if (mChromecastPrevbtnBroadcastReceiverHandler != null)
							mChromecastPrevbtnBroadcastReceiverHandler.sendEmptyMessage(0);
					}
				}
			}
		};

		ChromecastNextbtnBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				if (intent.getAction() != null) {
					if (intent.getAction().equalsIgnoreCase("com.fentevel.externalinput.chromecast.nextbtn")) {
						if (mChromecastNextbtnBroadcastReceiverHandler != null)
							mChromecastNextbtnBroadcastReceiverHandler.sendEmptyMessage(0);
					}
				}
			}
		};

		ChromecastPlayandpausebtnBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				if (intent.getAction() != null) {
					if (intent.getAction().equalsIgnoreCase("com.fentevel.externalinput.chromecast.pauseplaybtn")) {
						if (mChromecastPlayandpausebtnBroadcastReceiverHandler != null) {
							mChromecastPlayandpausebtnBroadcastReceiverHandler.sendEmptyMessage(0);
						}
					}
				}
			}
		};
		
		ChromecastGoControlViewBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				if (intent.getAction() != null) {
					if (intent.getAction().equalsIgnoreCase("com.fentevel.externalinput.chromecast.gocontrol")) {
						// NEW_TASK is required to start an activity from a receiver's context.
						// CLEAR_TOP with SINGLE_TOP brings back an existing control screen instead
						// of stacking another. Closing system dialogs afterwards collapses the
						// notification shade.
						Intent intent2 = new Intent(context, com.fentevel.ishootgroups02.play.IUGoogleCastControlActivity.class);
                		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                				         Intent.FLAG_ACTIVITY_CLEAR_TOP |
                				         Intent.FLAG_ACTIVITY_SINGLE_TOP);
   						context.startActivity(intent2);

					    Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					    context.sendBroadcast(it);
					}
				}
			}
		};

		// These action strings match the receivers above and the filters in registerNotiReceiver.
		Intent contentIntent = new Intent("com.fentevel.externalinput.chromecast.gocontrol");
		Intent prevBtnIntent = new Intent("com.fentevel.externalinput.chromecast.prevbtn");
		Intent pauseplayBtnIntent = new Intent("com.fentevel.externalinput.chromecast.pauseplaybtn");
		Intent nextBtnIntent = new Intent("com.fentevel.externalinput.chromecast.nextbtn");
		
		// PendingIntents are built only when the control activity is known. All of them use
		// request code 0, but their actions differ, so they stay distinct; FLAG_UPDATE_CURRENT
		// refreshes an existing match.
		if (mIuChromecastCtrlActivity != null) {
			piContent = PendingIntent.getBroadcast(mIuChromecastCtrlActivity.getApplicationContext(), 0, 
												   contentIntent,
												   PendingIntent.FLAG_UPDATE_CURRENT);
			piPrevious = PendingIntent.getBroadcast(mIuChromecastCtrlActivity.getApplicationContext(), 0, 
													prevBtnIntent,
													PendingIntent.FLAG_UPDATE_CURRENT);
			piPausePlay = PendingIntent.getBroadcast(mIuChromecastCtrlActivity.getApplicationContext(), 0, 
													 pauseplayBtnIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			piNext = PendingIntent.getBroadcast(mIuChromecastCtrlActivity.getApplicationContext(), 0, 
												nextBtnIntent, 
												PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
	
	/**
	 * Registers each receiver for its single action on c. initNotiReceiver must have run so the
	 * receiver fields are set, and unregistering has to use the same context.
	 */
	public void registerNotiReceiver(android.content.Context c) {
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.fentevel.externalinput.chromecast.gocontrol");
		c.registerReceiver(ChromecastGoControlViewBroadcastReceiver, intentFilter1);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.fentevel.externalinput.chromecast.prevbtn");
		c.registerReceiver(ChromecastPrevbtnBroadcastReceiver, intentFilter2);
		
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("com.fentevel.externalinput.chromecast.pauseplaybtn");
		c.registerReceiver(ChromecastPlayandpausebtnBroadcastReceiver, intentFilter3);
		
		IntentFilter intentFilter4 = new IntentFilter();
		intentFilter4.addAction("com.fentevel.externalinput.chromecast.nextbtn");
		c.registerReceiver(ChromecastNextbtnBroadcastReceiver, intentFilter4);
	}
	
	public void unRegisterNotiReceiver(android.content.Context context) {
		try {
			// Unregisters in registration order. An exception, such as a receiver that was not
			// registered, is swallowed and skips the receivers after it.
			context.unregisterReceiver(ChromecastGoControlViewBroadcastReceiver);
			context.unregisterReceiver(ChromecastPrevbtnBroadcastReceiver);
			context.unregisterReceiver(ChromecastPlayandpausebtnBroadcastReceiver);
			context.unregisterReceiver(ChromecastNextbtnBroadcastReceiver);
		}
		catch(Exception e) {
			
		}
	}
	
	/**
	 * 수신장치에 사용자 정의 채널 메시지를 전달
	 * IU FRONTEND API
	 * @param jobjData
	 * @param sendHandler 전송 시작(1)/완료(0) 알림을 받을 핸들러
	 */
	public void sendMessageToChromecast(JSONObject jobjData, final Handler sendHandler) {
		// Notifies sendHandler with what 1 before sending, and with what 0 when the send result
		// arrives or the send throws. With a null mApiClient nothing is sent and the handler
		// receives only the 1. A failed status is not acted on.
		if (sendHandler != null) {
			sendHandler.sendEmptyMessage(1);
		}
		
		if (mApiClient != null) {
			try {
				PendingResult<Status> pendingResult;
				// The JSON is sent as its string form on the custom namespace IU_CC_URN.
				pendingResult = Cast.CastApi.sendMessage(mApiClient,
						ChromecastManager.IU_CC_URN, jobjData.toString());
				
				ResultCallback<Status> resultCallback = new ResultCallback<Status>() {
					@Override
						public void onResult(Status result) {
							if (sendHandler != null) {
								sendHandler.sendEmptyMessage(0);
							}
							
							if (!result.isSuccess()) {
								
							}
						}
				};
				pendingResult.setResultCallback(resultCallback);
			}
			catch (Exception e) {
				e.printStackTrace();
				if (sendHandler != null) {
					sendHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * 수신장치를 통한 동영상 재생을 위한 준비 THREAD
	 * 
	 */
	public class GetPlayTogetherLinkThread extends Thread {
		/**
		 * An inner class, so it can post to the outer instance's tryPlayHandler. It runs the web
		 * request off the UI thread, and each failure path posts a message with obj null.
		 */
		private ChromecastPlayData data;
		private boolean isReplay;
		private int playMode;
		
		/**
		 * playMode picks both the flag on the link request and whether presets are read as HLS
		 * (TS) or MP4.
		 */
		public GetPlayTogetherLinkThread(ChromecastPlayData data, boolean isReplay, int playMode) {
			this.data = data;
			this.isReplay = isReplay;
			this.playMode = playMode;
		}
		@Override
		public void run() {
			DataManager mDataManager = DataManager.getInstance();
			NetworkUserServiceByJSON mWebService = NetworkUserServiceByJSON.getInstance();
			JSONObject json;
			JSONObject linkObj = null;
			JSONArray presetArray = new JSONArray();
			boolean tmpIsGoing = true;
			String checkSbtlFlIdStr;
			boolean checkEncSubtitle = false;

			String validationStr;
			json = new JSONObject(); 
			
			// 재생 모드에 따라 HLS 또는 MP4 재생 링크 정보를 요청합니다.
			try {
				// The two requests differ only in the last flag, which is true for HLS. Any
				// exception, including a non-numeric shooting ID in parseInt, posts the failure
				// message and ends the thread.
				if (playMode == ChromecastManager.STREAM_MODE_HLS) {
					json = mWebService.LinkForChromecastPlay(Integer.parseInt(data.getShootingID()), 
						 data.getDetailShootID(), data.getFileContentID(), "256", 
						 ContentData.CONTENT_TYPE_VOD, mDataManager.getAccessToken(), true);
				}
				else {
					json = mWebService.LinkForChromecastPlay(Integer.parseInt(data.getShootingID()), 
						     data.getDetailShootID(), data.getFileContentID(), "256", 
							 ContentData.CONTENT_TYPE_VOD, mDataManager.getAccessToken(), false);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				
				Message msg1 = tryPlayHandler.obtainMessage();
				msg1.obj = null;
				tryPlayHandler.sendMessage(msg1);
				tmpIsGoing = false;
				return;
			}
			
			// A replay looks at LastPlayFileLink first and a fresh play at FirstFileLink; a
			// missing object fails the play.
			if (isReplay) {
				try { linkObj = json.getJSONObject("LastPlayFileLink"); }
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}
			}
			else {
				try { linkObj = json.getJSONObject("FirstFileLink"); }
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}
			}
			try { validationStr = linkObj.getString("Url"); }
			catch (JSONException e1) {
				e1.printStackTrace();
				Message msg1 = tryPlayHandler.obtainMessage();
				msg1.obj = null;
				tryPlayHandler.sendMessage(msg1);
				tmpIsGoing = false;
				return;
			}
			// If the chosen link's Url is blank or the text null, the other link object is used
			// instead. Example: a replay whose LastPlayFileLink Url is the text null switches to
			// FirstFileLink. The fallback's Url is read below without this check.
			if (validationStr.equalsIgnoreCase("") || 
			    validationStr.equalsIgnoreCase("null") || 
			    validationStr == null) {
				if (isReplay) {
					try { linkObj = json.getJSONObject("FirstFileLink"); }
					catch (JSONException e) {
						e.printStackTrace();
						Message msg1 = tryPlayHandler.obtainMessage();
						msg1.obj = null;
						tryPlayHandler.sendMessage(msg1);
						tmpIsGoing = false;
						return;
					}
				}
				else {
					try { linkObj = json.getJSONObject("LastPlayFileLink"); }
					catch (JSONException e) {
						e.printStackTrace();
						Message msg1 = tryPlayHandler.obtainMessage();
						msg1.obj = null;
						tryPlayHandler.sendMessage(msg1);
						tmpIsGoing = false;
						return;
					}
				}
			}
	    
			// The failure message is posted here without a return, and the remaining steps are in
			// the else branch, so the thread ends either way.
			if (linkObj == null) {
				Message msg1 = tryPlayHandler.obtainMessage();
				msg1.obj = null;
				tryPlayHandler.sendMessage(msg1);
				tmpIsGoing = false;
			}
			else {
				try { data.setPlayUrl(linkObj.getString("Url")); }
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}
			    
				// PlayTime is multiplied by 1000 before being stored. Example: 95 becomes 95000.
				try { data.setLastPlayTime((long)(linkObj.getInt("PlayTime") * 1000)); }
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}
				  
				// FileUID is trimmed. Url, PlayTime and FileUID are all required, and a missing
				// one fails the play.
				try { data.setFileUID(linkObj.getString("FileUID").trim()); }
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}
						    
								
				// 1.1 필수 자막 존재 확인
				checkSbtlFlIdStr = "";
				// SbtlFlId is optional: a missing key is logged and the default stays. Any
				// non-empty value sets encSubtitle, which makes initCaptionSetting start with
				// captions hidden.
				try {
					checkSbtlFlIdStr = linkObj.getString("SbtlFlId");
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				checkEncSubtitle = false;
				if ("".equalsIgnoreCase(checkSbtlFlIdStr)) {
					checkEncSubtitle = false;
				}
				else {
					checkEncSubtitle = true;
				}
				data.setEncSubtitle(checkEncSubtitle);

				// 1.2 필수 자막 존재 확인 2
				try {
					// SbtlStgFlId is required; an empty value is replaced by the constant that
					// tryPlayHandler treats as no captions. FileCvtInfo, the array of available
					// presets, is required too.
					if (!"".equalsIgnoreCase(linkObj.getString("SbtlStgFlId"))) {
						data.setSubtitleContentID(linkObj.getString("SbtlStgFlId"));
					}
					else {
						data.setSubtitleContentID("000000000000000000000000");
					}
	
					presetArray = new JSONArray();
					presetArray = linkObj.getJSONArray("FileCvtInfo");
				}
				catch (JSONException e) {
					e.printStackTrace();
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
					tmpIsGoing = false;
					return;
				}

				// 2. 해상도 지원 범위 결정
				data.setEnableHDPlay(false);
				// All capability flags are cleared first, so values from an earlier fetch into the
				// same data object do not carry over.
				data.setEnableHLSPlay(false);
				data.setIsEnc256pMP4(false);
				data.setIsEnc640pMP4(false);
				data.setIsEnc720pMP4(false);
				data.setIsEnc1080pMP4(false);
				data.setIsEnc256pTS(false);
				data.setIsEnc640pTS(false);
				data.setIsEnc720pTS(false);
				data.setIsEnc1080pTS(false);
				
				// HLS STREAMING 지원 모드
				if (playMode == ChromecastManager.STREAM_MODE_HLS) {
					// HLS mode: each element equal to 256, 640, 720 or 1080 sets its TS flag and
					// turns HLS on. Example: ["256","720"] gives 256TS, 720TS and HLS on. An array
					// with none of these leaves HLS off. MP4 flags stay false in this mode.
					for (int idx = 0; idx < presetArray.length(); idx++) {
						try { 
							if ("256".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc256pTS(true);
								data.setEnableHLSPlay(true);
							}
							else if ("640".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc640pTS(true);
								data.setEnableHLSPlay(true);
							}
							else if ("720".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc720pTS(true);
								data.setEnableHLSPlay(true);
							}
							else if ("1080".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc1080pTS(true);
								data.setEnableHLSPlay(true);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							tmpIsGoing = false;
							break;
						}
					}
				}
				else {
					// MP4 mode sets MP4 flags only. HD is recomputed after each element from the
					// 720 flag, so at the end HD is on exactly when 720 appeared. Example:
					// ["256","1080"] leaves HD off.
					for (int idx = 0; idx < presetArray.length(); idx++) {
						try { 
							if ("256".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc256pMP4(true);
							}
							else if ("640".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc640pMP4(true);
							}
							else if ("720".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc720pMP4(true);
							}
							else if ("1080".equalsIgnoreCase(presetArray.getString(idx))) {
								data.setIsEnc1080pMP4(true);
							}
							
							if (data.getIsEnc720pMP4()) {
								data.setEnableHDPlay(true);
							}
							else {
								data.setEnableHDPlay(false);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							tmpIsGoing = false;
							break;
						}
					}
				}
				
				// Here tmpIsGoing is false only when a preset element could not be read and the
				// scan stopped.
				if (!tmpIsGoing) {
					Message msg1 = tryPlayHandler.obtainMessage();
					msg1.obj = null;
					tryPlayHandler.sendMessage(msg1);
				}
				else {
					// 파일 분석이 완료되었으므로 재생 준비를 위한
					// 시그널 코드 핸들러를 전달 합니다
					Message msg1 = tryPlayHandler.obtainMessage();
					// On success, obj carries the filled data and arg1 is 1 for a replay or 0
					// otherwise.
					msg1.obj = data;
					if (isReplay) {
						msg1.arg1 = 1;
					}
					else {
						msg1.arg1 = 0;
					}
					tryPlayHandler.sendMessage(msg1);
					super.run();
				}
			}
		}
	}
	
	/**
	 * No checks; tryPlayHandler resets both to 0 on each load, and clear sets them back to -1.
	 */
	public void setPlayDuration(int playDuration) {
		this.playDuration = playDuration;
	}
	
	public void setPlayCurPosition(int playCurPosition) {
		this.playCurPosition = playCurPosition;
	}
	
	public int getPlayDuration() {
		return this.playDuration;
	}
	
	public int getPlayCurPosition() {
		return this.playCurPosition;
	}
	
	/**
	 * Writes a snapshot of the in-memory playlist into the SQLite table on a background thread.
	 */
	private class SaveDBThread extends Thread {
		private android.content.Context context;
		private ArrayList<ChromecastPlayData> items;
		
		// INIT PROCESS
		public SaveDBThread(android.content.Context c) {
			// The list is copied on the constructing thread, so playlist changes after start() do
			// not change which entries are saved. The entry objects themselves are shared, not
			// copied.
			this.context = c;
			this.items = new ArrayList<ChromecastPlayData>(getChromecastPlayDataList());
		}
		
		// THREAD PROCESS
		public void run() {
			super.run();
			
			// The class-level lock stops two snapshot threads from interleaving their delete and
			// insert steps. Rows are inserted only after the table was cleared successfully.
			synchronized (SaveDBThread.class) {
				if (deleteAllChromecastPlayListDB(context)) {
					for (int idx = 0; idx < items.size(); idx++) {
					    insertChromecastPlayListDB(context, items.get(idx));
					}
				}
			}
			try {
				Thread.sleep(100);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Plain setters and getters for the notification state; only the play/pause flag is read
	 * inside this class.
	 */
	public void setNotiIsPlaying(boolean isPlaying) {
		this.mNotiIsPlaying = isPlaying;
	}
	
	public void setNotiView(RemoteViews notiView) {
		this.mNotiView = notiView;
	}
	
	public void setNotiBuilder(NotificationCompat.Builder notiBuilder) {
		this.mNotiBuilder = notiBuilder;
	}
	
	public void setNotiManager(NotificationManager manager) {
		this.mNotiManager = manager;
	}
	
	public boolean getNotiIsPlaying() {
		return this.mNotiIsPlaying;
	}
	
	public RemoteViews getNotiView() {
		return this.mNotiView;
	}
	
	public NotificationCompat.Builder getNotiBuilder() {
		return this.mNotiBuilder;
	}
	
	public NotificationManager getNotiManager() {
		return this.mNotiManager;
	}

	public void setIsStartSeeking(boolean isSeeking) {
		this.mIsStartSeeking = isSeeking;
	}
	
	public boolean getIsStartSeeking() {
		return this.mIsStartSeeking;
	}
	
	/**
	 * SHARED PREFERENCE
	 */
	private String getPreferences(Context context, String key){
		// Every key lives in the private pref_pt_cast file; a missing key reads as the empty
		// default.
		SharedPreferences pref = context.getSharedPreferences("pref_pt_cast", Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	private void savePreferences(Context context, String key, String value){
		// commit writes synchronously on the caller's thread, which is the handler's thread when a
		// play starts. Its boolean result is not checked.
		SharedPreferences pref = context.getSharedPreferences("pref_pt_cast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit(); //저장하기 위해 editor 객체 선언
		editor.putString(key, value);
		editor.commit(); //저장
	}
	
	private void removePreferences(Context context, String key){
		SharedPreferences pref = context.getSharedPreferences("pref_pt_cast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	private void removeAllPreferences(Context context){
		// Clears every key in the file. setIsChromecastPlayingRecoverySetting calls it when
		// playback stops.
		SharedPreferences pref = context.getSharedPreferences("pref_pt_cast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
    /**
     * DB PROCESS
     */
	// PLAYLIST 를 DB 적용 하기 위한 내부 로직 --
	/**
	 * 재생된 시간, 파라메터를 DB 적용 합니다 - 리스트 표시, 이어보기, 선택적 해상도 재생에서 사용
	 */
	public void insertChromecastPlayListDB(android.content.Context activity, ChromecastPlayData data) {
		// Opens a fresh helper on chromecastplaylist.db, version 1, for each call and closes it
		// after one insert. Booleans are stored as 1 or 0, and lastPlayTime as decimal text that
		// getChromecastPlayListDBForRecovery parses back with Long.parseLong. The insert result is
		// not checked.
		ChromecastDBOpenHelper chromecastPlayListDBHelper = new ChromecastDBOpenHelper(activity, "chromecastplaylist.db", null, 1);
		SQLiteDatabase chromecastPlayListDB;
		ContentValues values;
		
		chromecastPlayListDB = chromecastPlayListDBHelper.getWritableDatabase();
		values = new ContentValues();
		values.put("shootingID", data.getShootingID());
		values.put("detailShootID", data.getDetailShootID());
		values.put("fileContentID", data.getFileContentID());
		values.put("fileUID", data.getFileUID());
		values.put("fileStgId", data.getFileStgID());
		values.put("subtitleContentID", data.getSubtitleContentID());
		values.put("thumbID", data.getThumbID());
		values.put("playUrl", data.getPlayUrl());
		values.put("lastPlayTime", "" + data.getLastPlayTime()); 
		values.put("fileName", data.getFileName());
		values.put("memo", data.getMemo());
		
		// 현재 재생 되고 있는 아이템의 리스트상에서의 index 정보
		values.put("playIndex", data.getPlayIndex());
		
		values.put("isPlaying", (data.getIsPlaying() ? 1 : 0));
		values.put("isReplaying", (data.getIsReplaying() ? 1 : 0));
		
		values.put("isEncSubtitle", (data.getEncSubtitle() ? 1 : 0));
		values.put("enableHDPlay", (data.getEnableHDPlay() ? 1 : 0));

		values.put("enableHLSPlay", (data.getEnableHLSPlay() ? 1 : 0));
		values.put("isEnc1080pMP4", (data.getIsEnc1080pMP4() ? 1 : 0));
		values.put("isEnc720pMP4",  (data.getIsEnc720pMP4() ? 1 : 0));
		values.put("isEnc640pMP4",  (data.getIsEnc640pMP4() ? 1 : 0));
		values.put("isEnc256pMP4",  (data.getIsEnc256pMP4() ? 1 : 0));
		values.put("isEnc1080pTS",  (data.getIsEnc1080pTS() ? 1 : 0));
		values.put("isEnc720pTS",   (data.getIsEnc720pTS() ? 1 : 0));
		values.put("isEnc640pTS",   (data.getIsEnc640pTS() ? 1 : 0));
		values.put("isEnc256pTS",   (data.getIsEnc256pTS() ? 1 : 0));
		
		chromecastPlayListDB.insert("chromecastplaylist", null, values);
		chromecastPlayListDBHelper.close();
	}

	/**
	 * 실제사용 DB와 관계없이 따로 PLAYLIST 및 수신기에 대한 데이터를 보관하기 위한 용도 Special_DB
	 */
	public boolean deleteAllChromecastPlayListDB(android.content.Context context) {
		// Returns the helper's setClear result; the helper is closed on both paths. SaveDBThread
		// inserts rows only when this returns true.
		boolean rFlag = false;
		
		ChromecastDBOpenHelper chromecastPlayListDBHelper = new ChromecastDBOpenHelper(context, "chromecastplaylist.db", null, 1);
		SQLiteDatabase chromecastPlayListDB;
		
		chromecastPlayListDB = chromecastPlayListDBHelper.getWritableDatabase();
		
		if (chromecastPlayListDBHelper.setClear(chromecastPlayListDB)) {
			rFlag = true;
			chromecastPlayListDBHelper.close();
		}
		else {
			rFlag = false;
			chromecastPlayListDBHelper.close();
		}
		
		return rFlag;
	}
	
	/**
	 * 실제사용 DB와 관계없이 따로 PLAYLIST 및 수신기에 대한 데이터를 보관하기 위한 용도 Special_DB 내의 특정 아이템을 삭제 합니다
	 */
	public void deleteChromecastPlayListDB(android.content.Context activity, ChromecastPlayData data) {
		// Deletes rows whose fileContentID column matches the data's ID. SQLite does this
		// comparison, unlike the in-memory list, which compares with equalsIgnoreCase.
		ChromecastDBOpenHelper chromecastPlayListDBHelper = new ChromecastDBOpenHelper(activity, "chromecastplaylist.db", null, 1);
		SQLiteDatabase chromecastPlayListDB;
		String targetID = data.getFileContentID();
		chromecastPlayListDB = chromecastPlayListDBHelper.getWritableDatabase();
		chromecastPlayListDB.delete("chromecastplaylist", "fileContentID=?", new String[]{ "" + targetID });
		chromecastPlayListDBHelper.close();
	}

	/**
	 * 액티비티를 점유에 사라졌을 때 또는 애플리케이션 재접근등 불의의 재생 복구를 진행 했을때 필요한
	 * 재생 리스트를 DB로부터 가져 옵니다
	 */
	public ArrayList<ChromecastPlayData> getChromecastPlayListDBForRecovery(android.content.Context context) {
		// Rebuilds ChromecastPlayData objects from every row. No ordering is requested, and
		// playIndex and the playing flags come back exactly as saved. A lastPlayTime that is not a
		// number makes Long.parseLong throw out of this method.
		ArrayList<ChromecastPlayData> tmpList = new ArrayList<ChromecastPlayData>();
		ChromecastDBOpenHelper chromecastPlayListDBHelper = new ChromecastDBOpenHelper(context, "chromecastplaylist.db", 
		                                                                         null, 1);
		SQLiteDatabase chromecastPlayListDB;
		
		tmpList.clear();
		
		chromecastPlayListDB = chromecastPlayListDBHelper.getReadableDatabase();

		Cursor c = chromecastPlayListDB.query("chromecastplaylist", 
				              null, null, null, null, null, null);
		while (c.moveToNext()) {
		    c.getInt(c.getColumnIndex("_id"));
		    
		    ChromecastPlayData data = new ChromecastPlayData();
		    data.setShootingID(c.getString(c.getColumnIndex("shootingID")));
		    data.setDetailShootID(c.getString(c.getColumnIndex("detailShootID")));
		    data.setFileContentID(c.getString(c.getColumnIndex("fileContentID")));
		    data.setFileUID(c.getString(c.getColumnIndex("fileUID")));
		    data.setFileStgID(c.getString(c.getColumnIndex("fileStgId")));
		    data.setSubtitleContentID(c.getString(c.getColumnIndex("subtitleContentID")));
		    data.setThumbID(c.getString(c.getColumnIndex("thumbID")));
		    data.setPlayUrl(c.getString(c.getColumnIndex("playUrl")));
		    data.setLastPlayTime(Long.parseLong(c.getString(c.getColumnIndex("lastPlayTime"))));
		    data.setFileName(c.getString(c.getColumnIndex("fileName")));
		    data.setMemo(c.getString(c.getColumnIndex("memo")));
		    
		    data.setPlayIndex(c.getInt(c.getColumnIndex("playIndex")));
		    // Stored 1 maps to true and any other integer to false, matching the 1 or 0 that
		    // insertChromecastPlayListDB writes.
		    data.setIsPlaying(1 == (c.getInt(c.getColumnIndex("isPlaying"))));
		    data.setIsReplaying(1 == (c.getInt(c.getColumnIndex("isReplaying"))));
		    
		    data.setEncSubtitle(1 == (c.getInt(c.getColumnIndex("isEncSubtitle"))));
		    data.setEnableHDPlay(1 == (c.getInt(c.getColumnIndex("enableHDPlay"))));
		    
		    data.setEnableHLSPlay(1 == (c.getInt(c.getColumnIndex("enableHLSPlay"))));
		    data.setIsEnc1080pMP4(1 == (c.getInt(c.getColumnIndex("isEnc1080pMP4"))));
		    data.setIsEnc720pMP4(1 == (c.getInt(c.getColumnIndex("isEnc720pMP4"))));
		    data.setIsEnc640pMP4(1 == (c.getInt(c.getColumnIndex("isEnc640pMP4"))));
		    data.setIsEnc256pMP4(1 == (c.getInt(c.getColumnIndex("isEnc256pMP4"))));
		    data.setIsEnc1080pTS(1 == (c.getInt(c.getColumnIndex("isEnc1080pTS"))));
		    data.setIsEnc720pTS(1 == (c.getInt(c.getColumnIndex("isEnc720pTS"))));
		    data.setIsEnc640pTS(1 == (c.getInt(c.getColumnIndex("isEnc640pTS"))));
		    data.setIsEnc256pTS(1 == (c.getInt(c.getColumnIndex("isEnc256pTS"))));
		    
		    tmpList.add(data);
		}
		
		c.close();
		chromecastPlayListDBHelper.close();
		return tmpList;
	}
	
	/**
	 * for save locale
	 * @return
	 */
    public String getAppLocale() {
    	// Returns only ko or en. DataManager's language is used unless it is dev, in which case
    	// the device language is used; anything other than ko becomes en. Examples: ja gives en,
    	// and dev on a Korean-language device gives ko. Both init methods use this to pick the
    	// receiver application ID.
    	String _local = null;
		
		if ("dev".equalsIgnoreCase(DataManager.getInstance().getLanguage())) {
			_local = Locale.getDefault().getLanguage();
		}
		else {
			_local = DataManager.getInstance().getLanguage();
		}
		
        if (!"ko".equalsIgnoreCase(_local)) {
        	_local = "en";
        }
		
		return _local;
    }    
}
