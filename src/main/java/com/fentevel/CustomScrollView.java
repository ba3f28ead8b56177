package com.fentevel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change, tells on each change whether the top, the bottom
 * or neither edge is reached, and asks its load-more handler for data when the bottom is reached.
 */
public class CustomScrollView extends ScrollView {

	public enum DIRECTION { TOP, BUTTOM, NONE }

	public interface OnScrollViewListener {
		void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	public interface OnEdgeTouchListener {
		void onEdgeTouch(DIRECTION direction);
	}

	private OnScrollViewListener mOnScrollViewListener = null;
	private OnEdgeTouchListener mOnEdgeTouchListener = null;
	private Handler mLoadMoreDataHandler = null;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollViewListener(OnScrollViewListener listener) {
		mOnScrollViewListener = listener;
	}

	public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
		mOnEdgeTouchListener = listener;
	}

	public void setLoadMoreDataHandler(Handler handler) {
		mLoadMoreDataHandler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mOnScrollViewListener != null)
			mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);

		// The bottom is reached when the scroll offset covers the child's overflow.
		View child = getChildAt(0);
		boolean bottom = child != null && t > 0
				&& t >= child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());

		if (mOnEdgeTouchListener != null)
			mOnEdgeTouchListener.onEdgeTouch(t <= 0 ? DIRECTION.TOP : (bottom ? DIRECTION.BUTTOM : DIRECTION.NONE));

		if (bottom && mLoadMoreDataHandler != null)
			mLoadMoreDataHandler.sendEmptyMessage(0);
	}
}
