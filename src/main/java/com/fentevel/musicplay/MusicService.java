/*
 * Plays a list of music tracks, either local files or server-hosted streams, inside a foreground
 * service whose notification bar has prev, play/pause and next buttons. Control arrives two ways:
 * Handlers built in onCreate are stored in fields of the MusicFileManager singleton, through which
 * other components send start, pause, seek, loop, position and init messages, and the notification
 * buttons send intents to onStartCommand. Both paths end in playMusic, nextMusicPlay or
 * prevMusicPlay. These move mPlayPosition through the shared music list and start a link task for
 * online tracks and a Player task that prepares the MediaPlayer and loads lyrics. Once a track is
 * prepared, a polling thread reports duration and position back through MusicFileManager handlers,
 * and the notification is rebuilt from the current list entry.
 */
package com.fentevel.musicplay;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fentevel.DataManager;
import com.fentevel.data.ContentData;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkCheckingUtil;
import com.fentevel.network.NetworkUserServiceByJSON;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service {

	/**
	 * Loop modes arrive as msg.arg1 of the loop handler. In nextMusicPlay and prevMusicPlay they
	 * decide whether moving past either end of the list wraps around (ALL) or stops (NONE, ONE).
	 */
	static final int LOOP_TYPE_NONE = 0;
	static final int LOOP_TYPE_ONE = 1;
	static final int LOOP_TYPE_ALL = 2;

	/**
	 * Actions carried by the notification's button PendingIntents back into onStartCommand. The
	 * two _DIS actions belong to the disabled prev/next areas shown at the list ends, and they
	 * only raise a toast.
	 */
	static final String ACTION_PLAY = "com.fentevel.music.action.Play";
	static final String ACTION_PAUSE = "com.fentevel.music.action.Pause";
	static final String ACTION_PREV = "com.fentevel.music.action.Prev";
	static final String ACTION_NEXT = "com.fentevel.music.action.Next";
	static final String ACTION_PREV_DIS = "com.fentevel.music.action.PrevDis";
	static final String ACTION_NEXT_DIS = "com.fentevel.music.action.NextDis";

	private DataManager mDataManager;
	private MediaPlayer player;
	
	private Handler setMusicHandler = null;
	private Handler setStartHandler = null;
	private Handler setStopHandler = null;
	private Handler setPauseHandler = null;
	private Handler setLoopHandler = null;
	private Handler initHandler = null;
	private Handler playNextHandler = null;
	private Handler playPrevHandler = null;
	private Handler playSeekStartHandler = null;
	private Handler playSeekEndHandler = null;
	private Handler playPositionHandler = null;
	
	/**
	 * Index of the current track in MusicFileManager's music list. Every lookup of title, link,
	 * lyric and thumbnail goes through it, so it must be set before playMusic runs.
	 */
	private int mLoopType = LOOP_TYPE_NONE;
	private int mPlayPosition = 0;
	/**
	 * At most one task of each kind is held here. Starting a new one cancels the held one, and
	 * each task clears its own field when it finishes or is cancelled.
	 */
	private GetLinkTask mLinkTask = null;
	private Player mGetMusicLinkTask = null;
	private naviPointManager pointManger;
	
	private RemoteViews remoteViews = null;
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mNotificationBuilder = null;
	private NetworkUserServiceByJSON mJson;
	private MusicFileManager mMusicFileManager;
	
	/**
	 * No binding is offered. Clients reach the service only through start intents and the Handler
	 * fields it stores in MusicFileManager.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDataManager = DataManager.getInstance();
		mMusicFileManager = MusicFileManager.getInstance();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping starts on, so until a loop message arrives a track repeats and the completion
		// listener is not called.
		player.setLooping(true);
		player.setVolume(100, 100);
		player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			}
		});
		player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// An arg1 of -2 marks this mMax message as the end-of-track report. Player's
				// report after preparing carries the track index there instead.
				Message msg_max = mMusicFileManager.mMax.obtainMessage();
				msg_max.arg1 = -2;
				mMusicFileManager.mMax.sendMessage(msg_max);
				nextMusicPlay();
			}
		});
		player.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					break;
				case 1:
					break;
				default:
					break;
				}
				// Returning false makes MediaPlayer call the completion listener next, so an error
				// moves on as if the track had ended.
				return false;
			}
		});
		player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		// onCreate runs on the main thread, so each Handler below handles its messages there.
		// Storing each handler in a MusicFileManager field is what lets other components drive
		// playback.
		try {
			// play start handler
			setStartHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Start only when not already playing, so a second start request sends no
					// duplicate reply. The notification is refreshed either way so its play/pause
					// areas match the player.
					if (player != null && !player.isPlaying()) {
						player.start();
						mMusicFileManager.mPlayStartReturn.sendEmptyMessage(0);
					}
					showPlay_PauseNotification();
				}
			};
			mMusicFileManager.mPlayStart = setStartHandler;

			// play stop handler
			setStopHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					player.stop();
				}
			};
			mMusicFileManager.mPlayStop = setStopHandler;

			// play pause handler
			setPauseHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (player != null && player.isPlaying()) {
						player.pause();
						mMusicFileManager.mPauseStartReturn.sendEmptyMessage(0);
					}
					showPlay_PauseNotification();
				}
			};
			mMusicFileManager.mPlayPause = setPauseHandler;

			// play loop handler
			setLoopHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// NONE and ALL turn player looping off, so the end of a track reaches the
					// completion listener and nextMusicPlay. ONE turns it on, so MediaPlayer
					// repeats the track itself and the listener is not called. The mode is stored
					// even when the player is gone.
					mLoopType = msg.arg1;
					if (player == null)
						return;
					switch (mLoopType) {
					case LOOP_TYPE_NONE:
						player.setLooping(false);
						break;
					case LOOP_TYPE_ONE:
						player.setLooping(true);
						break;
					case LOOP_TYPE_ALL:
						player.setLooping(false);
						break;
					default:
						break;
					}
				}
			};
			mMusicFileManager.mSetLoop = setLoopHandler;

			// initialize music handler
			initHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (player == null)
						return;
					// Refreshes the notification and replies with is_play (1 or 0) in the bundle,
					// the index in arg1 and the loop mode in arg2, so a screen that attaches later
					// can restore its state.
					updateNotiData();
					Message s_msg = new Message();
					Bundle _data = new Bundle();
					_data.putInt("is_play", (player.isPlaying() ? 1 : 0));
					s_msg.setData(_data);
					s_msg.arg1 = mPlayPosition;
					s_msg.arg2 = mLoopType;
					mMusicFileManager.mInitReturnHandler.sendMessage(s_msg);
				}
			};
			mMusicFileManager.mInitHandler = initHandler;

			// play next handler
			playNextHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					nextMusicPlay();
				}
			};
			mMusicFileManager.mNextHandler = playNextHandler;

			// play prev handler
			playPrevHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					prevMusicPlay();
				}
			};
			mMusicFileManager.mPrevHandler = playPrevHandler;

			// play position handler
			playPositionHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The progress thread is stopped and the player is stopped and reset to idle
					// before playMusic, because Player sets a new data source on it.
					mPlayPosition = msg.arg1;
					if (player == null)
						return;
					if (pointManger != null) {
						pointManger.stopThread();
					}
					player.stop();
					player.reset();
					playMusic();
				}
			};
			mMusicFileManager.mPositionPlayHandler = playPositionHandler;

			// seek start change
			playSeekStartHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Halts progress reports while the user drags, so polled positions do not
					// overwrite the dragged value. The seek-end handler turns reports back on,
					// seeks to arg1 milliseconds and restarts the progress thread if it had ended.
					bNaviUpdate = false;
				}
			};
			mMusicFileManager.mSeekStartHandler = playSeekStartHandler;

			// seek end change
			playSeekEndHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bNaviUpdate = true;
					if (player == null)
						return;
					player.seekTo(msg.arg1);
					if (pointManger == null) {
						pointManger = new naviPointManager();
						pointManger.start();
					}
				}
			};
			mMusicFileManager.mSeekEndHandler = playSeekEndHandler;

			// image file complete download
			notificationThumbChangeUIHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						// msg.obj is the file path GetImageThread wrote. The image is set by file
						// URI and the notification is reposted under the same id 9630, so it
						// replaces the existing one.
						remoteViews.setImageViewUri(R.id.image_thumb, Uri.fromFile(new File(msg.obj.toString())));
					}
					if (mNotificationManager != null)
						mNotificationManager.notify(9630, mNotificationBuilder.build());
					super.handleMessage(msg);
				}
			};

			// Builds the first notification with placeholder title, artist and art, wires each
			// button area to a service PendingIntent, and calls startForeground so the service
			// runs in the foreground with this ongoing notification.
			if (mNotificationManager == null)
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationBuilder == null)
				mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
			if (remoteViews == null)
				remoteViews = new RemoteViews(getPackageName(), R.layout.notification_music_control_bar);
			remoteViews.setTextViewText(R.id.text_mu_title, "Loading...");
			remoteViews.setTextViewText(R.id.text_mu_artist, "");
			remoteViews.setImageViewResource(R.id.image_thumb, R.drawable.img_album_none_s);
			Intent newIntent = new Intent();
			newIntent.setAction(ACTION_PREV);
			// All six PendingIntents share request code 0 and differ only in action. Because the
			// action takes part in intent matching, each button still gets its own PendingIntent.
			PendingIntent pIntent1 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_prev_area, pIntent1);
			newIntent.setAction(ACTION_NEXT);
			PendingIntent pIntent2 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_next_area, pIntent2);
			newIntent.setAction(ACTION_PLAY);
			PendingIntent pIntent3 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_play_area, pIntent3);
			newIntent.setAction(ACTION_PAUSE);
			PendingIntent pIntent5 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_pause_area, pIntent5);
			newIntent.setAction(ACTION_PREV_DIS);
			PendingIntent pIntent21 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_prev_inv_area, pIntent21);
			newIntent.setAction(ACTION_NEXT_DIS);
			PendingIntent pIntent31 = PendingIntent.getService(this, 0, newIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.view_next_inv_area, pIntent31);
			// Tapping the notification body sends a broadcast rather than opening a screen.
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for that broadcast.
			Intent intent0 = new Intent("android.intent.action.isg.gomplayer");
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 3000, intent0, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotificationBuilder.setContentTitle(getResources().getString(R.string.msg_music_playing));
			mNotificationBuilder.setWhen(System.currentTimeMillis());
			mNotificationBuilder.setSmallIcon(R.drawable.icon_noti);
			mNotificationBuilder.setOngoing(true);
			mNotificationBuilder.setContentIntent(resultPendingIntent);
			mNotificationBuilder.setContent(remoteViews);
			startForeground(9630, mNotificationBuilder.build());

		} catch (Exception e) {
			// A failure during setup is only shown as a toast. Handlers assigned before the
			// failing step stay registered.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting this sticky service, and playback then
		// restarts from index 0. Otherwise a "go_pos" extra, where -1 means none, takes priority
		// over the action.
		if (intent == null) {
			Message msg = playPositionHandler.obtainMessage();
			msg.arg1 = 0;
			playPositionHandler.sendMessage(msg);
		} else {
			int _playPos = intent.getIntExtra("go_pos", -1);

			if (_playPos != -1) {
				Message msg = playPositionHandler.obtainMessage();
				msg.arg1 = _playPos;
				playPositionHandler.sendMessage(msg);
			} else if (ACTION_PREV.equals(intent.getAction())) {
				prevMusicPlay();
			} else if (ACTION_NEXT.equals(intent.getAction())) {
				nextMusicPlay();
			} else if (ACTION_PLAY.equals(intent.getAction())) {
				setStartHandler.sendEmptyMessage(0);
			} else if (ACTION_PAUSE.equals(intent.getAction())) {
				setPauseHandler.sendEmptyMessage(0);
			} else if (ACTION_PREV_DIS.equals(intent.getAction())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_music_no_pre_file), Toast.LENGTH_SHORT).show();
			} else if (ACTION_NEXT_DIS.equals(intent.getAction())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_music_no_next_file), Toast.LENGTH_SHORT).show();
			}
		}
		return START_STICKY;
	}

	/**
	 * Rebuilds the notification for the current index. The prev and next areas switch to their
	 * disabled twins at the first and last index, and play or pause shows according to player
	 * state. With three tracks at index 2, prev is enabled and, since 2 >= 3-1, next is disabled.
	 * Title, artist and art come from MediaStore for local tracks, and from the arguments plus a
	 * downloaded thumbnail for online ones.
	 */
	public void showForegroundNotification(String _thumb, String _text1, String _text2) {
		try {
			if (mNotificationManager == null)
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationBuilder == null)
				mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
			if (remoteViews == null)
				remoteViews = new RemoteViews(getPackageName(), R.layout.notification_music_control_bar);
			remoteViews.setImageViewResource(R.id.image_thumb, R.drawable.img_album_none_s);

			if (mPlayPosition <= 0) {
				remoteViews.setViewVisibility(R.id.view_prev_area, View.GONE);
				remoteViews.setViewVisibility(R.id.view_prev_inv_area, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.view_prev_area, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.view_prev_inv_area, View.GONE);
			}
			if (mPlayPosition >= mMusicFileManager.getMusicListCount() - 1) {
				remoteViews.setViewVisibility(R.id.view_next_area, View.GONE);
				remoteViews.setViewVisibility(R.id.view_next_inv_area, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.view_next_area, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.view_next_inv_area, View.GONE);
			}
			if (player.isPlaying()) {
				remoteViews.setViewVisibility(R.id.view_play_area, View.GONE);
				remoteViews.setViewVisibility(R.id.view_pause_area, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.view_play_area, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.view_pause_area, View.GONE);
			}
			if (mMusicFileManager.getTargetShooting() == null) { // local music
				try {
					// Local tracks are matched in MediaStore by file path (_data), limited to
					// non-empty MP3 music rows. Album art comes from the row's ALBUM_ID, scaled to
					// 200x200 by getBitmapImage.
					Cursor cursor = getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							"mime_type = 'audio/mpeg' AND is_music=1 AND _size>0 AND _data=?", new String[] { mMusicFileManager.getMusicList().get(mPlayPosition).getFileLink() }, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						remoteViews.setImageViewBitmap(R.id.image_thumb, getBitmapImage(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID)), 200, 200));
					} else {
						remoteViews.setImageViewResource(R.id.image_thumb, R.drawable.img_album_none_s);
					}
					remoteViews.setTextViewText(R.id.text_mu_title, cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)));
					remoteViews.setTextViewText(R.id.text_mu_artist, cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)));
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
					remoteViews.setImageViewResource(R.id.image_thumb, R.drawable.img_album_none_s);
					remoteViews.setTextViewText(R.id.text_mu_title, _text1);
					remoteViews.setTextViewText(R.id.text_mu_artist, _text2);
				}
			} else {
				remoteViews.setTextViewText(R.id.text_mu_title, _text1);
				remoteViews.setTextViewText(R.id.text_mu_artist, _text2);
				// Thumbnail IDs of five characters or fewer are skipped. Longer ones name a remote
				// image filed under a directory given by the ID's first character, so "abcdef"
				// gives the path segment "a/abcdef_origin.jpg". The download runs on its own
				// thread and reaches the notification through notificationThumbChangeUIHandler.
				if (_thumb.length() > 5) {
					String url = "http://www.app-host.example/LocalThumbnail/" + _thumb.substring(0, 1) + "/" + _thumb + "_origin.jpg";
					GetImageThread thread = new GetImageThread(url, remoteViews);
					thread.start();
				}
			}
			mNotificationBuilder.setContent(remoteViews);
			// Calling startForeground again with the same id updates the existing notification in
			// place.
			startForeground(9630, mNotificationBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips only the play/pause areas and reposts under the same id, leaving title, artist and art
	 * as they were.
	 */
	public void showPlay_PauseNotification() {
		try {
			if (mNotificationManager == null)
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationBuilder == null)
				mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
			if (remoteViews == null)
				remoteViews = new RemoteViews(getPackageName(), R.layout.notification_music_control_bar);

			if (player.isPlaying()) {
				remoteViews.setViewVisibility(R.id.view_play_area, View.GONE);
				remoteViews.setViewVisibility(R.id.view_pause_area, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.view_play_area, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.view_pause_area, View.GONE);
			}

			mNotificationBuilder.setContent(remoteViews);
			mNotificationManager.notify(9630, mNotificationBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared list, stops the progress thread and unregisters the start, pause and stop
	 * handlers. Cancelled tasks get onCancelled instead of onPostExecute. The player is released
	 * and set to null, so handlers that test for a null player do nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMusicFileManager.clearMusicList();
		if (pointManger != null)
			pointManger.stopThread();
		pointManger = null;

		mMusicFileManager.mPlayStart = null;
		mMusicFileManager.mPlayPause = null;
		mMusicFileManager.mPlayStop = null;
		if (mLinkTask != null)
			mLinkTask.cancel(false);
		if (mGetMusicLinkTask != null)
			mGetMusicLinkTask.cancel(false);
		player.stop();
		player.release();
		player = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Local tracks go straight to Player with the file path and lyric path. Online tracks first
	 * need a network, then GetLinkTask fetches the stream URL and hands it to Player.
	 */
	public void playMusic() {
		if (mMusicFileManager.getTargetShooting() == null) { // local play
			// A prepare still running is cancelled; tasks run one at a time, so the new one starts
			// after it.
			if (mGetMusicLinkTask != null)
				mGetMusicLinkTask.cancel(false);
			mGetMusicLinkTask = new Player();
			mGetMusicLinkTask.execute(mMusicFileManager.getMusicList().get(mPlayPosition).getFileLink(), mMusicFileManager.getMusicList().get(mPlayPosition).getLyricID());
		} else { // online play
			NetworkCheckingUtil mNetworkCheckingUtil = new NetworkCheckingUtil(getApplicationContext());
			int _status = mNetworkCheckingUtil.Checking();
			// With no network, the check is retried every 500 ms. tryCount counts the retries, and
			// the 11th sends the close handler, about five and a half seconds after the first
			// check. A connected check resets the count.
			if (_status == 0) { // disconnected...
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (++tryCount > 10) {
							mMusicFileManager.mPlayerCloseHandler.sendEmptyMessage(0);
						} else {
							playMusic();
						}
					}
				}, 500);
			} else { // connected
				if (mLinkTask != null)
					mLinkTask.cancel(false);
				mLinkTask = new GetLinkTask();
				mLinkTask.execute((Void) null);
				tryCount = 0;
			}
		}
	}

	/**
	 * Example with three tracks at index 2: under NONE or ONE the index becomes 3, the close
	 * handler is sent and the player is not stopped here. Under ALL it becomes 3, wraps to 0 and
	 * the first track plays. Under ONE a manual next still advances; only a natural end repeats,
	 * through player looping.
	 */
	public void nextMusicPlay() {
		try {
			if (pointManger != null)
				pointManger.stopThread();
			switch (mLoopType) {
			case LOOP_TYPE_NONE:
			case LOOP_TYPE_ONE:
				if (++mPlayPosition >= mMusicFileManager.getMusicList().size()) {
					mMusicFileManager.mPlayerCloseHandler.sendEmptyMessage(0);
				} else {
					updateNotiData();
					player.stop();
					player.reset();
					playMusic();
				}
				break;
			case LOOP_TYPE_ALL:
				player.stop();
				player.reset();
				if (++mPlayPosition >= mMusicFileManager.getMusicList().size()) {
					mPlayPosition = 0;
				}
				updateNotiData();
				playMusic();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * At index 0 under NONE or ONE, the index stays 0, only the notification is refreshed and
	 * playback continues. Under ALL, index 0 wraps to the last index, for example 2 of three
	 * tracks.
	 */
	public void prevMusicPlay() {
		try {
			if (pointManger != null)
				pointManger.stopThread();
			switch (mLoopType) {
			case LOOP_TYPE_NONE:
			case LOOP_TYPE_ONE:
				if (--mPlayPosition < 0) {
					mPlayPosition = 0;
					updateNotiData();
				} else {
					updateNotiData();
					player.stop();
					player.reset();
					playMusic();
				}
				break;
			case LOOP_TYPE_ALL:
				player.stop();
				player.reset();
				if (--mPlayPosition < 0) {
					mPlayPosition = mMusicFileManager.getMusicListCount() - 1;
				}
				updateNotiData();
				playMusic();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the entry's text at the first " / " only when that separator starts at index 2 or
	 * later. "Song / Artist" gives "Song" as title and "Artist" as the second line. A separator at
	 * index 0 or 1, or none at all, puts the whole text in the title with an empty second line.
	 */
	public void updateNotiData() {
		try {
			if (mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum().indexOf(" / ") > 1) {
				showForegroundNotification(mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID(), mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum().substring(0, mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum().indexOf(" / ")).trim(),
						mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum().substring(mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum().indexOf(" / ") + 3).trim());
			} else {
				showForegroundNotification(mMusicFileManager.getMusicList().get(mPlayPosition).getThumbID(), mMusicFileManager.getMusicList().get(mPlayPosition).getMusicTitlenAlbum(), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for the current track's stream link in the background. doInBackground
	 * returns true whenever JSON came back, even if reading Code and Message or the logging calls
	 * fail. The raw JSON is kept in _fileData for onPostExecute on the main thread.
	 */
	public class GetLinkTask extends AsyncTask<Void, Void, Boolean> {
		String _msg = "";
		String _fileData = "";
		String _fileId = "";
		int _code = -1;
		JSONObject _firstLink;
		JSONObject _lastLink;

		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (mJson == null)
				mJson = NetworkUserServiceByJSON.getInstance();
			JSONObject json = new JSONObject();
			try {
				// The request uses IDs from getTargetShooting(), the track's music ID and the
				// access token from DataManager. An exception or a null response ends the task
				// with false.
				json = mJson.Link(mMusicFileManager.getTargetShooting().getId(), mMusicFileManager.getTargetShooting().getDetailShootId(), mMusicFileManager.getMusicList().get(mPlayPosition).getMusicId(),
						"256", mMusicFileManager.getTargetShooting().getContentType(), mDataManager.getAccessToken());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if (json == null) {
				return false;
			} else {
				_fileData = json.toString();
				try {
					_code = json.getJSONObject("returnValue").getInt("Code");
					_msg = json.getJSONObject("returnValue").getString("Message");
					// Once a response arrives, an activity record "VW" and a play log are sent for
					// the target; failures are only printed.
					mJson.sendActivity("VW", mMusicFileManager.getTargetShooting().getId() + "", "", String.valueOf(ContentData.CONTENT_TYPE_MUSIC), mDataManager.getAccessToken());
					mJson.setPlayLog(mMusicFileManager.getTargetShooting().getId() + "", mDataManager.getAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// On success, the URL, lyric ID and thumbnail ID from FirstFileLink are written into
			// the current list entry, where updateNotiData and Player's lyric download read them.
			// Player is then started with the URL alone.
			mLinkTask = null;
			if (success) {
				try {
					JSONObject json = new JSONObject(_fileData);
					mMusicFileManager.getMusicList().get(mPlayPosition).setFileLink(json.getJSONObject("FirstFileLink").getString("Url"));
					mMusicFileManager.getMusicList().get(mPlayPosition).setLyricID(json.getJSONObject("FirstFileLink").getString("SbtlStgFlId"));
					// The string form of FileThumb must exceed five characters, so an empty value
					// or an empty object "{}" leaves the thumbnail ID unchanged.
					if (json.getJSONObject("FirstFileLink").getString("FileThumb").trim().length() > 5) {
						mMusicFileManager.getMusicList().get(mPlayPosition).setThumbID(json.getJSONObject("FirstFileLink").getJSONObject("FileThumb").getString("UID"));
					}
					if (mGetMusicLinkTask != null)
						mGetMusicLinkTask.cancel(false);
					mGetMusicLinkTask = new Player();
					mGetMusicLinkTask.execute(json.getJSONObject("FirstFileLink").getString("Url"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				switch (_code) {
				case -1:
					break;
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Clears the field only if it still points at this task, because playMusic may already
			// have stored a newer one.
			if (mLinkTask == this)
				mLinkTask = null;
			super.onCancelled();
		}
	}

	// play music async
	class Player extends AsyncTask<String, Void, Boolean> {

		/**
		 * Prepares synchronously on the background thread. params[0] is the source path or URL,
		 * and params[1], passed only for local tracks, is the lyric file path. A failed prepare
		 * only makes the result false; the progress thread and lyric loading still run.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				// A cancelled prepare before this one may have left the player prepared.
				player.reset();
				player.setDataSource(params[0].toString().trim());
				player.prepare();
				result = true;
			} catch (IllegalArgumentException e) {
				result = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				result = false;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				result = false;
				e.printStackTrace();
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}

			// A cancelled task does not start the progress thread, so a superseded prepare leaves
			// none behind.
			if (pointManger == null && !isCancelled()) {
				pointManger = new naviPointManager();
				pointManger.start();
			}

			// Online lyrics are fetched with a GET on the URL-encoded lyric ID. A non-200 status
			// or an empty entity returns without lyrics. The body is read in 4096-byte chunks, " /
			// " becomes CRLF, and the text is posted to mSetLyricHandler with the track index in
			// arg1.
			if (mMusicFileManager.getTargetShooting() != null) {
				HttpClient client;
				HttpGet getRequest;
				try {
					String urlPath = "http://www.app-host.example/Caption/Lyric/" + URLEncoder.encode(mMusicFileManager.getMusicList().get(mPlayPosition).getLyricID());
					client = new DefaultHttpClient();
					getRequest = new HttpGet(urlPath);
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					return result;
				}

				try {
					HttpResponse response = client.execute(getRequest);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						return result;
					HttpEntity entity = response.getEntity();
					if (entity == null)
						return result;

					InputStream inputStream = null;
					StringBuffer sb = new StringBuffer();
					sb.append("");
					byte[] b = new byte[4096];
					try {
						inputStream = entity.getContent();
						for (int n; (n = inputStream.read(b)) != -1;) {
							sb.append(new String(b, 0, n));
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
					mMusicFileManager.getMusicList().get(mPlayPosition).setLyricString(sb.toString().replace(" / ", "\r\n").trim());

					Message msg_lyr = mMusicFileManager.mSetLyricHandler.obtainMessage();
					msg_lyr.arg1 = mPlayPosition;
					msg_lyr.obj = mMusicFileManager.getMusicList().get(mPlayPosition).getLyricString();
					mMusicFileManager.mSetLyricHandler.sendMessage(msg_lyr);

				} catch (Exception e) {
					e.printStackTrace();
					getRequest.abort();
				}
			} else {
				try {
					// A local lyric path longer than five characters is read from file, and the
					// text is used only if it exceeds ten characters. readText drops line breaks,
					// so the " / " separators are the only source of line breaks here.
					if (params[1].toString().trim().length() > 5) {
						String _lyric = readText(params[1].toString().trim());
						if (_lyric.length() > 10) {
							mMusicFileManager.getMusicList().get(mPlayPosition).setLyricString(_lyric.replace(" / ", "\r\n").trim());
							Message msg_lyr = mMusicFileManager.mSetLyricHandler.obtainMessage();
							msg_lyr.arg1 = mPlayPosition;
							msg_lyr.obj = mMusicFileManager.getMusicList().get(mPlayPosition).getLyricString();
							mMusicFileManager.mSetLyricHandler.sendMessage(msg_lyr);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Runs on the main thread: starts playback and refreshes the play/pause and track
		 * notification. It then reports index and duration in milliseconds to mMax and stores the
		 * duration on the list entry. 700 ms later it starts a progress thread if none is running.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mGetMusicLinkTask = null;
			player.start();
			showPlay_PauseNotification();
			updateNotiData();
			Message msg_max = mMusicFileManager.mMax.obtainMessage();
			msg_max.arg1 = mPlayPosition;
			msg_max.arg2 = player.getDuration();
			mMusicFileManager.mMax.sendMessage(msg_max);
			mMusicFileManager.getMusicList().get(mPlayPosition).setMusicDuration(player.getDuration());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pointManger == null) {
						pointManger = new naviPointManager();
						pointManger.start();
					}
				}
			}, 700);
			intialStage = false;
		}

		/**
		 * Same rule as GetLinkTask.onCancelled: the field is cleared only if no newer task has
		 * replaced this one.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mGetMusicLinkTask == this)
				mGetMusicLinkTask = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Gate for the progress thread. The seek handlers write it on the main thread and the thread
	 * reads it.
	 */
	private boolean bNaviUpdate = true;

	/**
	 * While running with the gate on, polls the player every 300 ms and sends the duration in arg1
	 * and the position in arg2 (both in milliseconds) to mHandler, with obj 0. stopThread only
	 * clears the flag, so the thread ends at its next loop check.
	 */
	class naviPointManager extends Thread {
		private boolean doFlag = true;

		public boolean isStart() {
			return doFlag;
		}

		public void stopThread() {
			doFlag = false;
		}

		public void startThread() {
			doFlag = true;
		}

		public void run() {
			while (doFlag) {
				if (bNaviUpdate) {
					try {
						Message msg = mMusicFileManager.mHandler.obtainMessage();
						msg.obj = 0;
						msg.arg1 = player.getDuration();
						try {
							// The position is read in its own try, so a failure still sends the
							// duration, with position 0.
							msg.arg2 = player.getCurrentPosition();
						} catch (Exception e) {
							e.printStackTrace();
							msg.arg2 = 0;
						}
						mMusicFileManager.mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Clearing the field on exit lets the next start point create a fresh thread.
			pointManger = null;
		}
	}

	/**
	 * Joins all lines with no separator, decoding with the platform default charset. An
	 * IOException reaches the caller, where Player catches it.
	 */
	private String readText(String file_path) throws IOException {
		String text = "";
		String line = "";
		FileInputStream fis = new FileInputStream(file_path);
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
		while ((line = bufferReader.readLine()) != null) {
			text += line;
		}
		return text;
	}

	/**
	 * Retry counter for playMusic's no-network loop; it is reset once the network is found.
	 */
	int tryCount = 0;
	int lastindex;
	boolean intialStage = false;

	/**
	 * Downloads the image at url and saves it in the thumbnail cache under the fixed name "path",
	 * so each download overwrites the previous one. The saved path is then posted to
	 * notificationThumbChangeUIHandler.
	 */
	public class GetImageThread extends Thread {
		private String url;
		private RemoteViews rvs;

		public GetImageThread(String u, RemoteViews rvs) {
			url = u;
			this.rvs = rvs;
		}

		@Override
		public void run() {
			String _file = getImageBitmapFile(getImageBitmap(url), "path");
			Message msg = notificationThumbChangeUIHandler.obtainMessage();
			msg.obj = _file;
			notificationThumbChangeUIHandler.sendMessage(msg);
			super.run();
		}
	}

	public Handler notificationThumbChangeUIHandler;

	/**
	 * Writes the bitmap as JPEG at quality 100 to PlayTogether/.thumbnail/<name> under external
	 * storage, creating the directories first. The path is returned whether or not the write
	 * succeeded.
	 */
	public String getImageBitmapFile(Bitmap _bitmap, String _name) {
		String appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strFilePath = appPath.concat("/PlayTogether/.thumbnail/");
		File file = new File(strFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File fileCacheItem = new File(strFilePath + _name);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strFilePath + _name;
	}

	/**
	 * Returns null when connecting or reading throws an IOException.
	 */
	public Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
		}
		return bm;
	}

	/**
	 * One Options object serves every call. inJustDecodeBounds and inSampleSize are set on each
	 * call before use.
	 */
	private final static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	private final static Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Loads album art for the album id from MediaStore's albumart URI, decodes it at a
	 * power-of-two sample size, then stretches it to exactly w by h without keeping the aspect
	 * ratio. Missing art, or any other error, returns the placeholder drawable's bitmap.
	 */
	public Bitmap getBitmapImage(int id, int w, int h) {
		ContentResolver res = this.getContentResolver();
		Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				// sampleSize starts at 1 and doubles while both halved sides stay at or above the
				// target. For 1000x1000 art and a 200x200 target, the halved sides go 500, 250,
				// 125, so sampleSize becomes 4 and the decode is 250x250.
				int sampleSize = 1;
				sBitmapOptionsCache.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

				int nextWidth = sBitmapOptionsCache.outWidth >> 1;
				int nextHeight = sBitmapOptionsCache.outHeight >> 1;
				while (nextWidth >= w && nextHeight >= h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				sBitmapOptionsCache.inJustDecodeBounds = false;
				sBitmapOptionsCache.inSampleSize = sampleSize;
				Bitmap b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
				if (b != null) {
					// outWidth and outHeight now hold the decoded size, so a 250x250 decode is
					// scaled to 200x200 and the unscaled bitmap is recycled.
					if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						b.recycle();
						b = tmp;
					}
				}
				return b;
			} catch (FileNotFoundException e) { // do nothing
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fd != null)
						fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ((BitmapDrawable) (getResources().getDrawable(R.drawable.img_album_none_s))).getBitmap();
	}
}
