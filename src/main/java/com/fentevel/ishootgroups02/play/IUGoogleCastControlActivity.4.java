package com.fentevel.ishootgroups02.play;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fentevel.DataManager;
import com.fentevel.externalinput.chromecast.ChromecastConnectionCallbacks;
import com.fentevel.externalinput.chromecast.ChromecastConnectionFailedListener;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.externalinput.chromecast.ChromecastPlayData;
import com.fentevel.image.ImageDownloader;
import com.fentevel.ishootgroups02.R;
import com.fentevel.musicplay.MusicService;
import com.fentevel.network.NetworkCheckingUtil;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that controls playback on a Google Cast device.
 */
public class IUGoogleCastControlActivity extends ActionBarActivity {

    public RelativeLayout mControlLayout;
    public RelativeLayout mNotConnectionLayout;

    private RelativeLayout mLayoutCaptionSetting; // Caption 설정 Layout

    // for progress
    private ProgressDialog mProgress;
    private ProgressDialog mProgress2;
    private ProgressDialog mProgress3;

    /**
     * Static, so it holds the action bar of the most recently created instance. initData depends
     * on it being set in onCreate first.
     */
    public static ActionBar mIUGoogleCastControllActionBar;
    public Menu mIUGoolgleCastControllMenu;
    private Toast mToast;

    private ImageView mActionIconSound;
    private ImageView mActionSoundProgress;
    private RelativeLayout mActionSoundValue;
    private RelativeLayout mActionSoundArea;
    private TextView mActionTextValue;
    private RelativeLayout mActionView;
    private TextView mActionTextSeek;
    private TextView mActionTextSeek2;

    private ImageView mDisplaySeekVolumeInfo2;
    private RelativeLayout mDisplaySeekVolumeInfo1;

    private TimerTask mTask;    // for timer
    private Timer mTimer; // for timer

    // Caption 설정 버튼
    private ImageView mBtnCaptionSetting;
    
    // for drag and drop
    public int dragStartMode = 0;
    public boolean removeEnabled = false;
    public int removeMode = 1;
    public boolean sortEnabled = true;
    
    // for GoogleCast Library
    public ChromecastManager mChromecastManager;
    public ChromecastConnectionCallbacks mConnectionCallbacks;
    public ChromecastConnectionFailedListener mConnectionFailedListener;
    private GetPlayListThread mGetPlayListThread;

    public Handler showNotificationHandler;

    public RemoteMediaPlayer mRemoteMediaPlayer;
    public CastDevice mSelectedDevice;
    public Cast.Listener mCastClientListener;
    public MediaInfo mMediaInfo;
    public GoogleApiClient mApiClient;
    public Handler refreshPlayListHandler;
    public MediaRouter.Callback mMediaRouterCallback;
    public Dialog connectionDlg;
    public MediaRouter mMediaRouter;
    public MediaRouteSelector mMediaRouteSelector;
    public Activity myActivity;
    private Handler displayPlayListCountHandler;
    
    public DataManager mDataManager;

    /**
     * Reads the public drag fields at call time, so change them before calling this.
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
    public void showActionView(int _action, String _value){
        mDisplaySeekVolumeInfo1.setVisibility(View.VISIBLE);
        mDisplaySeekVolumeInfo2.setVisibility(View.VISIBLE);

        // Get instance from the ChromecastManager to initialize
        mChromecastManager = ChromecastManager.getInstance();
        // Refreshed from the manager on every call, so the latest session objects are used.
        mApiClient = mChromecastManager.getApiClient();
        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        mApiClient = mChromecastManager.getApiClient();
        mSelectedDevice = mChromecastManager.getCastDevice();

        // Without a player or client, nothing else is shown, although both info views above were
        // already made visible.
        if((mRemoteMediaPlayer == null) || (mApiClient == null)){
            return;
        }
        mRemoteMediaPlayer.requestStatus(mApiClient);

        switch(_action){
            case 1 : {
                // _value is a signed offset in milliseconds. For example, "-5000" gives sign "-",
                // the target time is the current position minus 5000 ms, and the delta is shown as
                // "[-" plus the text for 5000.
                double _update = Double.parseDouble("" + _value);
                String _sign = "";
                if(_update < 0){
                    _sign = "-";
                }else if(_update > 0){
                    _sign = "+";
                }
                try{
                    int _seek = safeLongToInt(mChromecastManager.getPlayCurPosition());
                    mActionTextSeek.setText(miliSec2String( _seek + (int)_update));
                }catch(Exception e){
                    e.printStackTrace();
                    mActionTextSeek.setText(miliSec2String( 0 ));
                }
                mActionTextSeek.setVisibility(View.VISIBLE);

                String _miliSec2String = miliSec2String(Math.abs((int)_update));
                mActionTextSeek2.setText("[" + _sign + _miliSec2String + "]");
                mActionTextSeek2.setVisibility(View.VISIBLE);
                break;
            }
            case 2 : {
                mActionIconSound.setVisibility(View.VISIBLE);
                mActionTextValue.setText(_value);
                mActionTextValue.setVisibility(View.VISIBLE);

                int _width1 = mActionSoundValue.getWidth();
                float _height1 =  mActionSoundValue.getHeight();
                float new_value1 = Integer.parseInt(_value);

                //=================
                // 레이아웃(RelativeLayout) 동적생성
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(_width1, Math.round(((_height1/20) * new_value1)));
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
        mDataManager = DataManager.getInstance();

        mChromecastManager =  ChromecastManager.getInstance();
        if(!mChromecastManager.getIsDeviceConnected()){
            // Only initialises when no device is connected, so an existing Cast session is kept
            // when the screen reopens.
            mChromecastManager.initChromecast(this.getApplicationContext());       // 미리 초기화
        }
        mMediaRouter = mChromecastManager.getMediaRouter();
        mMediaRouteSelector = mChromecastManager.getMediaRouteSelector();
        mMediaRouterCallback = mChromecastManager.getMediaRouterCallback();
        mSelectedDevice = mChromecastManager.getCastDevice();
        mMediaInfo = mChromecastManager.getMediaInfo();
        // These casts throw ClassCastException if the manager holds other callback types.
        mConnectionCallbacks = (ChromecastConnectionCallbacks) mChromecastManager.getConnectionCallbacks();
        mApiClient = mChromecastManager.getApiClient();
        mCastClientListener = mChromecastManager.getCastClientListener();
        mConnectionFailedListener = (ChromecastConnectionFailedListener) mChromecastManager.getConnectionFailedListener();

        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        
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
        
        // Both connected branches read the device's friendly name, so a connected state requires a
        // non-null selected device.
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
        // A value of 1 from Checking() counts as connected. The control layout appears only when
        // the network check passes and a device is connected at the same time.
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

        mTimer = new Timer();
        // First run is immediate, then every 800 ms. TimerTask.run executes on the Timer's own
        // thread, not the UI thread.
        mTimer.schedule(mTask, 0, 800);

        mGetPlayListThread = new GetPlayListThread();
        mGetPlayListThread.start();


        // Always returns true once it gets here. Failures surface as exceptions, not as false.
        return true;
    }

    public void showLoadProgress2(boolean _show) {
        try {
            // Any earlier dialog is dismissed and dropped before a new one is shown, so repeated
            // calls never stack dialogs.
            if (mProgress3 != null) {
                if (mProgress3.isShowing()) {
                    mProgress3.dismiss();
                }
                mProgress3 = null;
            }
            if (_show) {

                mProgress3 = ProgressDialog.show(this, "", getResources().getString(R.string.msg_chrome_of_request), true);
                mProgress3.setCancelable(true);
            }

        } catch (IllegalArgumentException e) {
            ShowToastMsg("Err : " +e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void showConnectProgress(boolean _show) {
        try {
            // showConnectProgress and showProgress share mProgress, so calling one replaces the
            // other's dialog.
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

    public void ShowToastMsg(String msg) {

        // Null or empty messages are ignored. A single Toast is reused, so a new message replaces
        // the old text instead of queuing.
        if(msg == null || msg.equalsIgnoreCase("") || msg.length() < 1) {
            return;
        }

        mToast.setText(msg);
        mToast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.google_cast_route_and_definition, menu);

        // Set the MediaRouteActionProvider selector for device discovery.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);

        // The selector is set in initData. If onCreate stopped before initData, it is still null
        // here.
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.mIUGoolgleCastControllMenu = menu;

        // Runs every time the menu is prepared, so the play-mode item stays hidden even after
        // invalidation.
        mIUGoolgleCastControllMenu.findItem(R.id.menu_googlecast_play_mode).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }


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

    private void checkExtraJob(){
        mChromecastManager = ChromecastManager.getInstance();
        // The flag is cleared before the work starts, so this block runs once per arrival from the
        // player, even if playback then fails.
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
                msgTmp.obj = mChromecastManager.getPreparePlayData();
                // Sent with a 500 ms delay. The counter and list updates below go out at once and
                // may arrive first.
                showNotificationHandler.sendMessageDelayed(msgTmp, 500); // 자연스런 동작을 위해 지연시킨다.

                // 1. 재생 위치 / 전체 개수 표시
                Message msg2 = displayPlayListCountHandler.obtainMessage();
                msg2.obj = new Object();
                // arg1 carries the play index and arg2 the list size, for the counter display.
                msg2.arg1 = mChromecastManager.getPreparePlayData().getPlayIndex();
                msg2.arg2 = mChromecastManager.getChromecastPlayDataCount();
                displayPlayListCountHandler.sendMessage(msg2);

                // 1. 리스트 상태 변경
                // 해당 곡 ID 비교후 IsPlaying -> true, 나머지는 false
                for (int idx = 0; idx < mChromecastManager.getChromecastPlayDataCount(); idx++) {
                    // Every entry whose content ID matches, ignoring case, is marked as playing,
                    // and every other entry is cleared. Duplicate IDs all end up marked. A null ID
                    // on the prepared data throws here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면 회전 안되게
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Action Bar
        mIUGoogleCastControllActionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(getResources().getColor(R.color.orange2));
        mIUGoogleCastControllActionBar.setBackgroundDrawable(colorDrawable);
        mIUGoogleCastControllActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        setContentView(R.layout.activity_googlecast_control);

        // Stop Service..
        try {
            // Stops the local music service when this screen opens.
            Intent btIntent = new Intent(this.getBaseContext(), MusicService.class);
            stopService(btIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }


        /**
         * 메모리 플러시
         */
        ImageDownloader.mImageCache.clear();
        ImageDownloader.mImageCacheIndex.clear();

        // The && chain runs these in order and stops at the first false, so checkExtraJob only
        // runs when all three succeed.
        if(initResources() && initNotification() && initData()){
            checkExtraJob();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean ret_value = true;

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // Key events can arrive before initData has set the manager, so it is fetched on demand.
        if (mChromecastManager == null) {
            mChromecastManager = ChromecastManager.getInstance();
        }
        mRemoteMediaPlayer = mChromecastManager.getRemoteMediaPlayer();
        mApiClient = mChromecastManager.getApiClient();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The dialog is dismissed before finish() so its window is not left attached to a
                // finishing activity.
                if(connectionDlg != null){connectionDlg.dismiss();}
                connectionDlg = null;
                finish();
                // Back is still passed on after finish().
                ret_value = super.dispatchKeyEvent(event);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Verify that the player is in a selectable state.
                if (action == KeyEvent.ACTION_DOWN && (mRemoteMediaPlayer != null) && (mApiClient != null)) {
                    double currentVolume = Cast.CastApi.getVolume(mApiClient);
                    if (currentVolume < 1.0) {
                        // Steps of 0.05 on the 0.0 to 1.0 Cast scale, so 20 presses cover the full
                        // range.
                        onSetVolume(currentVolume + 0.05);
                    }
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Verify that the player is in a selectable state.
                if (action == KeyEvent.ACTION_DOWN && (mRemoteMediaPlayer != null) && (mApiClient != null)) {
                    double currentVolume = Cast.CastApi.getVolume(mApiClient);
                    if (currentVolume > 0.0) {
                        onSetVolume(currentVolume - 0.05);
                    }
                }
                break;

            default:
                ret_value = super.dispatchKeyEvent(event);
                break;
        }
        return ret_value;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dialogs are dismissed here but the fields are kept. The show methods handle a non-null
        // dialog that is no longer showing.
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

}
