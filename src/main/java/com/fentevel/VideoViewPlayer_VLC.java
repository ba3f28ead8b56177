/*
 * Wraps a LibVLC player in a SurfaceView and offers MediaController-style playback calls. InitView
 * gets the shared LibVLC instance, builds a UI handler that applies sizes plus a prepare handler,
 * and registers a weakly held handler for player events. LibVLC reports the video size through
 * setSurfaceSize, which computes an aspect-fit size inside the window and posts a delayed layout
 * update, while the surface callback attaches and detaches the drawing surface. setVideoURI
 * rewrites the path into a playable MRL and starts it, and stopPlayback, finish or destroy stop
 * the player; most calls do nothing when no instance was obtained.
 */
package com.fentevel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.WeakHandler;

public class VideoViewPlayer_VLC extends SurfaceView implements IVideoPlayer 
{
	/**
	 * Event codes compared with the "event" integer in the bundles EventHandler delivers to the
	 * weak handler; only Vout and EndReached are acted on.
	 */
	public static final int MediaPlayerPlaying = 0x0104;
	public static final int MediaPlayerPaused = 0x0105;
	public static final int MediaPlayerStopped = 0x0106;
	public static final int MediaPlayerEndReached = 0x0109;
	public static final int MediaPlayerVout = 0x0112;
	 
	public static final String TAG = "VLC/VideoView";

	/**
	 * Written only by seekTo when no LibVLC instance exists.
	 */
	private long mSeekWhenPrepared; // recording the seek position while preparing

	// All the stuff we need for playing and showing a video
	private SurfaceHolder mSurfaceHolder = null;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Window size that setSurfaceSize fits the video into; read from the default display in
	 * InitView and replaced by setWindowSize.
	 */
	private int mWinWidth = 0;
	private int mWinHeight = 0;
	/**
	 * Target layout size of the view, computed by setSurfaceSize or given to resizeVideo and
	 * applied by mHandler; setVideoURI resets it to zero.
	 */
	private int mSurfWidth = 0;
	private int mSurfHeight = 0;
	private boolean mIsCompleted = false;
	/**
	 * Set once the prepared listener has been notified, so mHandler notifies at most once per
	 * video; getDuration and getCurrentPosition report no data until it is set.
	 */
	private boolean mIsPrepared = false;
	private boolean mIsFirstVOut = true;
	private String mPlayURL = "";

	/**
	 * These listeners belong to this instance only.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private LibVLC mLibVLC;

	Handler mHandler;
	Handler mHandlerPrepare;
	private final Handler playHandler = new Handler();	
	public Context mContext;

	public VideoViewPlayer_VLC(Context context) {
		super(context);
		mContext = context;
		InitView();
	}
	
	public VideoViewPlayer_VLC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		InitView();
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
	{
		mVideoWidth = width;
		mVideoHeight = height;
		double dw = mWinWidth, dh = mWinHeight;
		
		// Display aspect ratio is the visible width scaled by the sample aspect ratio over the
		// visible height; the side that overflows is then shrunk. For a 1280x720 window and
		// 1920x800 visible pixels at 1:1, dar is 2.4, the window ratio 1.78 is smaller, so height
		// becomes 1280/2.4 = 533.3 and the surface is 1280x533.
		double dar = (double)visible_width * ((double)sar_num / sar_den) / visible_height;
		if (dw / dh < dar)
			dh = dw / dar;
		else
			dw = dh * dar;
		mSurfWidth = (int)Math.floor((dw));
		mSurfHeight = (int)Math.floor((dh));		
		
		final Runnable updateSizeTask = new Runnable() {
			public void run() {
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessage(msg);
			}
		};
		// The sizes are applied 500 ms later by mHandler on the thread that created it, not in
		// this callback.
		mHandler.postDelayed(updateSizeTask, 500);

		mIsFirstVOut = true;
	}

	public VideoViewPlayer_VLC(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Same teardown as destroy except that hardware acceleration is not reset; a second call does
	 * nothing because mLibVLC is cleared.
	 */
	void finish() {
		if (mLibVLC != null) {
			stopPlayback();
			mLibVLC.eventVideoPlayerActivityCreated(false);
			mLibVLC.destroy();
			mLibVLC = null;
		}
	}

	public void destroy() {
		if (mLibVLC != null) {
			stopPlayback();
			mLibVLC.eventVideoPlayerActivityCreated(false);
			// Turns hardware acceleration off before release, reversing the setting made in
			// InitView.
			mLibVLC.setHardwareAcceleration(0);
			mLibVLC.destroy();
			mLibVLC = null;
		}
	}

	private void InitView() {
		Display win = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mWinWidth = win.getWidth();
		mWinHeight = win.getHeight();

		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		mSurfaceHolder.addCallback(mSurfaceCallback);

		try {
			mLibVLC = LibVLC.getInstance();
			mLibVLC.init(mContext);
		} catch (LibVlcException e) {
			e.printStackTrace();
			mLibVLC = null;
		}
		// If no instance was obtained, mHandler and the event registration are never set up.
		// Methods that post to mHandler then skip the post.
		if (mLibVLC == null) {
			Toast.makeText(mContext, "메모리가 부족합니다. 실행중인 다른 어플리케이션을 종료 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
		} else {
			// The first message after a prepared listener is set hands the notification to
			// mHandlerPrepare as a separate message; each message then fixes the buffer to the
			// video size and the layout to the computed surface size.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mOnPreparedListener != null && mIsPrepared == false) {
						Message msgp = mHandlerPrepare.obtainMessage(0);
						mHandlerPrepare.sendMessage(msgp);
						mIsPrepared = true;
					}

					mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
					
					ViewGroup.LayoutParams lp = getLayoutParams();
					lp.width = mSurfWidth;
					lp.height = mSurfHeight;
					setLayoutParams(lp);					
					invalidate();					
				}
			};
			mHandlerPrepare = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mOnPreparedListener.onPrepared(null);
				}
			};

			mLibVLC.eventVideoPlayerActivityCreated(true);
			mLibVLC.setHardwareAcceleration(1);

			final EventHandler em = EventHandler.getInstance();
			// InitView and setVideoURI add this handler, and stopPlayback removes it.
			em.addHandler(eventHandler);
		}
	}
	
	public void setWindowSize(int width, int height)
	{
		AppendLog.log("vlc set window : " + width + " / " + height);		
		mWinWidth = width;
		mWinHeight = height;
	}
	
	/**
	 * Reapplies the stored sizes through mHandler without recomputing the aspect fit.
	 */
	public void refreshSurfaceSize() {
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);		
	}
	
	/**
	 * Replaces the aspect-fit size with explicit layout dimensions; a later setSurfaceSize
	 * callback overwrites them.
	 */
	public void resizeVideo(int width, int height) {
		if (mHandler == null)
			return;
		mSurfWidth = width;
		mSurfHeight = height;		
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);
	}
	
	public void resizeVideo2(int width, int height) {
		if (mHandler == null)
			return;
		mSurfWidth = width;
		mSurfHeight = height;		
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);
	}

	/**
	 * UNSPECIFIED keeps the desired size, AT_MOST caps it (800 desired with AT_MOST 600 gives
	 * 600), and EXACTLY forces the spec size.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}	

	/**
	 * Sets video path.
	 *
	 * @param path
	 *              the path of the video.
	 */
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}
	
	public void setVideoFileID(String _fid)
	{
		String _url = "ishoot://"+_fid;
		mLibVLC.playMRL2(_url);
		mIsPrepared = true;
		if (mOnPreparedListener != null)
			mOnPreparedListener.onPrepared(null);
		setKeepScreenOn(true);		
	}

	/**
	 * Sets video URI.
	 *
	 * @param uri
	 *            the URI of the video.
	 */
	public void setVideoURI(Uri uri) {
		String path = uri.toString();
		mIsCompleted = false;
		mIsPrepared = false;
		mIsFirstVOut = true;
		mSurfHeight = mSurfWidth = 0;
		openVideo();
		
		File _f = new File(path);
		if (_f.exists()) {
			path = "file://"+path;
			String _file = path.substring(path.lastIndexOf("/")+1);
			String _folder = path.substring(0, path.lastIndexOf("/")+1);
			try {
				path = _folder + URLEncoder.encode(_file, "UTF-8").replace("+", "%20");
			} catch(UnsupportedEncodingException e) {}
		} else {
			// Any other path is treated as a stream URL: preset and linkType parameters are
			// dropped and ext=m3u8 is put first in the service query.
			path = path.replace("&preset=256", "");
			path = path.replace("&preset=640", "");
			path = path.replace("&linkType=P", "");
			path = path.replace("&linkType=D", "");

			path = path.replace("cgi-bin/service.cgi?", "cgi-bin/service.cgi?ext=m3u8&");
			path = path.replace("cgi-bin/secure-service.cgi?", "cgi-bin/secure-service.cgi?ext=m3u8&");
		}		
		mPlayURL = path;
		if (mLibVLC != null) {
			final EventHandler em = EventHandler.getInstance();
			// Removing and re-adding ensures the handler is registered again even after
			// stopPlayback removed it.
			em.removeHandler(eventHandler);
			em.addHandler(eventHandler);
			mLibVLC.playMRL2(mPlayURL);
		}
		setKeepScreenOn(true);
	}

	public void stopPlayback() {
		if (mLibVLC != null)
			mLibVLC.stop();
		setKeepScreenOn(false);
		final EventHandler em = EventHandler.getInstance();
		em.removeHandler(eventHandler);
		// Resets the flags so the next video goes through the prepare notification and first-vout
		// handling again.
		mIsPrepared = false;
		mIsCompleted = false;
		mIsFirstVOut = true;
	}

	private void openVideo() {
	}

	public void setMediaController(MediaController controller) {
	}

	private void attachMediaController() {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * Returning false leaves touch events unconsumed by this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void toggleMediaControlsVisiblity() {
	}

	public void start() {
		if (mLibVLC != null && mLibVLC.isPlaying() == false) {
			mLibVLC.play();
			setKeepScreenOn(true);
		}
	}

	public void pause() {
		if (mLibVLC != null && mLibVLC.isPlaying() == true) {
			mLibVLC.pause();
			setKeepScreenOn(false);
		}
	}

	public int getDuration() {
		// Returns -1 until prepared; the millisecond length from LibVLC is narrowed to int.
		if (mLibVLC == null || mIsPrepared == false)
			return -1;
		else
			return (int)mLibVLC.getLength();
	}

	public int getCurrentPosition() {
		if (mLibVLC == null || mIsPrepared == false)
			return 0;
		else
			return (int)mLibVLC.getTime();
	}

	public void seekTo(long msec) {
		// Truncates to whole seconds, so 12345 ms seeks to 12000; play is called before setTime,
		// so a seek also resumes a paused player.
		if (msec > 0)
			msec = (msec / 1000) * 1000;

		if (mLibVLC != null) {
			mLibVLC.play();
			mLibVLC.setTime(msec);
		} else
			mSeekWhenPrepared = msec;
	}

	public boolean isPlaying() {
		if (mLibVLC != null)
			return mLibVLC.isPlaying();
		else
			return false;
	}

	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * canPause and both seek checks all report whether LibVLC is playing at that moment.
	 */
	public boolean canPause() {
		if (mLibVLC != null)
			return mLibVLC.isPlaying();
		else
			return false;
	}

	public boolean canSeekBackward() {
		if (mLibVLC != null)
			return mLibVLC.isPlaying();
		else
			return false;
	}

	public boolean canSeekForward() {
		if (mLibVLC != null)
			return mLibVLC.isPlaying();
		else
			return false;
	}

	// adv. API
	public void speed(float speed) {
		if (mLibVLC != null)
			mLibVLC.setRate(speed);
	}

	// API for VLC
	public int getVideoWidth() {
		// Returns the dimensions last passed to setSurfaceSize, or 0 before any.
		if (mLibVLC != null)
			return mVideoWidth;
		else
			return 0;
	}

	public int getVideoHeight() {
		if (mLibVLC != null)
			return mVideoHeight;
		else
			return 0;
	}

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
			// The surface is attached on every size or format change, passing this view so LibVLC
			// can call setSurfaceSize back.
			if (mLibVLC != null)
				mLibVLC.attachSurface(surfaceholder.getSurface(), VideoViewPlayer_VLC.this);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (mLibVLC != null)
				mLibVLC.detachSurface();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}
	};

	/**
	 * Handle libvlc asynchronous events
	 */
	private final Handler eventHandler = new VideoPlayerEventHandler(this);

	/**
	 * Holds the view weakly, so pending events do not keep a discarded view alive; events arriving
	 * after it is collected are dropped.
	 */
	private static class VideoPlayerEventHandler extends WeakHandler<VideoViewPlayer_VLC> {
		public VideoPlayerEventHandler(VideoViewPlayer_VLC owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoViewPlayer_VLC activity = getOwner();
			if(activity == null) return;

			switch (msg.getData().getInt("event")) {
			case VideoViewPlayer_VLC.MediaPlayerVout:
				// Only clears the first-vout flag; sizing is driven by setSurfaceSize.
				if (activity.mIsFirstVOut) {
					int width = activity.mSurfWidth;
					activity.mIsFirstVOut = false;
				}
				break;
			case VideoViewPlayer_VLC.MediaPlayerEndReached:
				// At end of media the player is stopped, the completion listener receives a null
				// player, and the screen is allowed to turn off.
				activity.mLibVLC.stop();
				activity.mIsCompleted = true;
				if (activity.mOnCompletionListener != null) {
					activity.mOnCompletionListener.onCompletion(null);
				}
				activity.setKeepScreenOn(false);
				break;		
			}
		}
	};

	@Override
	public void eventHardwareAccelerationError() {
	}

}
