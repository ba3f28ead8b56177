// Stand-in for Cast's MediaInfo: the media the app asks the receiver to load.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {
	public static final int STREAM_TYPE_BUFFERED = 1;
	private final String mContentId;
	private String mContentType;
	private int mStreamType;
	private MediaMetadata mMetadata;
	private JSONObject mCustomData;

	private MediaInfo(String contentId) {
		mContentId = contentId;
	}

	/**
	 * Package-private in this stub, so code outside this package cannot read the content id,
	 * unlike Cast's MediaInfo, where it is public.
	 */
	String getContentId() {
		return mContentId;
	}

	public JSONObject getCustomData() {
		return mCustomData;
	}

	public static class Builder {
		private final MediaInfo mInfo;

		public Builder(String contentId) {
			mInfo = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			mInfo.mContentType = contentType;
			return this;
		}

		public Builder setStreamType(int streamType) {
			mInfo.mStreamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			mInfo.mMetadata = metadata;
			return this;
		}

		public Builder setCustomData(JSONObject customData) {
			mInfo.mCustomData = customData;
			return this;
		}

		public MediaInfo build() {
			return mInfo;
		}
	}
}
