/*
 * Turns the action bar's home-as-up affordance on or off only on API level 11 and above, where
 * Activity.getActionBar exists; on older levels the call does nothing.
 */
package com.fentevel.data;

import android.app.Activity;
import android.os.Build;

public class ActionBarCompat {
	
	public static void setDisplayHomeAsUpEnabled (Activity ac, boolean bHome) {
        if (Build.VERSION.SDK_INT >= 11) {
        	ActionBarCompatImpl.setDisplayHomeAsUpEnabled(ac, bHome);
        }
	}
	
	static class ActionBarCompatImpl {
		static void setDisplayHomeAsUpEnabled (Activity ac, boolean bHome) {
			ac.getActionBar().setDisplayHomeAsUpEnabled(bHome);
        }
	}
}
