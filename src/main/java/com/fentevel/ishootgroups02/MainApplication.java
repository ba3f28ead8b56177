package com.fentevel.ishootgroups02;

import android.app.Application;

import com.fentevel.network.RequestManager;

/**
 * Sets up the Volley queue that RestApiManager and ImageCacheManager use, before any screen runs:
 * the launcher, a screen opened from a notification, or one that Android restores.
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
	}
}
