/*
 * Reads JSON status messages from the receiver app on a fixed custom namespace and copies the
 * reported duration and position, in milliseconds, into the ChromecastManager singleton.
 */
package com.fentevel.externalinput.chromecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ChromecastCustomChannel implements Cast.MessageReceivedCallback {
	
	/**
     * 네임스페이스
     */
	public String getNamespace() {
		return "urn:x-cast:com.fentevel.ishootgroups02";
	}

	@Override
	public void onMessageReceived(CastDevice castDevice, String namespace,
			String message) {
		try {
			JSONObject jCustomObj	= new JSONObject(message);
			// The value is discarded, but getString throws when contentID is missing. A message
			// without it therefore skips both updates below.
			jCustomObj.getString("contentID");
			double currentPosition	= jCustomObj.getDouble("currentPosition");
			double duration			= jCustomObj.getDouble("duration");
			
			ChromecastManager mChromecastManager = ChromecastManager.getInstance();
			// Seconds are scaled to milliseconds and truncated. For example, a duration of 12.3456
			// becomes 12345 and a position of 0.9999 becomes 999.
			mChromecastManager.setPlayDuration((int)(1000 *duration));
			mChromecastManager.setPlayCurPosition((int)(1000 * currentPosition));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
