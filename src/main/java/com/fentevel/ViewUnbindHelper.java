package com.fentevel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops the references that a finished screen's views still hold: drawable callbacks, images,
 * backgrounds and listeners, for the view with the given id and everything under it.
 */
public class ViewUnbindHelper {

	public static void unbindReferences(Activity activity, int viewId) {
		try {
			View view = activity.findViewById(viewId);
			if (view != null)
				unbindViewReferences(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void unbindViewReferences(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		view.setBackgroundDrawable(null);

		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if (imageView.getDrawable() != null)
				imageView.getDrawable().setCallback(null);
			imageView.setImageDrawable(null);
		}

		view.setOnTouchListener(null);
		// AdapterView throws on setOnClickListener, even with null.
		if (!(view instanceof AdapterView))
			view.setOnClickListener(null);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindViewReferences(group.getChildAt(i));
		}
	}
}
