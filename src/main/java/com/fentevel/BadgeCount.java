package com.fentevel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Launcher icon badge. The count is kept in the pt_badge preference file and sent to the launcher
 * with the BADGE_COUNT_UPDATE broadcast.
 */
public class BadgeCount {

	public static void addBadgeCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pt_badge", Context.MODE_PRIVATE);
		int count = pref.getInt("badge_count", 0) + 1;
		pref.edit().putInt("badge_count", count).commit();
		sendBadgeCount(context, count);
	}

	public static void clearBadgeCount(Context context) {
		context.getSharedPreferences("pt_badge", Context.MODE_PRIVATE).edit().putInt("badge_count", 0).commit();
		sendBadgeCount(context, 0);
	}

	private static void sendBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null || launch.getComponent() == null)
			return;

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
