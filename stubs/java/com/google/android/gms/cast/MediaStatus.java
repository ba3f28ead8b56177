// Stand-in for Cast's MediaStatus: one status report of the stand-in receiver's media session.
package com.google.android.gms.cast;

public final class MediaStatus {
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;
	private final int mPlayerState;
	private final long mStreamPosition;

	MediaStatus(int playerState, long streamPosition) {
		mPlayerState = playerState;
		mStreamPosition = streamPosition;
	}

	public int getPlayerState() {
		return mPlayerState;
	}

	/** The stand-in receiver plays at normal speed only. */
	public double getPlaybackRate() {
		return 1;
	}

	public long getStreamPosition() {
		return mStreamPosition;
	}
}
