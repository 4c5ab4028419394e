/*
 * Polls one server list in a background loop and broadcasts when the list has entries.
 * onStartCommand starts the loop thread once. Each pass calls poll, which reads the last poll time
 * stored under getKey() plus "_time", builds the request with getRequest, and runs the HTTP
 * thread's body in place. Because of that, callBack runs on the loop thread. Subclasses override
 * only getUrl, getKey, getAction and getRequest.
 */
package com.belnelio.dujiaoshou.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.bean.DongtaiBean;

import frame.commom.Constants;
import frame.http.HttpCallBack;
import frame.http.HttpInterface;
import frame.http.bean.HttpRequestBean;
import frame.http.bean.HttpResultBean;
import frame.http.thread.HttpPostKeyJsonThread;
import frame.util.DesUtils;

/**
 * 课表变更(公告)提醒：每 5 分钟查一次新条目，有新条目时保存条数并发广播。
 * PullWxService、PullDYService 只换地址、保存的键和广播动作。
 */
public class PullService extends Service {
	/**
	 * 5 × 60 × 1000 = 300000 ms between the end of one poll and the start of the next.
	 */
	private static final long PERIOD = 5 * 60 * 1000;
	private Thread thread;
	/**
	 * volatile so the loop thread sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean running;

	public static void startAction(Context context) {
		context.startService(new Intent(context, PullService.class));
	}

	protected String getUrl() {
		return "http://www.edu-portal.example/api/mobile/wangxiaozixun/gonggao.php";
	}

	protected String getKey() {
		return "kechengsize";
	}

	protected String getAction() {
		return "com.eastedge.kecheng";
	}

	protected HttpRequestBean getRequest(String lastTime) {
		return HttpInterface.getInfo(getUrl(), lastTime);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated startService call reuses the running loop instead of starting a second one.
		// START_STICKY asks the system to recreate the service after it is killed.
		if (thread == null) {
			running = true;
			thread = new Thread() {
				public void run() {
					while (running) {
						poll();
						try {
							Thread.sleep(PERIOD);
						} catch (InterruptedException e) {
							// An interrupt from onDestroy during the sleep ends the loop at once.
							return;
						}
					}
				}
			};
			thread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		super.onDestroy();
	}

	/**
	 * 查一次（在当前线程里完成）
	 */
	void poll() {
		String lastTime = PreferenceUtil.getInstance(this).getString(getKey() + "_time");
		// run() is called instead of start(), so poll blocks until the request and the callback
		// finish, and polls never overlap.
		new HttpPostKeyJsonThread(getRequest(lastTime), callBack, 0).run();
	}

	private HttpCallBack callBack = new HttpCallBack() {
		@Override
		public void successHC(HttpResultBean result, int callBackID) {
			super.successHC(result, callBackID);
			// The time is saved before decoding, so even an unreadable answer moves the last poll
			// time forward.
			PreferenceUtil.getInstance(PullService.this).putString(getKey() + "_time", MyUtil.getTime());
			try {
				// The body is hex text. It is turned into bytes, decrypted with DesUtils and
				// Constants.KEYBYTES, then read as UTF-8 JSON.
				String content = new String(DesUtils.decryptMode(Constants.KEYBYTES,
						DesUtils.parseHexStr2Byte(result.getString())), "UTF-8");
				DongtaiBean bean = JSONObject.parseObject(content, DongtaiBean.class);
				// For example, 3 entries save "3" under getKey() and send it as the extra "size".
				// An empty list or a code other than "1" does neither.
				if ("1".equals(bean.code) && bean.data != null && bean.data.size() > 0) {
					String size = String.valueOf(bean.data.size());
					PreferenceUtil.getInstance(PullService.this).putString(getKey(), size);
					sendBroadcast(new Intent(getAction()).putExtra("size", size));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
