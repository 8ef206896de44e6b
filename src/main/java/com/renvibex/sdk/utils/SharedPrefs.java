/*
 * Stores and reads String and long values in one private preferences file, "jb_sp", returning the
 * caller's default when a key is absent.
 */
package com.renvibex.sdk.utils;

import android.content.Context;

public class SharedPrefs {

	/**
	 * commit writes synchronously before returning.
	 */
	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences("jb_sp",
				context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key,
			String defVal) {
		return context
				.getSharedPreferences("jb_sp",
						context.MODE_PRIVATE).getString(key, defVal);
	}

	public static void saveLong(Context context, String key, long value) {
		context.getSharedPreferences("jb_sp",
				context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key,
			Long defVal) {
		// defVal is unboxed for getLong, so passing null throws a NullPointerException.
		return context
				.getSharedPreferences("jb_sp",
						context.MODE_PRIVATE).getLong(key, defVal);
	}

}
