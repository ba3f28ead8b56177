// Stand-in for mediarouter-v7's MediaRouter: the phone's own route and the route of the one stand-in cast device.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
	public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
	private static final int ADDED = 0, SELECTED = 1, UNSELECTED = 2;
	private static MediaRouter sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Callback, MediaRouteSelector> mCallbacks = new LinkedHashMap<>();
	private final RouteInfo mDefaultRoute = new RouteInfo("DEFAULT_ROUTE", null);
	private final RouteInfo mCastRoute;
	private RouteInfo mSelectedRoute = mDefaultRoute;
	/** Discovery runs while a callback is added; it finds the cast route. */
	private boolean mCastRouteFound;

	private MediaRouter() {
		CastDevice device = new CastDevice("cast-device-1", "Cast device");
		Bundle extras = new Bundle();
		device.putInBundle(extras);
		mCastRoute = new RouteInfo(device.getDeviceId(), extras);
	}

	/**
	 * The library throws IllegalStateException off the main thread; this stub, like its
	 * addCallback and selectRoute, accepts any thread.
	 */
	public static synchronized MediaRouter getInstance(Context context) {
		if (sInstance == null) sInstance = new MediaRouter();
		return sInstance;
	}

	/**
	 * The library discovers routes asynchronously and honours the flags; here flags are ignored
	 * and the cast route is added at once.
	 */
	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		mCallbacks.put(callback, selector);
		if (mCastRouteFound) return;
		mCastRouteFound = true;
		dispatch(ADDED, mCastRoute);
	}

	public void removeCallback(Callback callback) {
		mCallbacks.remove(callback);
		stopDiscoveryIfIdle();
	}

	/** With no callback left, discovery stops and forgets the cast route unless it is in use. */
	private void stopDiscoveryIfIdle() {
		if (mCallbacks.isEmpty() && mSelectedRoute != mCastRoute) mCastRouteFound = false;
	}

	public List<RouteInfo> getRoutes() {
		List<RouteInfo> routes = new ArrayList<>();
		routes.add(mDefaultRoute);
		if (mCastRouteFound) routes.add(mCastRoute);
		return routes;
	}

	public RouteInfo getDefaultRoute() {
		return mDefaultRoute;
	}

	public RouteInfo getSelectedRoute() {
		return mSelectedRoute;
	}

	public void selectRoute(RouteInfo route) {
		if (route == mSelectedRoute) return;
		RouteInfo old = mSelectedRoute;
		mSelectedRoute = route;
		dispatch(UNSELECTED, old);
		dispatch(SELECTED, route);
		stopDiscoveryIfIdle();
	}

	/** Callbacks hear of the routes that match their selector, on the main thread, while still added. */
	private void dispatch(final int event, final RouteInfo route) {
		for (Map.Entry<Callback, MediaRouteSelector> e : mCallbacks.entrySet()) {
			if (!route.matchesSelector(e.getValue())) continue;
			final Callback c = e.getKey();
			mHandler.post(() -> {
				if (!mCallbacks.containsKey(c)) return;
				if (event == ADDED) c.onRouteAdded(this, route);
				else if (event == SELECTED) c.onRouteSelected(this, route);
				else c.onRouteUnselected(this, route);
			});
		}
	}

	public static final class RouteInfo {
		private final String mId;
		private final Bundle mExtras;

		private RouteInfo(String id, Bundle extras) {
			mId = id;
			mExtras = extras;
		}

		public String getId() {
			return mId;
		}

		public Bundle getExtras() {
			return mExtras;
		}

		/** Only the cast route supports control categories, those of cast receiver apps. */
		public boolean matchesSelector(MediaRouteSelector selector) {
			// The library matches the route's control filters against the selector and throws on a
			// null selector; here any route with extras matches a selector holding a cast
			// category, and null gives false.
			if (mExtras != null && selector != null)
				for (String c : selector.mControlCategories) if (c.startsWith(CastMediaControlIntent.CATEGORY_CAST)) return true;
			return false;
		}
	}

	public static final class ProviderInfo {
		private ProviderInfo() {
		}
	}

	public abstract static class Callback {
		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteChanged(MediaRouter router, RouteInfo route) {
		}

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
		}

		public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
		}

		public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
		}

		public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
		}

		public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
		}
	}
}
