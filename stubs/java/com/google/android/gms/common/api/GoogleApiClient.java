// Stand-in for Play services' GoogleApiClient: connects to the stand-in services, reporting on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Map<Object, Object> mApis = new HashMap<>();
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

		public Builder(Context context) {
		}

		public Builder addApi(Object api, Object options) {
			mApis.put(api, options);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		// The stand-in services are on this host, so connecting cannot fail.
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mApis, mCallbacks);
		}
	}

	private final Map<Object, Object> mApis;
	private final List<ConnectionCallbacks> mCallbacks;
	private boolean mConnecting, mConnected;

	private GoogleApiClient(Map<Object, Object> apis, List<ConnectionCallbacks> callbacks) {
		mApis = apis;
		mCallbacks = callbacks;
	}

	/** The options given with addApi, read by the stand-in API behind it. */
	public Object getApiOptions(Object api) {
		return mApis.get(api);
	}

	public void connect() {
		if (mConnecting || mConnected) return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mConnecting) return;
			mConnecting = false;
			mConnected = true;
			for (ConnectionCallbacks c : new ArrayList<>(mCallbacks)) c.onConnected(null);
		});
	}

	public void disconnect() {
		mConnecting = mConnected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return mConnected;
	}
}
