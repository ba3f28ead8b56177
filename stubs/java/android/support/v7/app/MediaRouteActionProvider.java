// Stand-in for mediarouter-v7's MediaRouteActionProvider: a MediaRouteButton as a menu item's action view.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
	private MediaRouteSelector mSelector;
	private MediaRouteButton mButton;

	public MediaRouteActionProvider(Context context) {
		super(context);
	}

	public void setRouteSelector(MediaRouteSelector selector) {
		mSelector = selector;
		if (mButton != null) mButton.setRouteSelector(selector);
	}

	@Override
	public View onCreateActionView() {
		mButton = new MediaRouteButton(getContext());
		mButton.setRouteSelector(mSelector);
		return mButton;
	}

	@Override
	public boolean onPerformDefaultAction() {
		// The library shows a route dialog; this stub clicks the button, making one if none
		// exists.
		if (mButton == null) onCreateActionView();
		return mButton.performClick();
	}
}
