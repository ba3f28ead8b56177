package com.fentevel.ishootgroups02.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fentevel.ImageGetter;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.ishootgroups02.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls playback on a connected Cast device: transport buttons, seek bar, drag-to-change
 * volume, the play list and caption settings. The manager singleton drives the UI by posting to
 * the handlers created here.
 */
public class IUGoogleCastControlActivity extends ActionBarActivity {

	public Activity						myActivity;
    private boolean                     bNaviUpdate                 = true;
    double                              nowSeekTime                 = 0.0;
    float                               player_sound                = 0.0f;

	public Menu							mIUGoolgleCastControllMenu;

	private Toast 						mToast;

	public ChromecastManager 			mChromecastManager;
	public RemoteMediaPlayer 			mRemoteMediaPlayer;
	public GoogleApiClient 				mApiClient;
	public CastDevice 					mSelectedDevice;



	// ########################
	// # NO-CONNECTION AREA
	// ########################
	public RelativeLayout				mNotConnectionLayout;
	public RelativeLayout				mControlLayout;
	

	// ########################
	// # PLAY-CONTROL AREA
	// ########################
	private TextView					mTxtPlayListCount;
	private TextView					mTxtEmptyPlayList;

	private ImageView					mBtnPlayAndPause;	
	private ImageView					mBtnSeekPrev;
	private ImageView					mBtnSeekForward;
	private ImageView					mBtnPrevFile;
	private ImageView					mBtnNextFile;
	private ImageView					mBtnSound;
	private TextView					timeLeft;
	private TextView					timeRight;
	private SeekBar						playSeekBar;
	

	// #######################
	// # PLAY-LIST AREA
	// #######################
	private ChromecastPlayListArrayAdapter   mPlayListArrayAdapter;
	private DragSortListView						mListViewPlayList;
	private DragSortController				mController;
	public boolean                      	dragEnabled                 = true;
	

	// #######################
	// # SEEK/VOLUME AREA
	// #######################
	private GestureDetector        			mDoubleClickListener;
	private Handler     					mCheckShowSoundAreaHandler;
	int                         			action;
	boolean                     			start_action;


	// #######################
	// # CAPTION CONTROL AREA
	// #######################
	private ImageView             			mBtnCaptionSetting;
	private ImageView             			mBtnCaptionSettingClose;
	private RelativeLayout        			mLayoutCaptionSetting;
	private LinearLayout          			mLayoutCaptionShow;
	private LinearLayout          			mLayoutCaptionHide;
	private ImageView             			mCheckCaptionShow;
	private ImageView             			mCheckCaptionHide;

	private LinearLayout          			mLayoutCaptionAlginLeft;
	private LinearLayout          			mLayoutCaptionAlginCenter;
	private LinearLayout          			mLayoutCaptionAlginRight;
	private ImageView             			mCheckCaptionAlginLeft;
	private ImageView             			mCheckCaptionAlginCenter;
	private ImageView             			mCheckCaptionAlginRight;

	private LinearLayout          			mLayoutCaptionAlginTop;
	private LinearLayout          			mLayoutCaptionAlginBottom;
	private ImageView             			mCheckCaptionAlginTop;
	private ImageView             			mCheckCaptionAlginBottom;

	private RelativeLayout        			mLayoutCaptionColorWhite;
	private RelativeLayout        			mLayoutCaptionColorYellow;
	private RelativeLayout        			mLayoutCaptionColorGreen;
	private RelativeLayout        			mLayoutCaptionColorBlue;
	private RelativeLayout        			mLayoutCaptionColorRed;
	private RelativeLayout        			mLayoutCaptionColorBlack;
	private ImageView             			mCheckCaptionColorWhite;
	private ImageView             			mCheckCaptionColorYellow;
	private ImageView             			mCheckCaptionColorGreen;
	private ImageView             			mCheckCaptionColorBlue;
	private ImageView             			mCheckCaptionColorRed;
	private ImageView             			mCheckCaptionColorBlack;

	private RelativeLayout        			mLayoutCaptionFontSizeMinus;
	private RelativeLayout        			mLayoutCaptionFontSizePlus;
	private TextView              			mTxtCaptionFontSize;

	private RelativeLayout        			mLayoutCaptionTimeSyncMinus;
	private RelativeLayout        			mLayoutCaptionTimeSyncPlus;
	private TextView              			mTxtCaptionTimeSync;

	public Handler						mRefreshConnectionHandler;
	public Handler						finishGooglecastControlActivityHandler;
	public Handler						showLoadingProgressHandler;
	public Handler						showLoadingProgressHandler2;
	public Handler						showConnectingProgressHandler;
	public Handler						displayPlayProgressUIHandler;
	public Handler						displaySoundUIHandler;
	private Handler						displayPlayListCountHandler;
	private Handler						displayPlayListHandler;
	public Handler						refreshPlayListHandler;
	public Handler						showNotificationHandler;
	public Handler						deletePlayListHandler;
	public Handler 		 				mPlayDefinitionChangeIconHandler;
	public Handler						mShowDialogPlayDefinitionChangeHandler;
	public Handler						displayPauseBtnShowHandler;
	public Handler						displayPlayBtnShowHandler;
	private Handler 					mComposeCaptionSettingUIHandler;
	private Handler 					mChangeCaptionSettingUIAndDataHandler;
	public Handler						mDisplayCaptionSettingLayoutAndBtnUIHandler;
    private RelativeLayout              mActionView;
    private RelativeLayout              mActionSoundValue;
    private RelativeLayout              mActionSoundArea;
    private RelativeLayout              mDisplaySeekVolumeInfo1;
    private ImageView                   mDisplaySeekVolumeInfo2;
    private ImageView                   mActionIconSound;
    private ImageView                   mActionSoundProgress;
    private TextView                    mActionTextSeek;
    private TextView                    mActionTextSeek2;
    private TextView                    mActionTextValue;
    public Dialog           			connectionDlg;
	
    private Handler                     setTimeHandler              = null;
    private SendTimeTask                mSendTimeTask               = null;

	// ########################
	// # NOTIFICATION (APP)
	// ########################
	public NotificationCompat.Builder 	mNotificationBuilder;
	public NotificationManager 			mNotificationManager;
	public RemoteViews					remoteViews;
	




	/**
	 * Binds views, creates every handler and registers it with ChromecastManager, and leaves the
	 * screen loading with both layouts hidden. Always returns true.
	 */
	public boolean initResources() {			      

		//#############################################
		//########  XML-LAYOUT LINK AND INITIATE   ####
		//#############################################

		myActivity								= this;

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

		mBtnCaptionSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
						// Toggles the caption panel: a visible panel is closed with what 0,
						// otherwise it is opened with what 1. This works only while connected and
						// playing.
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


		mLayoutCaptionHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mChromecastManager						= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){
					if( mChromecastManager.getIsCaption() ){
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


		// Redraws all six caption setting groups from the manager's stored state.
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
				// Every sender sets obj to a new Object. A message without obj is ignored, so an
				// empty sendEmptyMessage does nothing here.
				if(msg.obj!=null){
					mChromecastManager							= ChromecastManager.getInstance();
					JSONObject obj 								= new JSONObject();
					switch ( msg.arg1 ) {
					case 11 :
						mChromecastManager.setIsCaptionShow(11);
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
						// If the current size is not found in CAPTION_FONTSIZE, the index stays 0.
						// Down then becomes -1 and nothing changes.
						int index_down = 0;
						int nowFontSize = mChromecastManager.getIsCaptionFontSize();
						for(int idx=0 ; idx<ChromecastManager.CAPTION_FONTSIZE.length ; idx++){
							if(nowFontSize == ChromecastManager.CAPTION_FONTSIZE[idx]) {
								index_down = idx;
								break;
							}
						}
						index_down--;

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
						// If the current size is not found in CAPTION_FONTSIZE, the index stays 0
						// and up jumps to the second entry. At the largest size the bounds check
						// below leaves everything unchanged.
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
						// Time sync moves in 0.5 steps with no lower or upper limit. For example,
						// three presses of slow from 0.0 give -1.5.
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
		// Posted by the manager to switch the main button to the pause icon.
		displayPauseBtnShowHandler			= new Handler(){
			public void handleMessage(Message msg){
				mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_pause);
				super.handleMessage(msg);
			}
		};
		mBtnPlayAndPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChromecastManager										= ChromecastManager.getInstance();
				// Toggling only works while the manager reports playback.
				if(mChromecastManager.getIsChromecastPlaying()){
					onPlayClicked(!mPlayButtonShowsPlay);							
				}				
			}
		});
		mBtnSeekPrev.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				mChromecastManager										= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev2_on);
						// Direction codes used with the seek helpers: 2 = back, 1 = forward.
						onSeekingCountSecond( 2 );
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev2);
						// Pending repeats of the counting runnable are removed before the
						// accumulated count is applied, so no extra count lands after the seek.
						mSeekingHandler.removeCallbacks(mSeekingRunnable);
						onSeekingTouched(2 , mSeekingSecCounter);
						initActionView();
					}
				}							
				// Returning true consumes the whole gesture, so these buttons never raise a click.
				return true;
			}
		});			
		mBtnSeekForward.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mChromecastManager										= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_next2_on);
						onSeekingCountSecond( 1 );
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.googlecast_btn_connect_next2);
						mSeekingHandler.removeCallbacks(mSeekingRunnable);
						onSeekingTouched(1,  mSeekingSecCounter);
						initActionView();
					}
				}							
				return true;
			}
		});		
		mBtnPrevFile.setTag(myActivity);
		mBtnPrevFile.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mChromecastManager					= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){

					//###########  GET CURTIME & SAVE  ##########
					if( (mRemoteMediaPlayer != null) && (mApiClient != null) && (setTimeHandler != null) ){					
						// requestStatus is asynchronous. getMediaStatus returns the status already
						// cached, so the saved position can lag slightly behind the receiver.
						mRemoteMediaPlayer.requestStatus(mApiClient);					      					
						MediaStatus mediaStatus				= mRemoteMediaPlayer.getMediaStatus();
						if(mediaStatus!=null && setTimeHandler!=null){
							long cPosition					= mediaStatus.getStreamPosition();
							Message timeMsg					= setTimeHandler.obtainMessage();
							timeMsg.obj						= mChromecastManager.getCurPlayTarget();
							// arg1 = 1 marks the item as finished when the position is within the
							// last 10 s. For example, a duration of 600000 ms and a position of
							// 595000 is past 590000, so arg1 = 1.
							if( ((mChromecastManager.getPlayDuration()-(10*1000)) < cPosition) ) timeMsg.arg1	= 1;
							else  timeMsg.arg1				= 0;
							try {
								// If the position does not fit in an int, the exception is
								// swallowed and arg2 keeps the value it had when the message was
								// obtained.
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
						// Index 0 has no previous item, so get(-1) throws. The catch below treats
						// that the same as a missing item: it shows a toast and tells the receiver
						// the sender is idle.
						ChromecastPlayData data	= mChromecastManager.getChromecastPlayDataList().get(playIdx - 1);
						if(data!=null){
							// The view's tag is this activity, set just above the listener.
							mChromecastManager.initHandlerForChromecastPlay(((Activity) v.getTag()) , true);
							int ret		= mChromecastManager.playForChromecast(data);
							if( ret == 0 ){
								Message showMsg					= showNotificationHandler.obtainMessage();
								showMsg.obj						= data;
								// The notification update is posted 500 ms after playback starts
								// rather than run at once.
								showNotificationHandler.sendMessageDelayed(showMsg, 500);
								Message msg						= displayPlayListCountHandler.obtainMessage();
								msg.obj							= new Object();
								msg.arg1						= data.getPlayIndex();
								msg.arg2						= mChromecastManager.getChromecastPlayDataCount();
								displayPlayListCountHandler.sendMessage(msg);

								// Every entry whose content id matches the new item
								// (case-insensitive) is flagged as playing and every other entry
								// is cleared. If the list holds the same id twice, both are
								// flagged.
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
							// Tells the receiver that this sender has nothing to play.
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
		mBtnPrevFile.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev_on);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.googlecast_btn_connect_prev);
				}				
				// Returning false lets the click listener above still run after the pressed image
				// is swapped.
				return false;
			}
		});		
		mBtnNextFile.setTag(myActivity);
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
					// On the last item this shows a toast and returns without touching the
					// receiver. Unlike the previous button, it sends no sender_idle message.
					if( (playIdx+1) == mChromecastManager.getChromecastPlayDataCount() ){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_no_next_media), Toast.LENGTH_SHORT).show();
						return;
					}else {
						try {
							ChromecastPlayData data	= mChromecastManager.getChromecastPlayDataList().get(playIdx + 1);
							if(data!=null){
								// The view's tag is this activity, set just above the listener.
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


		mBtnSound.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				mChromecastManager										= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){
					mCheckShowSoundAreaHandler.sendEmptyMessage(0);
				}				
			}
		});

		displaySoundUIHandler				= new Handler(){
			public void handleMessage(Message msg){
				// arg1 0 shows the volume-on icon and 1 the volume-off icon. Other values leave
				// the icon unchanged.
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
				if(msg!=null){
					// arg1 is the position and arg2 the duration, both in milliseconds.
					timeLeft.setText( miliSec2String(msg.arg1) );
					timeRight.setText( miliSec2String(msg.arg2) );
					setNaviPoint(msg.arg2, msg.arg1);
					mChromecastManager						= ChromecastManager.getInstance();
					int curIdx		= mChromecastManager.getCurPlayTarget().getPlayIndex();
					int cnt			= mChromecastManager.getChromecastPlayDataCount();
					// When the last list item reports a known duration and position 0, the button
					// is switched back to the play icon.
					if( ( (curIdx+1) == cnt ) && (msg.arg2 > 0) && (msg.arg1==0) ){
						mBtnPlayAndPause.setBackgroundResource(R.drawable.googlecast_btn_connect_play);
						mPlayButtonShowsPlay 			= !mPlayButtonShowsPlay;
					}
				}		
				super.handleMessage(msg);
			}
		};

		// The manager posts position updates to this handler, so it is registered only after the
		// handler exists.
		mChromecastManager = ChromecastManager.getInstance();
		mChromecastManager.mDisplayPlayProgressUIHandler = displayPlayProgressUIHandler;

		playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mChromecastManager = ChromecastManager.getInstance();
				// This reacts only while the user is dragging. bNaviUpdate is false from
				// start-of-touch until stop-of-touch, so progress set by playback updates is
				// ignored.
				if(mChromecastManager.getIsChromecastPlaying() && (bNaviUpdate==false)){				
					String tmpPattern 							= "###.#";
					DecimalFormat dFormat 						= new DecimalFormat(tmpPattern);

					double now 									= progress;
					double max 									= playSeekBar.getMax();                 				
					// Shows the target time plus its share of the whole. For example, 45000 of
					// 120000 is printed as "37.5%"; with pattern "###.#" a whole number prints
					// without a decimal, so 30000 of 120000 shows "25%".
					timeLeft.setText(miliSec2String(progress) + "\n\n("+dFormat.format(100.0 * ( now / max )) + "%)");

					Message msg 								= displayPlayProgressUIHandler.obtainMessage();
					if(mRemoteMediaPlayer != null){
						msg.arg1								=	progress;
						msg.arg2								=	safeLongToInt(mChromecastManager.getPlayDuration());
					}else{
						msg.arg1								=	0;
						msg.arg2								=	0;
					}
					displayPlayProgressUIHandler.sendMessage(msg);
					// The offset is measured from where the drag began. For example, starting at
					// 60000 ms and now at 75000 ms gives 15000.0.
					nowSeekTime									= ((double)progress - lastProgressTime);
					// 1: seek-time action view
					showActionView(1, String.valueOf(nowSeekTime));
					
				}
			}

			// Progress at the moment the drag started. It is reset to 0 after the seek is sent.
			int lastProgressTime = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mChromecastManager							= ChromecastManager.getInstance();
				if(mChromecastManager.getIsChromecastPlaying()){ 
					bNaviUpdate								= true;			
					// The seek goes out only once, when the finger lifts, not on every progress
					// change.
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
					lastProgressTime 							= seekBar.getProgress();
				}
			} 
		});  



        mActionSoundArea.setOnClickListener(null);
        // action: 0 = idle, 2 = volume drag
        mActionSoundArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Nothing here reacts unless something is playing; the event still reaches the
                // gesture detector.
                mChromecastManager                              = ChromecastManager.getInstance();
                if(mChromecastManager.getIsChromecastPlaying()){
                    mApiClient                                  = mChromecastManager.getApiClient();
                    mRemoteMediaPlayer                          = mChromecastManager.getRemoteMediaPlayer();
                    mApiClient                                  = mChromecastManager.getApiClient();
                    mSelectedDevice                             = mChromecastManager.getCastDevice();
                    mRemoteMediaPlayer.requestStatus(mApiClient);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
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

                            // If a volume drag was in progress, the release is consumed here and
                            // never reaches the gesture detector. A plain tap still falls through
                            // to it.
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
                                    // A drag becomes a volume drag only when the vertical travel
                                    // beats the horizontal travel by more than 30 px. The start
                                    // point is then reset, so the first volume step is measured
                                    // from here and not from the finger-down point.
                                    if (Math.abs(ftp_x - event.getX()) + 30 < Math.abs(ftp_y - event.getY())) {
                                        action = 2;
                                        ftp_x = event.getX();
                                        ftp_y = event.getY();
                                    }
                                } else if (action == 2) {

                                    int _max_val = 20;
                                    _y_val = event.getY() - ftp_y;

                                    // Moving the finger up raises the volume and moving it down
                                    // lowers it, at 0.06 units per pixel. The value is clamped to
                                    // 0..20. For example, a 100 px upward move from 5.0 gives
                                    // 11.0, which is sent as 11 / 20 = 0.55.
                                    player_sound = player_sound - (_y_val * 0.06f);
                                    if (player_sound > _max_val) player_sound = (float) _max_val;
                                    else if (player_sound <= 0) player_sound = 0;
                                    // A negative Y (finger above the view) is stored as 0, so the
                                    // next delta is measured from the top edge.
                                    ftp_y = (event.getY() < 0 ? 0 : event.getY());

                                    // Only whole steps reach the receiver. The fractional part
                                    // stays in player_sound, so slow drags still add up across
                                    // move events.
                                    int _player_sound                   = (int) player_sound;
                                    // 20 steps map onto the 0.0..1.0 volume range.
                                    double vol 							= (_player_sound) / 20.0;
                                    onSetVolume(vol);

                                    // The button icon follows the step value: on above 0, off at
                                    // 0.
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

                // Every event that is not consumed above goes to the double-tap detector,
                // including events while nothing is playing.
                return mDoubleClickListener.onTouchEvent(event);
            }
        });



		//##############################################
		//########    PLAY-LIST-SETTING
		//##############################################
		displayPlayListCountHandler		= new Handler(){
			public void handleMessage(Message msg){
				// arg2 is the list size and arg1 a 0-based index, so index 2 of 5 shows "(3/5)".
				// An empty list shows "(0/0)" and the empty-list text.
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
		displayPlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				showProgress(false);
				// Each message carries one ChromecastPlayData, which is appended to the adapter.
				// The loading progress is hidden even when obj is null.
				if(msg.obj!=null){
					ChromecastPlayData data = (ChromecastPlayData) msg.obj;
					mPlayListArrayAdapter.add(data);			
					super.handleMessage(msg);
				}
			}
		};
		refreshPlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				// The adapter may still be null if this arrives before it is created.
				if(mPlayListArrayAdapter != null){
					mPlayListArrayAdapter.notifyDataSetChanged();
					mListViewPlayList.invalidateViews();			
				}
				// Any list refresh also ends the loading indicator.
				showProgress(false);
				super.handleMessage(msg);
			}
		};
		showNotificationHandler				= new Handler(){
			public void handleMessage(Message msg){
				if(msg.obj != null){
					ChromecastPlayData showNotiData			= (ChromecastPlayData)msg.obj;
					remoteViews.setTextViewText(R.id.textViewNotifItem, ""+showNotiData.getFileName());
					// Only the part of the thumb id from index 14 onward goes into the query. An
					// id shorter than 14 characters throws inside this handler.
					String thumbUrl							= "http://media-host.example/thumbnail/?id=" + showNotiData.getThumbID().substring(14) + "&thumbtype=N";
					new GetImageThread(thumbUrl, remoteViews).start();

					ChromecastManager mChromecastManager		= ChromecastManager.getInstance();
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
					mChromecastManager.setNotiView(remoteViews);
					mChromecastManager.setNotiBuilder(mNotificationBuilder);
					mChromecastManager.setNotiManager(mNotificationManager);
					mChromecastManager.setNotiIsPlaying(true);
					// The same notification id is used on every call, so each update replaces the
					// previous notification instead of adding one.
					mChromecastManager.getNotiManager().notify(4886, mChromecastManager.getNotiBuilder().build());

					super.handleMessage(msg);
				}
			}
		};
		deletePlayListHandler		= new Handler(){
			public void handleMessage(Message msg){
				new AlertDialog.Builder(IUGoogleCastControlActivity.this)
				.setMessage(getResources().getString(R.string.pt_repo_delete_file))
				.setPositiveButton(getResources().getString(R.string.button_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean flag 						= false;
						mChromecastManager					= ChromecastManager.getInstance();
						// Deletion happens only when the manager holds a pending item and reports
						// success. Otherwise nothing in the list changes.
						if(mChromecastManager.getDeleteData() != null){
							ChromecastPlayData data			= mChromecastManager.getDeleteData();
							flag 							= mChromecastManager.deleteChromecastPlayData( data );
						}
						// The file name is read before setDeleteData(null), and the adapter entry
						// is removed by that same object. Clearing it earlier would lose both.
						if(flag){
							StringBuilder strBuilder	= new StringBuilder();
							strBuilder.append(mChromecastManager.getDeleteData().getFileName())
							.append(getResources().getString
									(R.string.msg_chrome_delete_in_tvlist));

							Toast.makeText(IUGoogleCastControlActivity.this, strBuilder.toString(), Toast.LENGTH_SHORT).show();
							mPlayListArrayAdapter.remove(mChromecastManager.getDeleteData());
							mChromecastManager.setDeleteData(null);	

							SaveDBThread refreshDB 			= new SaveDBThread(IUGoogleCastControlActivity.this);
							refreshDB.start();	

							Message msg							= displayPlayListCountHandler.obtainMessage();
							msg.obj								= new Object();
							// The count display is rebuilt from the manager after deletion, so the
							// shown position follows the current target's index.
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

				// The dialog is shown without waiting for the user's choice.
				super.handleMessage(msg);
			}
		};

		//##############################################
		//########    CHROMECAST-CONNECTION-SETTING  ###
		//##############################################
		mRefreshConnectionHandler				= new Handler(){
			public void handleMessage(Message msg){

				// Any refresh switches from the not-connected layout to the controls. Only what ==
				// 0 also opens the connected dialog.
				mNotConnectionLayout.setVisibility(View.GONE);
				mControlLayout.setVisibility(View.VISIBLE);
				if(msg.what == 0){

					mChromecastManager										= ChromecastManager.getInstance();
					// The guide dialog is skipped while the manager is waiting to reconnect.
					if(mChromecastManager.mWaitingForReconnect == false){

						connectionDlg = new Dialog(IUGoogleCastControlActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						connectionDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						connectionDlg.setContentView(R.layout.dialog_googlecast_connected);

						WindowManager.LayoutParams lp 		= connectionDlg.getWindow().getAttributes();
						lp.dimAmount						= (float) 0.5f; 
						connectionDlg.getWindow().setAttributes(lp); 
						// The connected dialog dims the screen behind it by half.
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

								boolean flag = mChromecastManager.getIsChromecastPlayingRecovery(IUGoogleCastControlActivity.this, mChromecastManager.getChromecastID() );

								// If no playback can be recovered on the device, the receiver is
								// told the sender is idle and this screen closes.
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
									// Finishing here closes the controller after the dialog.
									finish();
								}						
							}
						});				



						try {
							// The dialog is shown inside try, so a failure to show it is only
							// logged.
							if(connectionDlg != null) connectionDlg.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}			

				super.handleMessage(msg);
			}
		};



		// The manager uses this to close the screen from outside.
		finishGooglecastControlActivityHandler		= new Handler(){
			public void handleMessage(Message msg){		
				finish();		
				super.handleMessage(msg);
			}
		};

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
		// Used as the progress callback for caption messages sent to the receiver.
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

		mCheckShowSoundAreaHandler = new Handler(){
			public void handleMessage(Message msg){
				mChromecastManager							= ChromecastManager.getInstance();
				if(mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){				
					// This acts as a toggle: a visible sound panel is closed, a hidden one is
					// filled with the current volume and shown.
					if(mActionSoundArea.getVisibility()==View.VISIBLE){
						initActionView();
					}else{
						// Volume comes from the Cast API as 0.0..1.0. 100 * v / 5 scales it to the
						// 0..20 range used by the drag code. For example, 0.35 becomes 7.
						double 	currentVolume 					= Cast.CastApi.getVolume(mChromecastManager.getApiClient());  
						double  displayValueD 					= 100 * currentVolume / 5;
						int  	displayValue 					= (int)(100 * currentVolume / 5);

						// The bar fills a 147 dp track in proportion to value / 20. At 7, the
						// height is 147 dp * 0.35, converted to pixels and rounded.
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

				if( mChromecastManager.getIsDeviceConnected() && mChromecastManager.getIsChromecastPlaying()){					

					mChromecastManager										= ChromecastManager.getInstance();

					mComposeCaptionSettingUIHandler.sendEmptyMessage(0);
					// Media without captions always hides the panel and greys the button, whatever
					// what asks for.
					if( mChromecastManager.getIsCaption() == false ){
						mBtnCaptionSetting.setBackgroundResource(R.drawable.googlecast_new_btn_setup_inactive);
						mLayoutCaptionSetting.setVisibility(View.GONE);
						return;
					}				

					// what 0 hides the panel and 1 shows it. The compose message is queued first
					// so the panel reflects the current settings.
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

		mPlayDefinitionChangeIconHandler							= new Handler(){
			public void handleMessage(Message msg){
				// what selects the icon: 1 = HD, 0 = SD, -1 = HLS. Messages that arrive before the
				// options menu exists are dropped.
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

		// Row order must match the mode mapping in the dialog below.
		mPlayDefinitionArray		= new CharSequence[] {getResources().getString(R.string.msg_hls_auto_preset),
				getResources().getString(R.string.msg_hd_high_preset),
				getResources().getString(R.string.msg_sd_basic_preset)};

		// stream mode: -1 = HLS auto, 1 = HD, 0 = SD
		mShowDialogPlayDefinitionChangeHandler	= new Handler(){
			public void handleMessage(Message msg){

				int defaultChoiceIdx			= 0;
				mChromecastManager				= ChromecastManager.getInstance();
				switch(mChromecastManager.getCurPlayStreamMode()){
				// Maps the stream mode to a row in the choice list: -1 → 0, 1 → 1, 0 → 2. Any
				// other mode preselects row 0.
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
								// Rows map back to modes: 0 → -1, 1 → 1, 2 → 0.
								case 0 : mChromecastManager.setCurPlayStreamMode(-1); break;
								case 1 : mChromecastManager.setCurPlayStreamMode(1); break;
								case 2 : mChromecastManager.setCurPlayStreamMode(0); break;
								default: break;
								}
								if(playSeekBar != null){
									// The current seek position is stored before replaying, so the
									// new quality resumes at the same point.
									mChromecastManager.setMCurPlaytimeForPlayDefinition(playSeekBar.getProgress());
								}
								// Playback restarts on the current target with the newly chosen
								// stream mode.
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

		setTimeHandler                                  = new Handler(){
            public void handleMessage(Message msg){
                try{

                    if(msg.obj==null) return;
                    ChromecastPlayData pData                                =   (ChromecastPlayData) msg.obj;

                    // Any earlier upload still running is cancelled. A new task is created every
                    // time because an AsyncTask instance can execute only once.
                    if(mSendTimeTask!=null) mSendTimeTask.cancel(true);
                    mSendTimeTask                                           =   new SendTimeTask();
                    boolean endFlag                             =   false;
                    if(msg.arg1 == 1){
                        // arg1 = 1 means the saved position was within the last 10 s.
                        endFlag     = true;
                    }else{
                        endFlag     = false;
                    }
                    long time                                               =   (long)msg.arg2;

                    mChromecastManager                                      =   ChromecastManager.getInstance();
                    // Only the first list entry with the same trimmed, case-insensitive content id
                    // gets the time. The current target and the message's own object are updated
                    // separately below.
                    for(int idx=0 ; idx<mChromecastManager.getChromecastPlayDataCount() ; idx++){
                        if( pData.getFileContentID().trim().equalsIgnoreCase(
                                mChromecastManager.getChromecastPlayDataList().get(idx).getFileContentID().trim())){
                            mChromecastManager.getChromecastPlayDataList().get(idx).setLastPlayTime(time);
                            break;
                        }
                    }
                    mChromecastManager.getCurPlayTarget().setLastPlayTime(time);
                    pData.setLastPlayTime(time);
                    // The third argument passes the near-end flag that the prev/next buttons
                    // computed.
                    if(endFlag) 		mSendTimeTask.execute(pData,pData.getLastPlayTime(),true);
                    else                mSendTimeTask.execute(pData,pData.getLastPlayTime(),false);

                }catch (Exception e){
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };


		// These handlers are handed to the manager singleton only after they have been created.
		// Moving this block above them would register null.
		mChromecastManager								= ChromecastManager.getInstance();
		mChromecastManager.mRefreshControlUIHandler		= mRefreshConnectionHandler;
		mChromecastManager.mFinishGooglecastControlActivityHandler	= finishGooglecastControlActivityHandler;





		//############################################################
		//########    CHROMECAST-PLAY-LIST-SETTING   #################
		//############################################################
		mChromecastManager.mDisplayPlayListHandler				= displayPlayListHandler;
		mChromecastManager.mDisplayPlayListCountHandler			= displayPlayListCountHandler;
		mChromecastManager.mShowNotificationHandler				= showNotificationHandler;
		mChromecastManager.mRefreshChromecastPlayListUIHandler	= refreshPlayListHandler;
		mChromecastManager.mShowConnectingProgressHandler		= showConnectingProgressHandler;
		mChromecastManager.mCMComposeCaptionSettingUIHandler	= mComposeCaptionSettingUIHandler;
		mChromecastManager.mCMDisplayCaptionSettingLayoutAndBtnUIHandler	= mDisplayCaptionSettingLayoutAndBtnUIHandler;
		mChromecastManager.mDisplayPauseBtnShowHandler			= displayPauseBtnShowHandler;
		mChromecastManager.mDisplayPlayBtnShowHandler			= displayPlayBtnShowHandler;
		mChromecastManager.mPlayDefinitionChangeUIHandler		= mPlayDefinitionChangeIconHandler;

		mListViewPlayList												=  	(DragSortListView) findViewById(R.id.ListView_GoogleCast_PlayList);

		// The adapter starts empty. Items arrive one at a time through displayPlayListHandler.
		mPlayListArrayAdapter 											= new ChromecastPlayListArrayAdapter(this, R.layout.item_googlecast_playlist_content , new ArrayList<ChromecastPlayData>());	
		mListViewPlayList.setAdapter(mPlayListArrayAdapter);

		// The same controller handles touch and supplies the floating view, so drag-sort needs
		// both registrations.
		mController                                                 = buildController(mListViewPlayList);
		mListViewPlayList.setOnTouchListener( mController );
		mListViewPlayList.setFloatViewManager(mController);

		mListViewPlayList.setDragEnabled(dragEnabled);
		mListViewPlayList.setDragListener(onDrag);
		mListViewPlayList.setDropListener(onDrop);

		mPlayListArrayAdapter.clear();	


		//##############################################
		//########    BOTTOM-CONTROL-LAYOUT SETTING   ##
		//##############################################
		mToast 															= Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Toasts from ShowToastMsg appear centred, 100 px above the bottom.
		mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
		
		// Restores the play/pause button state the manager kept for this screen.
		if(mChromecastManager.mPlayAndPauseStatusOfIUGooglecastActivity) onPlayClicked(!mPlayButtonShowsPlay);
		else onPlayClicked(mPlayButtonShowsPlay);

		mDoubleClickListener											= new GestureDetector(this, new DoublieGestureListener());


		//###############################################
		//########    FINISH RESOURCE INITIALIZE   ######
		//###############################################

		showProgress(true);		
		// Both layouts stay hidden behind the progress indicator until the connection handler
		// shows the controls.
		mNotConnectionLayout.setVisibility(View.GONE);
		mControlLayout.setVisibility(View.GONE);		


		return true;		
	}
}
