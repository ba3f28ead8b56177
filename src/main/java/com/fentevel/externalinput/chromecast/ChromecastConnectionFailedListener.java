/*
 * Handles a failed Google Play services connection by ending the shared ChromecastManager session,
 * unless that manager is waiting to reconnect.
 */
package com.fentevel.externalinput.chromecast;

import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fentevel.GlobalSetting;

/*
 * 구글캐스트 접속실패 리스너
 */
public class ChromecastConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener{
	/**
     *	컨텍스트
     */
    public Context		context;
    
	/**
	 * 생성자
	 */
	public ChromecastConnectionFailedListener(Context context) {
		this.context = context;
	}

	/**
	 * 접속실패에 대한 리턴콜백
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		ChromecastManager mChromecastManager = ChromecastManager.getInstance();
		// While a reconnect is pending, the failure is ignored so the session can resume.
		// Otherwise the cast notification is removed and the manager is torn down and then
		// cleared. The control screen's handler, if registered, then receives message 0.
		if(!mChromecastManager.mWaitingForReconnect) {
			((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GlobalSetting.GOOGLECASTNOTIID);
			mChromecastManager.teardown(context);
			mChromecastManager.clear();
			if(mChromecastManager.mFinishGooglecastControlActivityHandler != null) mChromecastManager.mFinishGooglecastControlActivityHandler.sendEmptyMessage(0);
		}
    }
}
