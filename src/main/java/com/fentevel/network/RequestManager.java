package com.fentevel.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the app. init must run once, before the first
 * getRequestQueue(); later calls keep the existing queue.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue = null;

	private RequestManager() {
	}

	public static synchronized void init(Context context) {
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			throw new IllegalStateException("RequestManager.init was not called");
		return mRequestQueue;
	}
}
