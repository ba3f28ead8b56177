// Stand-in for Cast's CastDevice: a cast device as carried in the extras of its media route.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
	private static final String KEY_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
	private static final String KEY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";
	private final String mDeviceId, mFriendlyName;

	/**
	 * Cast gives CastDevice no public constructor; apps obtain one from route extras with
	 * getFromBundle.
	 */
	public CastDevice(String deviceId, String friendlyName) {
		mDeviceId = deviceId;
		mFriendlyName = friendlyName;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		String id = extras == null ? null : extras.getString(KEY_ID);
		return id == null ? null : new CastDevice(id, extras.getString(KEY_NAME));
	}

	public void putInBundle(Bundle extras) {
		extras.putString(KEY_ID, mDeviceId);
		extras.putString(KEY_NAME, mFriendlyName);
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}
}
