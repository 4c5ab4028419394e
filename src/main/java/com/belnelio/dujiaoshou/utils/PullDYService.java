/*
 * The Q&A variant of PullService. It polls its own address, stores its count under "dayisize" and
 * broadcasts its own action. Its request also carries the saved user name, read with the service
 * itself as context.
 */
package com.belnelio.dujiaoshou.utils;

import android.content.Context;
import android.content.Intent;

import frame.http.HttpInterface;
import frame.http.bean.HttpRequestBean;

/**
 * 答疑提醒
 */
public class PullDYService extends PullService {

	/**
	 * This starts the subclass. The inherited startAction would start PullService instead.
	 */
	public static void startAction(Context context) {
		context.startService(new Intent(context, PullDYService.class));
	}

	@Override
	protected String getUrl() {
		return "http://www.edu-portal.example/api/mobile/wodedayiban/questionlist.php";
	}

	@Override
	protected String getKey() {
		return "dayisize";
	}

	@Override
	protected String getAction() {
		return "com.eastedge.dayi";
	}

	@Override
	protected HttpRequestBean getRequest(String lastTime) {
		return HttpInterface.getDYInfo(getUrl(), lastTime, SharedpreferencesUtil.getUserName(this));
	}
}
