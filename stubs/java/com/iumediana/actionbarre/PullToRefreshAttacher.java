// Stand-in for the ActionBar-PullToRefresh fork's attacher: a downward pull on a view at its top starts a refresh.
package com.iumediana.actionbarre;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

public class PullToRefreshAttacher implements View.OnTouchListener {
	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	private final Map<View, OnRefreshListener> mViews = new LinkedHashMap<>();
	private final int mTouchSlop;
	private float mPullStartY = Float.NaN;
	private boolean mRefreshing;

	private PullToRefreshAttacher(Activity activity) {
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public static PullToRefreshAttacher get(Activity activity) {
		return new PullToRefreshAttacher(activity);
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		mViews.put(view, listener);
		view.setOnTouchListener(this);
	}

	public void clearRefreshableViews() {
		for (View v : mViews.keySet()) v.setOnTouchListener(null);
		mViews.clear();
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** A pull counts from where the view stood at its top; past a third of its height it refreshes. */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || view.canScrollVertically(-1)) {
			mPullStartY = Float.NaN;
		} else if (action == MotionEvent.ACTION_DOWN || Float.isNaN(mPullStartY)) {
			mPullStartY = event.getY();
		} else if (!mRefreshing && event.getY() - mPullStartY > Math.max(mTouchSlop, view.getHeight() / 3f)) {
			mPullStartY = Float.NaN;
			mRefreshing = true;
			OnRefreshListener listener = mViews.get(view);
			if (listener != null) listener.onRefreshStarted(view);
		}
		return false;
	}
}
