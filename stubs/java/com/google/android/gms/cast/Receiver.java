// Stand-in for the receiver side of the one stand-in cast device: running app, loaded media, play clock, volume, channels.
package com.google.android.gms.cast;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class Receiver {
	static final Handler MAIN = new Handler(Looper.getMainLooper());
	static String app;
	static MediaInfo media;
	static int state = MediaStatus.PLAYER_STATE_IDLE;
	/** Position in ms at the time since; duration is -1 until read from the media. */
	static long base, since, duration = -1;
	static double volume = 1;
	static final Map<GoogleApiClient, Boolean> senders = new WeakHashMap<>();
	static final Map<GoogleApiClient, Map<String, Cast.MessageReceivedCallback>> channels = new WeakHashMap<>();
	static final Map<RemoteMediaPlayer, GoogleApiClient> players = new WeakHashMap<>();
	private static final Runnable END = Receiver::end;

	private Receiver() {
	}

	static void check(GoogleApiClient client) {
		if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	static Status status(boolean ok) {
		return new Status(ok ? 0 : 1);
	}

	static long position() {
		long p = state == MediaStatus.PLAYER_STATE_PLAYING ? base + SystemClock.elapsedRealtime() - since : base;
		return duration < 0 ? p : Math.min(p, duration);
	}

	/** Sets the player state at a position and reports the status. */
	static void run(int playerState, long position) {
		state = playerState;
		base = position;
		since = SystemClock.elapsedRealtime();
		MAIN.removeCallbacks(END);
		if (state == MediaStatus.PLAYER_STATE_PLAYING && duration >= 0) MAIN.postDelayed(END, duration - position);
		notifyStatus();
	}

	private static void end() {
		if (state == MediaStatus.PLAYER_STATE_PLAYING) run(MediaStatus.PLAYER_STATE_IDLE, duration);
	}

	static void load(final MediaInfo info, boolean autoplay) {
		media = info;
		duration = -1;
		run(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, 0);
		new Thread(() -> {
			long length = -1;
			MediaPlayer reader = null;
			try {
				reader = new MediaPlayer();
				reader.setDataSource(info.getContentId());
				reader.prepare();
				length = reader.getDuration();
			} catch (Exception e) {
				// not readable: the duration stays unknown
			} finally {
				if (reader != null) reader.release();
			}
			final long read = length;
			MAIN.post(() -> {
				if (media != info || read <= 0) return;
				duration = read;
				run(state, position());
			});
		}).start();
	}

	/** Media status goes to the players of connected senders, progress to their other channels once the duration is known. */
	static void notifyStatus() {
		MAIN.post(() -> {
			for (Map.Entry<RemoteMediaPlayer, GoogleApiClient> e : new ArrayList<>(players.entrySet()))
				if (e.getValue().isConnected()) e.getKey().update();
			if (media == null || duration < 0) return;
			Map<String, Object> progress = new HashMap<>();
			JSONObject custom = media.getCustomData();
			progress.put("contentID", custom == null ? "" : custom.optString("ContentID"));
			progress.put("currentPosition", position() / 1000.0);
			progress.put("duration", duration / 1000.0);
			String message = new JSONObject(progress).toString();
			for (Map.Entry<GoogleApiClient, Map<String, Cast.MessageReceivedCallback>> e : new ArrayList<>(channels.entrySet())) {
				if (!e.getKey().isConnected()) continue;
				CastDevice device = ((Cast.CastOptions) e.getKey().getApiOptions(Cast.API)).mDevice;
				for (Map.Entry<String, Cast.MessageReceivedCallback> c : new ArrayList<>(e.getValue().entrySet()))
					c.getValue().onMessageReceived(device, c.getKey(), message);
			}
		});
	}

	static void toListeners(final boolean volumeChanged) {
		for (GoogleApiClient c : new ArrayList<>(senders.keySet())) {
			final Cast.Listener l = ((Cast.CastOptions) c.getApiOptions(Cast.API)).mListener;
			if (!c.isConnected() || l == null) continue;
			MAIN.post(() -> {
				if (volumeChanged) l.onVolumeChanged();
				else l.onApplicationStatusChanged();
			});
		}
	}
}
