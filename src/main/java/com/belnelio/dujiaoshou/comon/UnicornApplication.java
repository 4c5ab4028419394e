/*
 * At process start, before any screen is created, copies the stored wifi-only flag into the shared
 * Constants for every screen to read.
 */
package com.belnelio.dujiaoshou.comon;

import android.app.Application;

import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

/**
 * Loads the wifi-only setting at start.
 */
public class UnicornApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.sbt_wifi = SharedpreferencesUtil.getTuiShong(this, "sbt_wifi");
	}
}
