// Stand-in for Cast's CastMediaControlIntent: the media route control category of a cast receiver app.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
	public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

	public static String categoryForCast(String applicationId) {
		return CATEGORY_CAST + "/" + applicationId;
	}
}
