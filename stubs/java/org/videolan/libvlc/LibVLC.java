// Stand-in for the old libVLC player: renders nothing, keeps time and the length read from the media, sends the events.
package org.videolan.libvlc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.HashMap;

public class LibVLC {
	private static final int STOPPED = 0, PLAYING = 1, PAUSED = 2, ENDED = 3;
	private static LibVLC sInstance;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Runnable mEnd = this::end;
	private Context mContext;
	private IVideoPlayer mVideoPlayer;
	private String mMrl;
	private int mState = STOPPED, mWidth, mHeight, mLoads;
	/** Time in ms at mSince; the length is -1 until read from the media. */
	private long mBase, mSince, mLength = -1;
	private float mRate = 1;

	private LibVLC() {
	}

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) sInstance = new LibVLC();
		return sInstance;
	}

	public void init(Context context) throws LibVlcException {
		mContext = context.getApplicationContext();
	}

	public void destroy() {
		stop();
		mVideoPlayer = null;
		mMrl = null;
		synchronized (LibVLC.class) {
			if (sInstance == this) sInstance = null;
		}
	}

	// Nothing is decoded, so neither setting changes anything.
	public void eventVideoPlayerActivityCreated(boolean created) {
	}

	public void setHardwareAcceleration(int mode) {
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
		mVideoPlayer = player;
		vout();
	}

	public void detachSurface() {
		mVideoPlayer = null;
	}

	public void playMRL2(final String mrl) {
		stop();
		mMrl = mrl;
		mLength = -1;
		mWidth = mHeight = 0;
		play();
		final int load = ++mLoads;
		final Context context = mContext;
		new Thread(() -> {
			long length = -1;
			int width = 0, height = 0;
			try (MediaMetadataRetriever reader = new MediaMetadataRetriever()) {
				if (mrl.startsWith("file:")) reader.setDataSource(context, Uri.parse(mrl));
				else reader.setDataSource(mrl, new HashMap<String, String>());
				length = Long.parseLong(reader.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				width = Integer.parseInt(reader.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				height = Integer.parseInt(reader.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			} catch (Exception e) {
				// not readable: what was not read stays unknown
			}
			final long l = length;
			final int w = width, h = height;
			mMain.post(() -> {
				if (load != mLoads) return;
				if (l > 0) mLength = l;
				mWidth = w;
				mHeight = h;
				clock();
				vout();
			});
		}).start();
	}

	public void play() {
		if (mMrl == null || mState == PLAYING) return;
		if (mState != PAUSED) mBase = 0;
		mState = PLAYING;
		mSince = SystemClock.elapsedRealtime();
		send(EventHandler.MediaPlayerPlaying);
		clock();
	}

	public void pause() {
		if (mState != PLAYING) return;
		mBase = getTime();
		mState = PAUSED;
		mMain.removeCallbacks(mEnd);
		send(EventHandler.MediaPlayerPaused);
	}

	public void stop() {
		mMain.removeCallbacks(mEnd);
		if (mState == STOPPED) return;
		mState = STOPPED;
		mBase = 0;
		send(EventHandler.MediaPlayerStopped);
	}

	public boolean isPlaying() {
		return mState == PLAYING;
	}

	public long getLength() {
		return mLength;
	}

	public long getTime() {
		if (mState != PLAYING) return mBase;
		long t = mBase + (long) ((SystemClock.elapsedRealtime() - mSince) * mRate);
		return mLength < 0 ? t : Math.min(t, mLength);
	}

	public void setTime(long time) {
		mBase = Math.max(0, mLength < 0 ? time : Math.min(time, mLength));
		mSince = SystemClock.elapsedRealtime();
		clock();
	}

	public void setRate(float rate) {
		mBase = getTime();
		mSince = SystemClock.elapsedRealtime();
		mRate = rate;
		clock();
	}

	/** Schedules the end of the media while playing with a known length. */
	private void clock() {
		mMain.removeCallbacks(mEnd);
		if (mState == PLAYING && mLength >= 0 && mRate > 0)
			mMain.postDelayed(mEnd, (long) Math.ceil((mLength - getTime()) / mRate));
	}

	private void end() {
		if (mState != PLAYING) return;
		if (getTime() < mLength) {
			clock();
			return;
		}
		mBase = mLength;
		mState = ENDED;
		send(EventHandler.MediaPlayerEndReached);
	}

	/** A video output needs a surface and a known video size. */
	private void vout() {
		if (mVideoPlayer == null || mWidth <= 0 || mHeight <= 0) return;
		mVideoPlayer.setSurfaceSize(mWidth, mHeight, mWidth, mHeight, 1, 1);
		send(EventHandler.MediaPlayerVout);
	}

	private void send(int event) {
		EventHandler.getInstance().callback(event);
	}
}
