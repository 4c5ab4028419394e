package com.belnelio.dujiaoshou.model;

import com.belnelio.dujiaoshou.bean.SubjectBean;
import com.belnelio.dujiaoshou.bean.UsergroupBean;
import com.belnelio.dujiaoshou.notice.HomeListener;
import com.belnelio.dujiaoshou.notice.TabListener;
import com.quasator.download.CCFileDownloader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the screens.
 */
public class Constants {
	public static String username = "";
	public static int screenWidth;
	public static int screenHeight;
	public static HomeListener homeListener;
	public static TabListener tabListener;
	/** true while a course screen shows its first list, so back leaves the screen. */
	public static boolean coursebool;
	/** Wifi-only setting: no playing or downloading over a mobile network. */
	public static boolean sbt_wifi;
	/** true: lessons play in VideoplayActivity; false: in NewVideoPlayActivity by vid. */
	public static boolean isNewVoid = true;
	public static UsergroupBean usergroup = new UsergroupBean();
	public static SubjectBean.Data usersubject;
	/** Running downloads by video id (the lesson's uid). */
	public static Map<String, CCFileDownloader> downloaders = Collections
			.synchronizedMap(new HashMap<String, CCFileDownloader>());
	/** The video cloud account's user id (placeholder). */
	public static String USERID = "0A1B2C3D4E5F6A7B";
}
