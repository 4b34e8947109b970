/*
 * Reads and writes strings in the private preferences file "config", which every caller shares.
 */
package com.lorvatix.erju.util;

import android.content.Context;

/**
 * SharedPreferences 存取
 */
public class PreUtil {
	private static final String NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit saves synchronously on the calling thread.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
