// Stand-in for Cast's MediaMetadata: typed key/value data shown for a loaded media.
package com.google.android.gms.cast;

import android.os.Bundle;

public class MediaMetadata {
	public static final int MEDIA_TYPE_MOVIE = 1;
	public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
	private final int mMediaType;
	private final Bundle mValues = new Bundle();

	public MediaMetadata(int mediaType) {
		mMediaType = mediaType;
	}

	public void putString(String key, String value) {
		mValues.putString(key, value);
	}
}
