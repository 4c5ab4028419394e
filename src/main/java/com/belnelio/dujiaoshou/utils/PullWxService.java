/*
 * The school-news variant of PullService. Only the address, the stored key "wangxiaosize" and the
 * broadcast action change. It keeps the base getRequest, so no user name is sent.
 */
package com.belnelio.dujiaoshou.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 网校动态提醒
 */
public class PullWxService extends PullService {

	/**
	 * This starts the subclass, not PullService.
	 */
	public static void startAction(Context context) {
		context.startService(new Intent(context, PullWxService.class));
	}

	@Override
	protected String getUrl() {
		return "http://www.edu-portal.example/api/mobile/wangxiaozixun/dongtai.php";
	}

	@Override
	protected String getKey() {
		return "wangxiaosize";
	}

	@Override
	protected String getAction() {
		return "com.eastedge.wangxiang";
	}
}
