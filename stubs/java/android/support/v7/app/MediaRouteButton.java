// Stand-in for mediarouter-v7's MediaRouteButton: a tap selects the matching cast route, or leaves it when selected.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
	private MediaRouteSelector mSelector;

	public MediaRouteButton(Context context) {
		this(context, null);
	}

	public MediaRouteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	public void setRouteSelector(MediaRouteSelector selector) {
		mSelector = selector;
	}

	/**
	 * The library opens a route dialog; this stub selects the first matching route directly, or
	 * deselects a matching one.
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		MediaRouter router = MediaRouter.getInstance(getContext());
		if (router.getSelectedRoute().matchesSelector(mSelector)) {
			router.selectRoute(router.getDefaultRoute());
			return true;
		}
		for (MediaRouter.RouteInfo route : router.getRoutes()) {
			if (route.matchesSelector(mSelector)) {
				router.selectRoute(route);
				return true;
			}
		}
		return false;
	}
}
