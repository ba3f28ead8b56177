package com.fentevel;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage sizes in bytes, and their display text.
 */
public class MemoryStatus {

	/**
	 * Throws when the external storage is not mounted.
	 */
	private static StatFs getExternalStatFs() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			throw new IllegalStateException("external storage not mounted");
		return new StatFs(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getAvailableExternalMemorySize() {
		StatFs stat = getExternalStatFs();
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public static long getTotalExternalMemorySize() {
		StatFs stat = getExternalStatFs();
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	/**
	 * Whole KB or MB with thousands separators, e.g. 3145728 gives "3MB" and 1073741824 gives
	 * "1,024MB".
	 */
	public static String formatSize(long size) {
		String suffix = null;
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder result = new StringBuilder(Long.toString(size));
		for (int commaOffset = result.length() - 3; commaOffset > 0; commaOffset -= 3) {
			result.insert(commaOffset, ',');
		}
		if (suffix != null)
			result.append(suffix);
		return result.toString();
	}

	/**
	 * "Unknown" for 0 or less, otherwise B, KB, MB or GB: 1536 gives "1.5 KB", 3145728 "3.0 MB".
	 */
	public static String stringSize(float size) {
		if (size <= 0)
			return "Unknown";
		if (size < 1024)
			return String.format("%d B", (int) size);
		if (size < 1024 * 1024)
			return String.format("%.1f KB", size / 1024.0f);
		if (size < 1024 * 1024 * 1024)
			return String.format("%.1f MB", size / 1024.0f / 1024.0f);
		return String.format("%.2f GB", size / 1024.0f / 1024.0f / 1024.0f);
	}
}
