package com.fentevel.ishootgroups02;

import android.app.Application;

import com.fentevel.DataManager;
import com.fentevel.network.NetworkStateMonitor2;
import com.fentevel.network.RequestManager;

/**
 * Sets up what the screens share before any of them runs (the Volley queue of RestApiManager and
 * ImageCacheManager, the network monitor's observers, the download folder) whatever starts first:
 * the launcher, a screen opened from a notification, or one that Android restores.
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
		NetworkStateMonitor2.init(this);
		DataManager.getInstance().setFilePath("");
	}
}
