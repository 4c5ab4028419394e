/*
 * Gives each screen a fixed start-up sequence, one shared wait dialog and an encrypted HTTP round
 * trip. StartHttp shows the dialog and starts a request thread. callBack turns the hex answer into
 * bytes, decrypts it with the shared key bytes and posts to the main thread, where callBackID is
 * set and the dialog closes before onFinish runs. A failed or undecryptable answer closes the
 * dialog and shows a network failure toast instead. The other methods are small helpers for
 * navigation, connectivity, toasts and empty-field checks.
 */
package com.belnelio.dujiaoshou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnelio.dujiaoshou.utils.MyUtil;

import frame.commom.Constants;
import frame.http.HttpCallBack;
import frame.http.bean.HttpRequestBean;
import frame.http.bean.HttpResultBean;
import frame.http.thread.HttpPostKeyJsonThread;
import frame.util.DesUtils;

import java.io.UnsupportedEncodingException;

/**
 * Base of every screen. onCreate calls setContentView, initViews, initDatas, setDatas and
 * setListener in that order; onResume calls ResumeDatas. Answers of StartHttp arrive decrypted in
 * onFinish on the main thread, with getcallBackID() telling which request answered.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected HttpRequestBean httpRequestBean;
	protected Intent intent;
	private ProgressDialog waitDialog;
	/**
	 * Written only on the main thread, just before onFinish, and left unchanged when a request
	 * fails.
	 */
	private int callBackID;
	/**
	 * Bound to the main looper so the request thread can post results to the UI.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public abstract void setContentView();

	public abstract void initViews();

	public abstract void initDatas();

	public abstract void setDatas();

	public abstract void setListener();

	public abstract void ResumeDatas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		initViews();
		initDatas();
		setDatas();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ResumeDatas();
	}

	/**
	 * Runs on the request thread: decrypts the answer, then hands it to onFinish on the main
	 * thread. An answer that does not decrypt counts as no answer.
	 */
	protected HttpCallBack callBack = new HttpCallBack() {
		@Override
		public void successHC(HttpResultBean result, final int id) {
			super.successHC(result, id);
			byte[] plain = DesUtils.decryptMode(Constants.KEYBYTES, DesUtils.parseHexStr2Byte(result.getString()));
			if (plain == null) {
				nullResultHC(id);
				return;
			}
			final String content;
			try {
				// UTF-8 is always supported in Java, so this catch only satisfies the checked
				// exception.
				content = new String(plain, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				nullResultHC(id);
				return;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBackID = id;
					disMiss();
					onFinish(content);
				}
			});
		}

		@Override
		public void nullResultHC(int id) {
			super.nullResultHC(id);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					disMiss();
					alterText("网络连接失败，请检查网络");
				}
			});
		}
	};

	/**
	 * Call it from the main thread, since it shows the dialog; the id is handed to the request
	 * thread with the request.
	 */
	public void StartHttp(HttpRequestBean requestBean, HttpCallBack back, int id) {
		show();
		new HttpPostKeyJsonThread(requestBean, back, id).start();
	}

	/**
	 * By default it only closes the dialog; subclasses override it to read content, which is
	 * already decrypted text.
	 */
	public void onFinish(String content) {
		disMiss();
	}

	public int getcallBackID() {
		return callBackID;
	}

	public void Jump(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void Jump(Class<?> cls, int index) {
		Intent i = new Intent(this, cls);
		i.putExtra("index", index);
		startActivity(i);
	}

	public void Jump(Intent i) {
		startActivity(i);
	}

	public boolean isConnecting() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean checkNet() {
		return isConnecting();
	}

	public void alterText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void alterText(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public boolean IsEmpty(EditText et) {
		// Trims first, so a field holding only spaces counts as empty.
		return et.getText().toString().trim().length() == 0;
	}

	public void show() {
		// One dialog is created lazily and reused; a second call while it shows does nothing.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("正在加载...");
			// Cancelling hides the dialog but does not stop the request.
			waitDialog.setCancelable(true);
		}
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	public void disMiss() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public int getNetType() {
		return MyUtil.getNetType(this);
	}
}
