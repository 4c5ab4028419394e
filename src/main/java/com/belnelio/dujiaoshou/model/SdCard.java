/*
 * Builds two video folder paths under the external storage root; neither call creates the folder
 * or checks that storage is mounted.
 */
package com.belnelio.dujiaoshou.model;

import android.os.Environment;

/**
 * Folders of the downloaded videos.
 */
public class SdCard {

	public static String getTestVideoPath() {
		return Environment.getExternalStorageDirectory() + "/djsvideos/CC";
	}

	public static String getTestExVideoPath() {
		return Environment.getExternalStorageDirectory() + "/djsvideos/CCEX";
	}
}
