/*
 * Runs the music player screen, with the playback state and commands passed through the
 * MusicFileManager singleton. onCreate stores this activity's Handlers in manager fields (init
 * return, lyric, close, play and pause returns, progress and max), so the other side can push
 * track, time and state changes to the UI. User actions go back as messages to handlers the
 * manager exposes (next, previous, seek, loop, position play, play and pause). onCreate also
 * builds the playlist, either from downloaded music files or from the data manager's VOD list, and
 * starts MusicService with a "go_pos" index after a 500 ms delay. A worker thread animates an
 * eight-frame loading indicator until a track's duration arrives, and battery and clock receivers
 * keep the title bar current.
 */
package com.fentevel.ishootgroups02.play;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.fentevel.VerticalSeekBar;
import com.fentevel.data.ContentData;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.data.MusicData;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.image.ImageCacheManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.musicplay.MusicFileManager;
import com.fentevel.musicplay.MusicService;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.Observable;
import com.fentevel.network.Observer;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registers as a network observer while online, but update() is empty, so being registered does
 * nothing here beyond the base class's monitoring.
 */
public class PlayerActivity_Music extends CommonActivity implements Observer {
	/**
	 * Taken from MusicFileManager.getInstance() in onCreate. Every handler exchange with the
	 * playback side goes through its public handler fields.
	 */
	private MusicFileManager mMusicFileManager = null;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOnline is set in onCreate from whether a target shooting exists, so offline playback
        // never registers with the network monitor.
        if (isOnline)
            networkAddObserver(this);
    }

    /**
     * Static so that the static setPlay and setPause can reach it. Each onCreate overwrites it
     * with the button of the newest instance of this screen.
     */
    private static ImageView btnPlayNPause;

	private RelativeLayout btnPlayNPauseArea;
    private ImageView btnNext;

	private RelativeLayout btnNextArea;

    private ImageView btnNextFile;
    private RelativeLayout btnNextFileArea;
    private ImageView btnPrev;

    private RelativeLayout btnPrevArea;
    private ImageView btnPrevFile;
    private RelativeLayout btnPrevFileArea;

    private ImageView mLoopImg;
    private RelativeLayout btnLoopArea;

	private SeekBar playSeekBar;
	private TextView timeLeft;
    private TextView timeRight;
    private TextView mContentTitle;
    private ListView fileListView;
    private AudioManager mAudioManager;
    private ImageView btnSoundMute;
    /**
     * Static and shared with setPlay and setPause. The play area's click handler reads it to
     * choose between starting and pausing, so every path that changes the button image also
     * updates this flag.
     */
    private static boolean isPlaying = false;
	private RelativeLayout soundControlLayout;

	/**
	 * The eight frames of the loading indicator. progressHandler shows at most one of them at a
	 * time and hides all of them when the animation stops.
	 */
	private ImageView imgProgress1;
	private ImageView imgProgress2;
	private ImageView imgProgress3;
	private ImageView imgProgress4;
	private ImageView imgProgress5;
	private ImageView imgProgress6;
	private ImageView imgProgress7;
	private ImageView imgProgress8;

	/**
	 * Holds only the most recently started animation thread. Threads are stopped through
	 * progressFlag, not through this reference.
	 */
	private viewThread              mViewThread = null;
	/**
	 * Loop condition of viewThread. It is written on the main thread and read by the worker, which
	 * checks it once per 100 ms cycle.
	 */
	public boolean progressFlag;

	private filelistArrayAdapter    mfileListAdapter;

	/**
	 * Each handler is created on the main thread, so its handleMessage runs there and may touch
	 * views. Most are also stored in a MusicFileManager field so the playback side can post to
	 * them.
	 */
	private Handler                 refreshListHandler = null;
	private Handler                 setMaxHandler = null;
	private Handler                 returnInitHandler = null;
	private Handler                 setLyricHandler = null;
	private Handler                 closeHandler = null;

	private Handler                 returnPlayHandler = null;
	private Handler                 returnPauseHandler = null;

	private Handler                 progressHandler = null;


	/**
	 * Loop modes. The loop button cycles NONE, ONE, ALL and back to NONE and sends the new value
	 * as arg1 to mSetLoop. returnInitHandler receives the current mode as arg2.
	 */
	static final int LOOP_TYPE_NONE = 0;
	static final int LOOP_TYPE_ONE = 1;
	static final int LOOP_TYPE_ALL = 2;

	private int mLoopType = 0;
	/**
	 * False while the user drags the seek bar, so that incoming position messages do not move the
	 * thumb or overwrite the drag preview text.
	 */
	private boolean bNaviUpdate = true;
    private ScrollView mLyricScrollArea;
	private NetworkUserServiceByJSON mJson;
	private VerticalSeekBar soundSeekBar = null;
	private RelativeLayout soundSeekBarLayout = null;
	/**
	 * Tracks whether soundControlLayout is shown. The mute icon toggles it, and taps on the unlock
	 * area and new track loads hide the panel.
	 */
	boolean bShowSoundSeekBar = false;
	private View mStopBt;
	private View mCloseBt;
	/**
	 * Index of the current track in the manager's music list. It is updated from init and max
	 * messages and used for the prev/next bounds, list scrolling and row highlighting.
	 */
	private int mPlayPosition = 0;

	/**
	 * Chosen in onCreate. It is true exactly when the data manager has a target shooting, and it
	 * decides which thumbnail view is used and where the playlist comes from.
	 */
	public boolean isOnline = true;
	public int pos = 0;

	private ContentData mContentData;

	/**
	 * Base URI for album art. The MediaStore album ID of a local file is appended to it to build
	 * the artwork URI.
	 */
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Converts the raw level into a percentage of scale, which defaults to 100 when
			// missing. For example, level 45 with scale 50 gives 45*100/50 = 90, shown as "90%".
			int level=intent.getIntExtra("level", 0);
			int scale=intent.getIntExtra("scale", 100);
			int rate=(int)((level*100)/scale);
			TextView txtPercent = (TextView) findViewById(R.id.TextView_Title_Battery);
			txtPercent.setText(new StringBuilder( String.valueOf(rate)).append("%").toString());
		}
  	};

  	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context birthreceiver_context, Intent birthreceiver_intent) {
			String action = birthreceiver_intent.getAction();
			// Refreshes the clock on the per-minute tick and whenever the time or time zone is
			// changed.
			if( action.equals(Intent.ACTION_TIME_CHANGED) ||
				action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
				action.equalsIgnoreCase(Intent.ACTION_TIME_TICK)) {
				updateTime();
			}
		}
    };

	/**
	 * Last music stream volume read after a hardware volume key. It is written in onKeyDown and
	 * not read anywhere else in this class.
	 */
	float player_sound = 0.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies the stored language to the resources before the layout is inflated, so the
		// layout's strings use it. "dev" means the device language. Any failure is only printed,
		// and the default resources stay in use.
		try {
			String _type = mDataManager.getLanguage();
			if("dev".equalsIgnoreCase(_type)) {
				_type = Locale.getDefault().getLanguage();
			}
			Configuration config = new Configuration();
			Locale locale = new Locale(_type);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}catch(Exception e){
			e.printStackTrace();
		}

		// Must come before every findViewById below, which would otherwise return null.
		setContentView(R.layout.is_player_m);
        mMusicFileManager = MusicFileManager.getInstance();

		findViewById(R.id.View_VodDate_Area).setVisibility(View.GONE);
        NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
        _vodThumb.setDefaultImageResId(R.drawable.img_album_none);
        _vodThumb.setImageResource(R.drawable.img_album_none);
		mContentTitle = (TextView) findViewById(R.id.TextView_PlayerTitle);
		playSeekBar = (SeekBar) findViewById(R.id.SeekBar_PlayerControl);
		timeLeft = (TextView) findViewById(R.id.TextView_Time_Left);
		timeRight = (TextView) findViewById(R.id.TextView_Time_Right);
		btnPlayNPause = (ImageView) findViewById(R.id.ImageView_Play);
		btnPrev = (ImageView) findViewById(R.id.ImageView_Pre);
		btnNext = (ImageView) findViewById(R.id.ImageView_Next);
		btnPrevFile = (ImageView) findViewById(R.id.ImageView_Pre_File);
		btnNextFile = (ImageView) findViewById(R.id.ImageView_Next_File);
		mLoopImg = (ImageView) findViewById(R.id.ImageView_Loop);

		btnPlayNPauseArea = (RelativeLayout) findViewById(R.id.RelativeLayout_Play_Bt);
		btnPrevArea = (RelativeLayout) findViewById(R.id.RelativeLayout_Prev_Bt);
		btnNextArea = (RelativeLayout) findViewById(R.id.RelativeLayout_Next_Bt);
		btnPrevFileArea = (RelativeLayout) findViewById(R.id.RelativeLayout_PFile_Bt);
		btnNextFileArea = (RelativeLayout) findViewById(R.id.RelativeLayout_FNext_Bt);
		btnLoopArea = (RelativeLayout) findViewById(R.id.RelativeLayout_Loop_Bt);

		btnSoundMute = (ImageView) findViewById(R.id.ImageView_Vol);
		soundSeekBar = (VerticalSeekBar) findViewById(R.id.vertical_seekbar);
		soundSeekBarLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_vertical_seekbar);

		soundControlLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_SoundBar);
		mLyricScrollArea = (ScrollView) findViewById(R.id.view_lyric_area);

		imgProgress1 = (ImageView)findViewById(R.id.ProgressBar_Loading1);
		imgProgress2 = (ImageView)findViewById(R.id.ProgressBar_Loading2);
		imgProgress3 = (ImageView)findViewById(R.id.ProgressBar_Loading3);
		imgProgress4 = (ImageView)findViewById(R.id.ProgressBar_Loading4);
		imgProgress5 = (ImageView)findViewById(R.id.ProgressBar_Loading5);
		imgProgress6 = (ImageView)findViewById(R.id.ProgressBar_Loading6);
		imgProgress7 = (ImageView)findViewById(R.id.ProgressBar_Loading7);
		imgProgress8 = (ImageView)findViewById(R.id.ProgressBar_Loading8);


		mStopBt = findViewById(R.id.view_player_stop_area);
		mCloseBt = findViewById(R.id.view_player_hide_area);

		//사운드 컨트롤 관련
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Requests focus for the music stream. afChangeListener gets later focus changes.
		mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// The bar's range is set to the stream's maximum index, so its progress value is the
		// volume index itself. This is what lets onProgressChanged pass the value straight to
		// setStreamVolume.
		soundSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		soundSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Restores the full UI for the current track. msg.arg1 is the track index and msg.arg2 the
		// loop mode, and the "is_play" int in the bundle equals 1 when playback is running.
		// Installed as mInitReturnHandler.
		returnInitHandler = new Handler() {
			public void handleMessage(Message msg)
			{
				clearLoadingAnimationImages();
				mPlayPosition = msg.arg1;
				mLoopType = msg.arg2;
				switch (mLoopType)
				{
					case LOOP_TYPE_NONE :
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_none);
						break;
					case LOOP_TYPE_ONE :
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_1);
						break;
					case LOOP_TYPE_ALL :
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_all);
						break;
				}

				if(msg.getData().getInt("is_play")==1){
					isPlaying = true;
					btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
				} else {
					isPlaying = false;
					btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
				}

				mLyricScrollArea.setVisibility(View.INVISIBLE);
				mLyricScrollArea.fullScroll(ScrollView.FOCUS_UP);
				((TextView)findViewById(R.id.tv_lyric)).setText("");

				// arg1 must be a valid index into the music list. The duration and title both come
				// from that entry.
				MusicData _nowMusic = mMusicFileManager.getMusicList().get(mPlayPosition);

				playSeekBar.setMax(_nowMusic.getMusicDuration());
				timeRight.setText(miliSec2String(_nowMusic.getMusicDuration()));
				mContentTitle.setText(mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum());

				if(mContentData != null) {
					// A network thumbnail is loaded only for IDs longer than four characters, and
					// the first character becomes a folder. For example, ID "A12345" gives
					// ".../A/A12345_origin.jpg".
					if (mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID().length() > 4) {
						String url = "http://www.thumbs.example/LocalThumbnail/"
								+ mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID().substring(0, 1) + "/"
								+ mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID() + "_origin.jpg";

						NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
						_vodThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
						_vodThumb.setScaleType(ScaleType.FIT_CENTER);
						_vodThumb.setAdjustViewBounds(true);
					}
				}else{
					// Offline, the album art is found by matching the track's file path against
					// MediaStore's _data column for non-empty MP3 music. No match or any exception
					// shows the small placeholder instead.
					ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
					try{
						Cursor cursor = getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								null,
								"mime_type = 'audio/mpeg' AND is_music=1 AND _size>0 AND _data=?",
								new String[] { mMusicFileManager.getMusicList().get(mPlayPosition).getFileLink() },
								null
						);

						if(cursor.getCount() > 0) {
							cursor.moveToFirst();
							Uri uri = ContentUris.withAppendedId(sArtworkUri, cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID)));
							if(uri != null) {
								_vodThumb.setImageURI(uri);
							}else{
								_vodThumb.setImageResource(R.drawable.img_album_none_s);
							}
						}else{
							_vodThumb.setImageResource(R.drawable.img_album_none_s);
						}

						cursor.close();
					}catch(Exception e){
						e.printStackTrace();
						_vodThumb.setImageResource(R.drawable.img_album_none_s);
					}
				}

				String lay = _nowMusic.getLyricString();
				// Lyrics are shown only when longer than five characters. A null or shorter string
				// leaves the lyric area hidden and empty, as reset above.
				if (lay != null && lay.length() > 5) {
					mLyricScrollArea.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_lyric)).setText(lay);
				}
			}
		};

		mMusicFileManager.mInitReturnHandler = returnInitHandler;

		// Receives lyrics that arrive after the track starts. msg.obj must be non-null because
		// toString() is called on it, and the same five-character threshold applies.
		setLyricHandler = new Handler() {
			public void handleMessage(Message msg)
			{
				String lay = msg.obj.toString();
				if (lay.length() > 5) {
					mLyricScrollArea.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_lyric)).setText(lay);
				}
			}
		};

		mMusicFileManager.mSetLyricHandler = setLyricHandler;


		// Lets the playback side close this screen and stop MusicService in one step.
		closeHandler = new Handler(){
			public void handleMessage(Message msg) {
				finish();
				stopService(new Intent(getBaseContext(), MusicService.class));
			}
		};

		mMusicFileManager.mPlayerCloseHandler = closeHandler;

		// These two handlers keep the button image and isPlaying in step when playback starts or
		// pauses from outside this screen.
		returnPlayHandler = new Handler() {
			public void handleMessage(Message msg)
			{
				btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
				isPlaying= true;
			}
		};

		mMusicFileManager.mPlayStartReturn = returnPlayHandler;

		returnPauseHandler = new Handler() {
			public void handleMessage(Message msg)
			{
				btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
				isPlaying = false;
			}
		};

		mMusicFileManager.mPauseStartReturn = returnPauseHandler;


		// A null target shooting means offline mode. The manager receives the same target, or
		// null, before any playlist is built.
		mContentData = mDataManager.getTargetShooting();

		if(mContentData == null){
			mMusicFileManager.setTargetShooting(null);
			isOnline = false;
		}else{
			mMusicFileManager.setTargetShooting(mDataManager.getTargetShooting());
			isOnline = true;
		}
		if(isOnline)
			networkStateMonitorConnection(this);

		setHandler();
		drawLoadingAnimationImages();

		// The "where_from" extra selects one of three start modes. "menu" and "noti" reuse the
		// running playback: they start the service and ask the manager through mInitHandler to
		// report its state. "offline" and every other value clear and rebuild the playlist.
		if("menu".equals(getIntent().getStringExtra("where_from")) || "noti".equals(getIntent().getStringExtra("where_from"))) {
			startService(new Intent(getBaseContext(), MusicService.class));
			mMusicFileManager.mInitHandler.sendEmptyMessage(0);
		}else if("offline".equals(getIntent().getStringExtra("where_from"))) { //오프라인입니다. => 다운리스트 , 재생위치
			mMusicFileManager.clearMusicList();
			stopService(new Intent(getBaseContext(), MusicService.class));
			// A negative stored play index is clamped to 0. In this mode a path match below can
			// still override it.
			mPlayPosition = mDataManager.getPlayIndex() < 0 ? 0 : mDataManager.getPlayIndex();
			// The list is built and the service started 500 ms later on the main looper, after
			// onCreate has returned and the adapter has been attached.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The go_pos_path extra is dereferenced in the loop, so this mode needs it to
					// be set.
					String _path = getIntent().getStringExtra("go_pos_path");
					// Only music-type downloads are added, in download-list order. For example,
					// downloads [video, songA, songB] with go_pos_path equal to songB's trimmed
					// path give the list [songA, songB] and position 1.
					for (int i = 0; i < DownloadFileManager.getInstance().getDownList().size(); i++) {
						DownloadFileInfo _file = DownloadFileManager.getInstance().getDownList().get(i);
						if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
							mMusicFileManager.addMusicList(new MusicData(String.valueOf(_file.get_Id()),
									_file.getFileName(), _file.getFileName(), _file.getFileSDLink(), "", _file.getSubtitleLink()));
							if (_path.equalsIgnoreCase(_file.getFileSDLink().trim())) {
								// count - 1 is the index of the entry just appended. A later
								// matching entry overwrites an earlier match.
								mPlayPosition = mMusicFileManager.getMusicListCount() - 1;
							}
						}
					}
					Intent _intent = new Intent(getBaseContext(), MusicService.class);
					_intent.putExtra("go_pos", mPlayPosition);
					startService(_intent);
				}
			}, 500);

		}else{
            mMusicFileManager.clearMusicList();
            stopService(new Intent(getBaseContext(), MusicService.class));
            mPlayPosition = mDataManager.getPlayIndex() < 0 ? 0 : mDataManager.getPlayIndex();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Online, every VOD entry becomes a MusicData with an empty file link and its
					// thumbnail ID, and the stored index is kept as the start position.
					if (isOnline) {
						for (int k = 0; k < mDataManager.getVodCount(); k++) {
							mMusicFileManager.addMusicList(new MusicData(mDataManager.getVodList().get(k).getID(),
									mDataManager.getVodList().get(k).getName(), mDataManager.getVodList().get(k).getName(),
									"", mDataManager.getVodList().get(k).getFileThumb(), ""));
						}
						Intent _intent = new Intent(getBaseContext(), MusicService.class);
						_intent.putExtra("go_pos", mPlayPosition);
						startService(_intent);
					} else {
						String _path = getIntent().getStringExtra("go_pos_path");
						for (int i = 0; i < DownloadFileManager.getInstance().getDownList().size(); i++) {
							DownloadFileInfo _file = DownloadFileManager.getInstance().getDownList().get(i);
							if (_file.getFileType() == ContentData.CONTENT_TYPE_MUSIC) {
								mMusicFileManager.addMusicList(new MusicData(String.valueOf(_file.get_Id()),
										_file.getFileName(), _file.getFileName(), _file.getFileSDLink(), "", _file.getSubtitleLink()));
								if (_path.equalsIgnoreCase(_file.getFileSDLink().trim())) {
									mPlayPosition = mMusicFileManager.getMusicListCount() - 1;
								}
							}
						}
						Intent _intent = new Intent(getBaseContext(), MusicService.class);
						_intent.putExtra("go_pos", mPlayPosition);
						startService(_intent);
					}
				}
			}, 500);
        }

		// Installed before the first progress message can arrive, so that dragging is handled from
		// the start.
		setUIListener();

		btnLoopArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances the loop mode, updates the icon and a toast, and then tells the manager
				// the new mode so that auto-advance follows it.
				switch (mLoopType) {
					case LOOP_TYPE_NONE:
						mLoopType = LOOP_TYPE_ONE;
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_1);
						ShowToastMsg(getResources().getString(R.string.msg_current_music_repeatedly));
						break;
					case LOOP_TYPE_ONE:
						mLoopType = LOOP_TYPE_ALL;
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_all);
						ShowToastMsg(getResources().getString(R.string.msg_all_music_repeatedly));
						break;
					case LOOP_TYPE_ALL:
						mLoopType = LOOP_TYPE_NONE;
						mLoopImg.setImageResource(R.drawable.player_btn_repeat_none);
						ShowToastMsg(getResources().getString(R.string.msg_exit_after_all_music_play));
						break;
				}

				Message msg = mMusicFileManager.mSetLoop.obtainMessage();
				msg.arg1 = mLoopType;
				mMusicFileManager.mSetLoop.sendMessage(msg);
			}
		});

		btnPlayNPauseArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the shared static flag, so play and pause reports coming through the return
				// handlers also decide what the next tap does.
				if (!isPlaying) {
					setPlay();
				} else {
					setPause();
				}
			}
		});

		btnNextFileArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    // Under NONE and ONE the request is sent only if a later track exists. For
                    // example, with 3 tracks at position 2, 2 + 1 < 3 fails and a toast is shown
                    // instead. ALL always sends, and what happens past the end is left to the
                    // receiving handler.
                    switch (mLoopType)
                    {
                        case LOOP_TYPE_NONE :
                        case LOOP_TYPE_ONE :
                            if (mPlayPosition + 1 < mMusicFileManager.getMusicList().size())
                            {
                                // Puts the UI into its loading state before asking for the next
                                // track. setMaxHandler or returnInitHandler restores the title,
                                // thumbnail and button once the track is ready.
                                isPlaying = false;
                                btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
                                mLyricScrollArea.setVisibility(View.INVISIBLE);


                                ((TextView) findViewById(R.id.tv_lyric)).setText("");

                                mContentTitle.setText(getResources().getString(R.string.msg_loading2));

                                drawLoadingAnimationImages();

                                if(isOnline) {
                                    NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
                                    _vodThumb.setImageResource(R.drawable.img_album_none);
                                }else{
                                    ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
                                    _vodThumb.setImageResource(R.drawable.img_album_none);
                                }

                                mMusicFileManager.mNextHandler.sendEmptyMessage(0);
                            }
                            else {
                                ShowToastMsg(getResources().getString(R.string.msg_found_not_next_file));
                            }
                            break;
                        case LOOP_TYPE_ALL :
                            isPlaying = false;
                            btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
                            mLyricScrollArea.setVisibility(View.INVISIBLE);


                            ((TextView)findViewById(R.id.tv_lyric)).setText("");
                            mContentTitle.setText(getResources().getString(R.string.msg_loading2));

                            drawLoadingAnimationImages();

                            if(isOnline) {
                                NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
                                _vodThumb.setImageResource(R.drawable.img_album_none);
                            }else{
                                ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
                                _vodThumb.setImageResource(R.drawable.img_album_none);
                            }

                            mMusicFileManager.mNextHandler.sendEmptyMessage(0);
                            break;
                    }
                }
                catch(Exception e) { e.printStackTrace(); }

            }
        });

		btnPrevFileArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    switch (mLoopType)
                    {
                        case LOOP_TYPE_NONE :
                        case LOOP_TYPE_ONE :
                            // Under NONE and ONE there is no previous track at position 0, so a
                            // toast is shown. ALL always sends the request.
                            if (mPlayPosition - 1 >= 0)
                            {
                                isPlaying = false;
                                btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
                                mLyricScrollArea.setVisibility(View.INVISIBLE);

                                ((TextView)findViewById(R.id.tv_lyric)).setText("");
                                mContentTitle.setText(getResources().getString(R.string.msg_loading2));

                                drawLoadingAnimationImages();

                                if(isOnline) {
                                    NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
                                    _vodThumb.setImageResource(R.drawable.img_album_none);
                                }else{
                                    ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
                                    _vodThumb.setImageResource(R.drawable.img_album_none);
                                }

                                mMusicFileManager.mPrevHandler.sendEmptyMessage(0);
                            }
                            else {
                                ShowToastMsg(getResources().getString(R.string.msg_found_not_pre_file));
                            }
                            break;
                        case LOOP_TYPE_ALL :
                            isPlaying = false;
                            btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
							mLyricScrollArea.setVisibility(View.INVISIBLE);
							((TextView) findViewById(R.id.tv_lyric)).setText("");
							mContentTitle.setText(getResources().getString(R.string.msg_loading2));

                            drawLoadingAnimationImages();

                            if(isOnline) {
                                NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
                                _vodThumb.setImageResource(R.drawable.img_album_none);
                            }else{
                                ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
                                _vodThumb.setImageResource(R.drawable.img_album_none);
                            }

                            mMusicFileManager.mPrevHandler.sendEmptyMessage(0);
                            break;
                    }

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

		});

		mStopBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop asks for confirmation and then both finishes and stops MusicService. The
				// close button further down only finishes, which leaves the service running.
				new AlertDialog.Builder(PlayerActivity_Music.this).setMessage(getResources().getString(R.string.msg_confirm_playing_music_quit))
						.setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								finish();
								stopService(new Intent(getBaseContext(), MusicService.class));
							}
						}).setNegativeButton(getResources().getString(R.string.button_no), null).show();
			}
		});


		btnPrevArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	///< 10초 이전 이동
				Message msg = mMusicFileManager.mSeekEndHandler.obtainMessage();
				// Seeks 10,000 ms back from the bar's current progress with no clamping here. At
				// 5,000 ms progress the value sent is -5,000.
				msg.arg1 = playSeekBar.getProgress() - 10000;
				mMusicFileManager.mSeekEndHandler.sendMessage(msg);
			}
		});

		btnNextArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	///< 10초 이후 이동
				Message msg = mMusicFileManager.mSeekEndHandler.obtainMessage();
				// Seeks 10,000 ms forward from the current bar progress. The value is not limited
				// to the track duration before sending.
				msg.arg1 = playSeekBar.getProgress() + 10000;
				mMusicFileManager.mSeekEndHandler.sendMessage(msg);
			}
		});

		mCloseBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		soundSeekBarLayout.setOnTouchListener(new OnTouchListener() {

			// Its handleMessage only calls the default, so the message sent on ACTION_UP has no
			// effect.
			Handler eventShowNaviHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					eventShowNaviHandler.sendEmptyMessage(0);
				}

				// Forwards every touch on the surrounding layout to the vertical bar, so the whole
				// area drags it. The bar's result is returned as the consumed flag.
				return soundSeekBar.onTouchEvent(event);
			}
		});

		soundSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {}

			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 shows the mute icon, and any other value shows the normal volume
				// icon.
				if(progress == 0) {
					btnSoundMute.setBackgroundResource(R.drawable.player_btn_volum_mute);
				}else{
					btnSoundMute.setBackgroundResource(R.drawable.player_btn_volum);
				}


				// Flags of 0 change the volume without showing the system volume panel, unlike the
				// hardware-key path in onKeyDown.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		// give the time to update
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

  		// Registered here and unregistered in onDestroy. The tick arrives once per minute.
  		IntentFilter timeFilter = new IntentFilter();
  		timeFilter.addAction(Intent.ACTION_TIME_TICK);
  		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
  		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
  		registerReceiver(mTimeReceiver, timeFilter);

  		// Sets the clock right away so it does not stay blank until the first tick.
  		updateTime();

		if(isOnline) {
			((TextView) findViewById(R.id.TextView_PopupList_Title)).setText(mContentData.getTitle());
			findViewById(R.id.iv_music_thumb_on).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_music_thumb_off).setVisibility(View.GONE);
		}else{
			((TextView) findViewById(R.id.TextView_PopupList_Title)).setText(getResources().getString(R.string.msg_download_list));
			findViewById(R.id.iv_music_thumb_on).setVisibility(View.GONE);
			findViewById(R.id.iv_music_thumb_off).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.RelativeLayout_Filelist).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.RelativeLayout_Filelist_Area).getVisibility() == View.VISIBLE) {
					findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.GONE);
				} else {
					findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.VISIBLE);
					mfileListAdapter.notifyDataSetChanged();
					// Scrolls so that the current track appears one row below the top. Position 0
					// scrolls to 0.
					fileListView.setSelection((mPlayPosition > 0 ? mPlayPosition-1 : 0 ));
				}
			}
		});

		// A tap outside closes the file list and the volume panel if either is open.
		findViewById(R.id.RelativeLayout_Unlock_Area).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(findViewById(R.id.RelativeLayout_Filelist_Area).getVisibility() == View.VISIBLE) {
					findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.GONE);
				}

				if(bShowSoundSeekBar) {
					soundControlLayout.setVisibility(View.INVISIBLE);
					bShowSoundSeekBar = false;
				}
			}
		});

		btnPrevArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Pressed-state images only. Returning false lets the click listener on the
					// same view still run.
					btnPrev.setImageResource(R.drawable.player_btn_prev2_p);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnPrev.setImageResource(R.drawable.player_btn_prev2);
				}
				return false;
			}
		});

		btnNextArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					btnNext.setImageResource(R.drawable.player_btn_next2_p);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnNext.setImageResource(R.drawable.player_btn_next2);
				}
				return false;
			}
		});

		btnPrevFileArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					btnPrevFile.setImageResource(R.drawable.player_btn_prev_p);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnPrevFile.setImageResource(R.drawable.player_btn_prev);
				}
				return false;
			}
		});

		btnNextFileArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					btnNextFile.setImageResource(R.drawable.player_btn_next_p);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnNextFile.setImageResource(R.drawable.player_btn_next);
				}
				return false;
			}
		});

		btnSoundMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(bShowSoundSeekBar) {
					soundControlLayout.setVisibility(View.INVISIBLE);
					bShowSoundSeekBar = false;
				}else{
					soundControlLayout.setVisibility(View.VISIBLE);
					bShowSoundSeekBar = true;
				}
			}
		});

		findViewById(R.id.RelativeLayout_Filelist).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)findViewById(R.id.ImageView_Filelist)).setImageResource(R.drawable.player_menu_01_musiclist_p);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)findViewById(R.id.ImageView_Filelist)).setImageResource(R.drawable.player_menu_01_musiclist);
				}
				return false;
			}
		});

		findViewById(R.id.ImageView_Filelist_Close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.GONE);
			}
		});

		// Backed by the list returned by getMusicList(). Entries added after the 500 ms delay
		// appear once notifyDataSetChanged is called when the list is opened.
		mfileListAdapter = new filelistArrayAdapter(getApplicationContext(), R.layout.is_player_popuplist_file_ge, mMusicFileManager.getMusicList());
		fileListView = (ListView) findViewById(R.id.ListView_Filelist);
		fileListView.setAdapter(mfileListAdapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Resets the UI to the loading state, closes the list and asks the manager to play
				// the tapped index.
				isPlaying = false;
				drawLoadingAnimationImages();
				btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);

				mLyricScrollArea.setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.tv_lyric)).setText("");
				mContentTitle.setText(getResources().getString(R.string.msg_loading2));

				if(isOnline) {
					NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
					_vodThumb.setImageResource(R.drawable.img_album_none);
				}else{
					ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
					_vodThumb.setImageResource(R.drawable.img_album_none);
				}
				findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.GONE);
				Message msg = mMusicFileManager.mPositionPlayHandler.obtainMessage();
				msg.arg1 = arg2;
				mMusicFileManager.mPositionPlayHandler.sendMessage(msg);

			}});


	}

    /**
     * Creates the progress, position and duration handlers. onCreate calls it before
     * drawLoadingAnimationImages because viewThread posts to progressHandler.
     */
    public void setHandler() {
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				// arg2 == 0 hides all frames. Otherwise arg1 from 1 to 8 shows exactly that frame,
				// and any other arg1 leaves the frames as they are.
				if(msg.arg2 == 0) {
					imgProgress1.setVisibility(View.INVISIBLE);
					imgProgress2.setVisibility(View.INVISIBLE);
					imgProgress3.setVisibility(View.INVISIBLE);
					imgProgress4.setVisibility(View.INVISIBLE);
					imgProgress5.setVisibility(View.INVISIBLE);
					imgProgress6.setVisibility(View.INVISIBLE);
					imgProgress7.setVisibility(View.INVISIBLE);
					imgProgress8.setVisibility(View.INVISIBLE);
				}else{
					switch (msg.arg1) {
						case 1:
							imgProgress1.setVisibility(View.VISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 2:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.VISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 3:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.VISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 4:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.VISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 5:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.VISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 6:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.VISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 7:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.VISIBLE);
							imgProgress8.setVisibility(View.INVISIBLE);
							break;

						case 8:
							imgProgress1.setVisibility(View.INVISIBLE);
							imgProgress2.setVisibility(View.INVISIBLE);
							imgProgress3.setVisibility(View.INVISIBLE);
							imgProgress4.setVisibility(View.INVISIBLE);
							imgProgress5.setVisibility(View.INVISIBLE);
							imgProgress6.setVisibility(View.INVISIBLE);
							imgProgress7.setVisibility(View.INVISIBLE);
							imgProgress8.setVisibility(View.VISIBLE);
							break;
					}
				}
				super.handleMessage(msg);
			}
		};


		refreshListHandler = new Handler() {
			public void handleMessage(Message msg) {
                // msg.arg2 is the playback position in milliseconds. It is ignored while the user
                // drags.
                if (bNaviUpdate) {
                    playSeekBar.setProgress(msg.arg2);
                    timeLeft.setText(miliSec2String(msg.arg2));
                }
            }
		};
		mMusicFileManager.mHandler = refreshListHandler;

        setMaxHandler = new Handler() {
            public void handleMessage(Message msg)
            {
                // arg1 == -2 marks a track being prepared and puts up the loading state. Any other
                // message carries the new track's index in arg1 and its duration in ms in arg2.
                if (msg.arg1 == -2) {
                    drawLoadingAnimationImages();
                    isPlaying = false;
                    btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
                    mLyricScrollArea.setVisibility(View.INVISIBLE);
                    ((TextView)findViewById(R.id.tv_lyric)).setText("");
                    mContentTitle.setText(getResources().getString(R.string.msg_loading2));
                    drawLoadingAnimationImages();

					if(isOnline) {
						NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
						_vodThumb.setImageResource(R.drawable.img_album_none);
					}else{
						ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
						_vodThumb.setImageResource(R.drawable.img_album_none);
					}
                } else {
                    // Stops the animation and closes the file list and volume panel before showing
                    // the new track.
                    clearLoadingAnimationImages();
                    findViewById(R.id.RelativeLayout_Filelist_Area).setVisibility(View.GONE);
                    soundControlLayout.setVisibility(View.GONE);
                    mPlayPosition = msg.arg1;
                    playSeekBar.setMax(msg.arg2);
                    timeRight.setText(miliSec2String(msg.arg2));
                    mContentTitle.setText(mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum());

					if(isOnline) {
						NetworkImageView _vodThumb = (NetworkImageView) findViewById(R.id.iv_music_thumb_on);
						_vodThumb.setDefaultImageResId(R.drawable.img_album_none);
						// Uses the same thumbnail rule as returnInitHandler: an ID longer than
						// four characters, with its first character as the folder.
						if (mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID().length() > 4) {
							String url = "http://www.thumbs.example/LocalThumbnail/"
									+ mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID().substring(0, 1) + "/"
									+ mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID() + "_origin.jpg";

							_vodThumb.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
							_vodThumb.setScaleType(ScaleType.FIT_CENTER);
							_vodThumb.setAdjustViewBounds(true);
						}
					}else{
						ImageView _vodThumb = (ImageView)findViewById(R.id.iv_music_thumb_off);
						// Looks up the local album art the same way as returnInitHandler, with the
						// same placeholder fallbacks.
						try{
							Cursor cursor = getContentResolver().query(
									MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
									null,
									"mime_type = 'audio/mpeg' AND is_music=1 AND _size>0 AND _data=?",
									new String[] { mMusicFileManager.getMusicList().get(mPlayPosition).getFileLink() },
									null
							);

							if(cursor.getCount() > 0) {
								cursor.moveToFirst();
								Uri uri = ContentUris.withAppendedId(sArtworkUri, cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ID)));
								if(uri != null) {
									_vodThumb.setImageURI(uri);
								}else{
									_vodThumb.setImageResource(R.drawable.img_album_none_s);
								}
							}else{
								_vodThumb.setImageResource(R.drawable.img_album_none_s);
							}

							cursor.close();
						}catch(Exception e){
							e.printStackTrace();
							_vodThumb.setImageResource(R.drawable.img_album_none_s);
						}
					}
                    // A duration report means the track is ready and playing, so the button
                    // switches to the stop image.
                    isPlaying = true;
                    btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
                }
            }

        };

		mMusicFileManager.mMax = setMaxHandler;
    }

	@Override
	public void onDestroy() {
		if (isOnline)
            networkDeleteObserver(this);
        // Both receivers were registered in onCreate. Unregistering them here keeps them from
        // leaking with the destroyed activity.
        unregisterReceiver(mTimeReceiver);
		unregisterReceiver(mBatteryReceiver);
		System.gc();

		super.onDestroy();
	}

	public void setUIListener() {
		playSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			boolean is_playing = true;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Resumes position updates and sends the chosen position in ms to the manager.
				bNaviUpdate = true;

                Message msg = mMusicFileManager.mSeekEndHandler.obtainMessage();
                msg.arg1 = seekBar.getProgress();
                mMusicFileManager.mSeekEndHandler.sendMessage(msg);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops position updates so the thumb follows only the finger, and tells the
				// manager that seeking has begun.
				bNaviUpdate = false;

				mMusicFileManager.mSeekStartHandler.sendEmptyMessage(0);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, shows the time and the percentage. For example, 90,000 of
				// 180,000 ms gives "00:01:30" and "(50 %)", and "###.#" gives 33.333 as "33.3".
				if(!bNaviUpdate) 
				{
					String tmpPattern = "###.#";
					DecimalFormat dFormat = new DecimalFormat(tmpPattern);
					double now = (double)progress;
					double max =(double)playSeekBar.getMax();
					timeLeft.setText(miliSec2String(progress) + "\n" + "(" + dFormat.format(( now / max ) * 100) + " %)");

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the two volume keys. Back calls finish() and still returns false,
		// so the event also reaches the default handling.
		boolean rtnValue = false;
		if(mAudioManager == null) 
			mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Hardware keys change the volume with the system panel shown, and the bar is then set
			// to match the new stream volume. The key is consumed, so the window does not change
			// the volume a second time.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,	AudioManager.FLAG_SHOW_UI);
			player_sound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			rtnValue = true;
		} 

		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
             // Same as the volume-up case, but the stream volume is lowered.
             mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,	AudioManager.FLAG_SHOW_UI);
             player_sound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
             soundSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
             rtnValue = true;
		}

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return rtnValue;
	}

    /**
     * "aa hh:mm" puts the AM/PM marker first and uses a 12-hour clock. For example, 14:05 is shown
     * as "PM 02:05" in an English locale.
     */
    public void updateTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat _format = new SimpleDateFormat("aa hh:mm");
		TextView txtTime = (TextView)findViewById(R.id.TextView_Title_Time);
		txtTime.setText(_format.format(date));
	}

    /**
     * Formats milliseconds as HH:MM:SS, with each part padded to two digits. For example,
     * 3,725,000 ms is 3,725 s, shown as "01:02:05". Hours above 99 show three digits, and -5,000
     * ms becomes "00:00:-5".
     */
    private String miliSec2String(int miliSec) {
		int targetSec = miliSec / 1000;
		String strLeftTime = "";
		String temp = Integer.toString((int) (targetSec / (60 * 60)));
		if (temp.length() < 2)
			temp = "0" + temp;
		strLeftTime = temp;

		temp = Integer.toString((int) ((targetSec / 60) % 60));
		if (temp.length() < 2)
			temp = "0" + temp;
		strLeftTime += ":" + temp;

		temp = Integer.toString((int) (targetSec % 60));
		if (temp.length() < 2)
			temp = "0" + temp;
		strLeftTime += ":" + temp;
		return strLeftTime;
	}

	/**
	 * Static so that the audio focus listener and other callers can start playback. mPlayStart is
	 * sent only if the manager has set it.
	 */
	public static void setPlay() {
        btnPlayNPause.setBackgroundResource(R.drawable.player_btn_stop);
        if (MusicFileManager.getInstance().mPlayStart != null) {
            MusicFileManager.getInstance().mPlayStart.sendEmptyMessage(0);
        }
        isPlaying = true;
    }
    
    /**
     * Mirrors setPlay: it updates the flag and button, then sends mPlayPause if the manager has
     * set it.
     */
    public static void setPause() {
        isPlaying = false;
        btnPlayNPause.setBackgroundResource(R.drawable.player_btn_play);
        if (MusicFileManager.getInstance().mPlayPause != null) {
            MusicFileManager.getInstance().mPlayPause.sendEmptyMessage(0);
        }
    }

	private void clearLoadingAnimationImages() {
		// Clearing the flag ends every running viewThread after its current sleep. The message
		// with arg2 = 0 then hides all frames.
		progressFlag = false;
		Message msg = progressHandler.obtainMessage();
		msg.obj = new Object();
		msg.arg1 = 0;
		msg.arg2 = 0;
		progressHandler.sendMessage(msg);
	}

	private void drawLoadingAnimationImages() {
			// Sets the flag before starting the thread so its loop runs. The old reference is
			// dropped without stopping its thread, and every thread exits together when the flag
			// is cleared.
			progressFlag = true;
			mViewThread = null;
			mViewThread = new viewThread();
			mViewThread.start();
	}

	AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {
					// Only AUDIOFOCUS_GAIN is handled, and it resumes playback only when isPause
					// is true.
					switch (focusChange) {
						case AudioManager.AUDIOFOCUS_GAIN:
							if(isPause) {
								setPlay();
							}
							break;
					}
				}
			};

	/**
	 * Posts frame numbers 1 to 8 in a cycle, one every 100 ms, to progressHandler. The views are
	 * changed only on the main thread, where that handler runs.
	 */
	class viewThread extends Thread{
		private  int nNextAnimationCount = 1;
		public viewThread(){}

		public void run(){
			while(progressFlag){
				Message msg = progressHandler.obtainMessage();
				msg.obj = new Object();
				msg.arg1 = nNextAnimationCount;
				msg.arg2 = 1;
				progressHandler.sendMessage(msg);
				nNextAnimationCount++;
				if(nNextAnimationCount >8){
					nNextAnimationCount = 1;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	boolean isPause = false;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the stored language on every configuration change so the change does not
		// switch the resources' locale. "dev" keeps the device's language.
		Locale locale = "dev".equalsIgnoreCase(mDataManager.getLanguage()) ? Locale.getDefault() : new Locale(mDataManager.getLanguage());
		newConfig.locale = locale;
		getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void update(Observable o, Object obj) {

	}


	/**
	 * Shows one row per track and highlights the row at mPlayPosition.
	 */
	class filelistArrayAdapter extends ArrayAdapter<MusicData> {
		private ArrayList<MusicData> items;
		public filelistArrayAdapter(Context context, int textViewResourceId, ArrayList<MusicData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A fresh row is inflated on every call and convertView is not reused.
			v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.is_player_popuplist_file_ge, null);
			MusicData thisShoot = items.get(position);

			if(thisShoot != null) {
				TextView fileName = (TextView) v.findViewById(R.id.TextView_PopupList_FileName);
				if(fileName !=  null)
					fileName.setText(thisShoot.getMusicTitlenAlbum());

				((ImageView)v.findViewById(R.id.ImageView_PopUpList_FilePlayDown)).setVisibility(View.VISIBLE);
				// The current track's title is orange-red, and every other row is white.
				if(position == mPlayPosition) {
					fileName.setTextColor(0xffEE4004);
				}else{
					fileName.setTextColor(0xffffffff);
				}
			}
			return v;
		}
	}

}
