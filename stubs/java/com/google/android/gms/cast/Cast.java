// Stand-in for Cast's entry points: application and channel calls to the one stand-in cast device (see Receiver).
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Cast {
	/**
	 * A bare Object here; Cast's API is an Api<CastOptions> that GoogleApiClient.Builder.addApi
	 * takes.
	 */
	public static final Object API = new Object();

	public interface ApplicationConnectionResult {
		Status getStatus();
	}

	public interface MessageReceivedCallback {
		void onMessageReceived(CastDevice castDevice, String namespace, String message);
	}

	/**
	 * Cast's Listener also has onApplicationMetadataChanged, onActiveInputStateChanged and
	 * onStandbyStateChanged, which this stub lacks.
	 */
	public abstract static class Listener {
		public void onApplicationStatusChanged() {
		}

		public void onVolumeChanged() {
		}

		public void onApplicationDisconnected(int statusCode) {
		}
	}

	public static final class CastOptions {
		final CastDevice mDevice;
		final Listener mListener;

		private CastOptions(CastDevice device, Listener listener) {
			mDevice = device;
			mListener = listener;
		}

		public static Builder builder(CastDevice castDevice, Listener castListener) {
			return new Builder(castDevice, castListener);
		}

		public static final class Builder {
			private final CastDevice mDevice;
			private final Listener mListener;

			private Builder(CastDevice device, Listener listener) {
				mDevice = device;
				mListener = listener;
			}

			// The stand-in writes no log either way.
			public Builder setVerboseLoggingEnabled(boolean enabled) {
				return this;
			}

			public CastOptions build() {
				return new CastOptions(mDevice, mListener);
			}
		}
	}

	public static final class CastApi {
		private CastApi() {
		}

		public static PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
			Receiver.check(client);
			Receiver.senders.put(client, true);
			if (!applicationId.equals(Receiver.app)) {
				Receiver.app = applicationId;
				Receiver.media = null;
				Receiver.run(MediaStatus.PLAYER_STATE_IDLE, 0);
				Receiver.toListeners(false);
			}
			return joinApplication(client);
		}

		public static PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client) {
			Receiver.check(client);
			if (Receiver.app != null) Receiver.senders.put(client, true);
			final Status status = Receiver.status(Receiver.app != null);
			return new PendingResult<ApplicationConnectionResult>(() -> status);
		}

		public static PendingResult<Status> stopApplication(GoogleApiClient client) {
			Receiver.check(client);
			boolean running = Receiver.app != null;
			if (running) {
				Receiver.app = null;
				Receiver.media = null;
				Receiver.run(MediaStatus.PLAYER_STATE_IDLE, 0);
				Receiver.toListeners(false);
			}
			return new PendingResult<Status>(Receiver.status(running));
		}

		public static PendingResult<Status> leaveApplication(GoogleApiClient client) {
			Receiver.senders.remove(client);
			Receiver.channels.remove(client);
			Receiver.players.values().removeAll(Collections.singleton(client));
			return new PendingResult<Status>(Receiver.status(true));
		}

		public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
			Receiver.check(client);
			if (RemoteMediaPlayer.NAMESPACE.equals(namespace) && callbacks instanceof RemoteMediaPlayer) {
				Receiver.players.put((RemoteMediaPlayer) callbacks, client);
				return;
			}
			Map<String, MessageReceivedCallback> m = Receiver.channels.get(client);
			if (m == null) Receiver.channels.put(client, m = new HashMap<>());
			m.put(namespace, callbacks);
		}

		public static void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
			if (RemoteMediaPlayer.NAMESPACE.equals(namespace)) Receiver.players.values().removeAll(Collections.singleton(client));
			else if (Receiver.channels.containsKey(client)) Receiver.channels.get(client).remove(namespace);
		}

		/** The receiver takes the message; its replies come through the channel callbacks. */
		public static PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
			// Namespace and message are never used: unlike Cast, nothing is delivered, and the
			// status only tells whether an application is running.
			Receiver.check(client);
			return new PendingResult<Status>(Receiver.status(Receiver.app != null));
		}

		public static double getVolume(GoogleApiClient client) {
			return Receiver.volume;
		}

		public static void setVolume(GoogleApiClient client, double volume) throws IOException {
			Receiver.check(client);
			volume = Math.max(0, Math.min(1, volume));
			if (volume == Receiver.volume) return;
			Receiver.volume = volume;
			Receiver.toListeners(true);
		}
	}
}
