/*
 * Drives the cast session from MediaRouter events, using the ChromecastManager singleton and its
 * mWaitingForReconnect flag. Together these decide between a fresh launch, a relaunch and a full
 * teardown. A newly added route is selected again when the manager reports a playing-recovery
 * state for its device, or when a reconnect to the same device id is pending. Selection then
 * either stores the device and launches the receiver app, or relaunches it. Unselecting a route
 * with no reconnect pending, or selecting another device during one, ends the session and signals
 * the control screen to finish.
 */
package com.fentevel.externalinput.chromecast;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.media.MediaRouter;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;
import com.fentevel.GlobalSetting;
import com.fentevel.ishootgroups02.R;

public class ChromecastMediaRouterCallback extends MediaRouter.Callback {
	
	/**
	 * 컨텍스트
	 */
	public Context				context;
	
	/**
	 * 생성자
	 */
	public ChromecastMediaRouterCallback(Context context) {
		this.context = context;
	}

	/**
	 * The provider overrides, and the route change, display, removal and volume overrides, only
	 * defer to the superclass.
	 */
	@Override
	public void onProviderAdded(MediaRouter router,
			android.support.v7.media.MediaRouter.ProviderInfo provider) {
		super.onProviderAdded(router, provider);
	}

	@Override
	public void onProviderChanged(MediaRouter router,
			android.support.v7.media.MediaRouter.ProviderInfo provider) {
		super.onProviderChanged(router, provider);
	}

	@Override
	public void onProviderRemoved(MediaRouter router,
			android.support.v7.media.MediaRouter.ProviderInfo provider) {
		super.onProviderRemoved(router, provider);
	}

	@Override
	public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
		
		super.onRouteAdded(router, route);
		
		ChromecastManager cm = ChromecastManager.getInstance();
		
		// 단말에 연결된 ChromeCast 장치 전달 받기.(네트워크 연결 및 설정에 따라 여러대의 ChromeCast가 한 단말에서 접속 가능하다.)
		CastDevice device = CastDevice.getFromBundle(route.getExtras());
		route.getId();
		
		// Selecting the route makes MediaRouter call onRouteSelected again, which carries the
		// session on for this device.
		if(cm.getIsChromecastPlayingRecovery(context, device.getDeviceId())) {
			router.selectRoute(route);	//RouteSelected 재호출
		} else {
			// Ids are compared trimmed and case-insensitively, so " ABC" and "abc" count as the
			// same device.
			if(cm.mWaitingForReconnect
					&& cm.getChromecastID().trim().equalsIgnoreCase(device.getDeviceId().trim())) {
				router.selectRoute(route);
			}
		}
	}

	@Override
	public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
		super.onRouteChanged(router, route);
	}
	
	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
		
		super.onRouteSelected(router, route);
		
		ChromecastManager cm = ChromecastManager.getInstance();
		
		// 단말에 연결된 ChromeCast 장치 전달 받기.(네트워크 연결 및 설정에 따라 여러대의 ChromeCast가 한 단말에서 접속 가능하다.)
		CastDevice device = CastDevice.getFromBundle(route.getExtras());
		route.getId();
		
		// On a fresh selection the progress handler receives message 1. The player-screen handler
		// is signalled only when getIsArrivedPlayerActivity is true.
		if(!cm.mWaitingForReconnect) {
			//서비스 연결 프로그레스 보여주기
			if(cm.mShowConnectingProgressHandler != null) cm.mShowConnectingProgressHandler.sendEmptyMessage(1);
			if(cm.getIsArrivedPlayerActivity()) {
				if(cm.mShowConnectingProgressHandlerForPlayerActivity != null) cm.mShowConnectingProgressHandlerForPlayerActivity.sendEmptyMessage(1);
			}
			// Both branches store the device id and CastDevice before launching the receiver app;
			// the recovery branch only adds a reconnection toast.
			if(cm.getIsChromecastPlayingRecovery(context, device.getDeviceId())) {	//wifi ON 데이터 복구상태
				cm.setChromecastID(device.getDeviceId());
				cm.setCastDevice(device);
				
				Toast.makeText(context, context.getApplicationContext().getResources().getString(R.string.msg_chrome_re_connection), Toast.LENGTH_SHORT).show();
				cm.launchToReceiverApplication(context);
				
			} else {
				cm.setChromecastID(device.getDeviceId());
				cm.setCastDevice(device);
				cm.launchToReceiverApplication(context);
			}
		} else {
			// During a pending reconnect, the same device resumes through
			// reLaunchToReceiverApplication, while a different device ends the old session
			// entirely.
			if(cm.getChromecastID().trim().equalsIgnoreCase(device.getDeviceId().trim())) {
				//같은 장치가 다시 선택된 경우 teardown 없이 재접속만 시도한다.
				cm.reLaunchToReceiverApplication();
				Toast.makeText(context, context.getApplicationContext().getResources().getString(R.string.msg_chrome_re_connection), Toast.LENGTH_SHORT).show();
				
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.msg_chrome_init), Toast.LENGTH_SHORT).show();
				((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GlobalSetting.GOOGLECASTNOTIID);
				cm.teardown(context);
				cm.clear();
				if(cm.mFinishGooglecastControlActivityHandler != null) cm.mFinishGooglecastControlActivityHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
		
		super.onRouteUnselected(router, route);
		
		ChromecastManager mChromecastManager = ChromecastManager.getInstance();
		
		// While a reconnect is pending, an unselect leaves the session intact so it can resume
		// when the route is added again.
		if(!mChromecastManager.mWaitingForReconnect) {
			((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GlobalSetting.GOOGLECASTNOTIID);
			mChromecastManager.teardown(context);
			mChromecastManager.clear();
			if(mChromecastManager.mFinishGooglecastControlActivityHandler != null) mChromecastManager.mFinishGooglecastControlActivityHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onRoutePresentationDisplayChanged(MediaRouter router,
			MediaRouter.RouteInfo route) {
		super.onRoutePresentationDisplayChanged(router, route);
	}

	@Override
	public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
		super.onRouteRemoved(router, route);
	}

	@Override
	public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
		super.onRouteVolumeChanged(router, route);
	}

}
