// Stand-in for Play services' GoogleCloudMessaging: registration ids made on the host, message types read from the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging sInstance;
	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) sInstance = new GoogleCloudMessaging(context.getApplicationContext());
		return sInstance;
	}

	/** The id is the same for the same app and senders, as a registration is. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
		String key = mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
