/*
 * A lazy singleton over the "preference" store, built from the application context so no activity
 * is held. getString returns "" for a missing key. putString writes at once with commit.
 * getInstance is synchronized, so two threads cannot create two instances.
 */
package com.belnelio.dujiaoshou.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static PreferenceUtil instance;
	private SharedPreferences sp;

	private PreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
