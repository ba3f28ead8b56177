// Stand-in for Cast's RemoteMediaPlayer: media commands go to the stand-in receiver, its status comes back to the listeners.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
	static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

	public interface MediaChannelResult {
		Status getStatus();
	}

	public interface OnStatusUpdatedListener {
		void onStatusUpdated();
	}

	public interface OnMetadataUpdatedListener {
		void onMetadataUpdated();
	}

	private OnStatusUpdatedListener mStatusListener;
	private OnMetadataUpdatedListener mMetadataListener;
	private MediaStatus mStatus;
	private MediaInfo mInfo;
	private long mDuration = -1;

	public String getNamespace() {
		return NAMESPACE;
	}

	/** The last status received; null before the first one. */
	public MediaStatus getMediaStatus() {
		return mStatus;
	}

	public MediaInfo getMediaInfo() {
		return mInfo;
	}

	public long getStreamDuration() {
		return mDuration;
	}

	public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
		mStatusListener = listener;
	}

	public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
		mMetadataListener = listener;
	}

	public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay) {
		attach(client);
		if (Receiver.app != null) Receiver.load(mediaInfo, autoplay);
		return result(Receiver.app != null);
	}

	public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
		return control(client, MediaStatus.PLAYER_STATE_PLAYING, -1);
	}

	public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
		return control(client, MediaStatus.PLAYER_STATE_PAUSED, -1);
	}

	public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
		return control(client, 0, Math.max(0, position));
	}

	public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
		attach(client);
		Receiver.notifyStatus();
		return result(true);
	}

	@Override
	public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
		update();
	}

	private void attach(GoogleApiClient client) {
		Receiver.check(client);
		Receiver.players.put(this, client);
	}

	/** A state of 0 keeps the current one, a position below 0 the current position. */
	private PendingResult<MediaChannelResult> control(GoogleApiClient client, int state, long position) {
		attach(client);
		boolean ok = Receiver.media != null && Receiver.state != MediaStatus.PLAYER_STATE_IDLE;
		if (ok) {
			if (position < 0) position = Receiver.position();
			else if (Receiver.duration >= 0) position = Math.min(position, Receiver.duration);
			Receiver.run(state == 0 ? Receiver.state : state, position);
		}
		return result(ok);
	}

	private static PendingResult<MediaChannelResult> result(boolean ok) {
		final Status status = Receiver.status(ok);
		return new PendingResult<MediaChannelResult>(() -> status);
	}

	void update() {
		mStatus = new MediaStatus(Receiver.state, Receiver.position());
		mDuration = Receiver.duration;
		if (mInfo != Receiver.media) {
			mInfo = Receiver.media;
			if (mMetadataListener != null) mMetadataListener.onMetadataUpdated();
		}
		if (mStatusListener != null) mStatusListener.onStatusUpdated();
	}
}
