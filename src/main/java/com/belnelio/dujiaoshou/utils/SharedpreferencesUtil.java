/*
 * Static access to the "userinfo" store. getUserName and getPassword return "" until saveUser has
 * run, which LoginActivity does after a successful login. saveUser writes both keys in one commit.
 */
package com.belnelio.dujiaoshou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息和推送设置
 */
public class SharedpreferencesUtil {
	private static final String NAME = "userinfo";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getUserName(Context context) {
		return getSp(context).getString("username", "");
	}

	public static String getPassword(Context context) {
		return getSp(context).getString("password", "");
	}

	/**
	 * A push setting that was never stored counts as on, because the default is true. The caller
	 * picks the key.
	 */
	public static boolean getTuiShong(Context context, String key) {
		return getSp(context).getBoolean(key, true);
	}

	public static void saveUser(Context context, String username, String password) {
		getSp(context).edit().putString("username", username).putString("password", password).commit();
	}
}
