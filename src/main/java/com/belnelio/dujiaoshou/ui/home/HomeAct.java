/*
 * Home screen: a picture carousel above buttons that open the course, question bank, answer,
 * contact, school, class plan and timetable screens, with notice badges on three of them. The
 * carousel pictures come from the server when the device is online, or from three bundled
 * drawables when it is not. In both cases listViews holds the pages, listImageViews the matching
 * dots, and Lunbo advances both every five seconds. Badge counts are kept in PreferenceUtil under
 * kechengsize, wangxiaosize and dayisize. They are shown at start or when a broadcast arrives, and
 * cleared when the matching button is tapped. onDestroy unregisters the receiver, stops both
 * handlers and stops the image queue.
 */
package com.belnelio.dujiaoshou.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.TuijianpictureAdapter;
import com.belnelio.dujiaoshou.bean.ClassInfo_Bean;
import com.belnelio.dujiaoshou.bean.TuijianpictureBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.ui.course.DwonloadClassActivity;
import com.belnelio.dujiaoshou.ui.login.LoginActivity;
import com.belnelio.dujiaoshou.ui.question.MyquestionbankActivity;
import com.belnelio.dujiaoshou.ui.tab.CContactusOpenclassSchoolTabActivity;
import com.belnelio.dujiaoshou.ui.tab.MyanswerTabActivity;
import com.belnelio.dujiaoshou.utils.PreferenceUtil;
import com.belnelio.dujiaoshou.utils.PullDYService;
import com.belnelio.dujiaoshou.utils.PullService;
import com.belnelio.dujiaoshou.utils.PullWxService;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.http.HttpInterface;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class HomeAct extends BaseActivity {
	ViewPager act_homepage_viewpager;
	private List<ImageView> listImageViews;
	private Handler handler;
	private DisplayMetrics dm;
	private List<NetworkImageView> listViews;
	private NetworkImageView imageView;
	private TuijianpictureAdapter adapter;
	private boolean lunboflag = true;
	private TuijianpictureBean tuijianpictureBean;
	private ClassInfo_Bean.ClassInfo.Data data;
	private LinearLayout ll_point;
	private Button btn_fl_viewpager;
	/**
	 * Bundled drawables used as carousel pictures when there is no network.
	 */
	private List<Integer> list;
	private ImageView point;
	/**
	 * Index of the carousel page now shown; Lunbo and onPageSelected both write it, so automatic
	 * paging continues from wherever a swipe left off.
	 */
	private int code = 0;
	private Button btn_mycourse, btn_myquestionbank, btn_myanswer;
	private Button btn_contactus, btn_schoolinfo, btn_openclass, btn_curriculavariable;
	private URLConnection connection;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	TextView tv_mykecheng_message;
	TextView tv_message;
	TextView tv_wangxiao_message;
	Context mContext;
	/**
	 * Picture size code sent with the carousel request; setDatas decides its value.
	 */
	private String px = "3";

	@Override
	public void setContentView() {
		setContentView(R.layout.act_homepage);
		// The screen size is stored in Constants here because setDatas sizes the pager from
		// Constants.screenWidth.
		dm = getApplicationContext().getResources().getDisplayMetrics();
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeight = dm.heightPixels;
		Log.e("WH===>", dm.widthPixels + "--->" + dm.heightPixels);
	}

	/**
	 * Runs on the main thread once onFinish's worker has built the network image views. It then
	 * builds the dots, binds the adapter to the server data and starts the carousel.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			setPiont();
			adapter = new TuijianpictureAdapter(listViews, tuijianpictureBean.data, HomeAct.this, null);
			act_homepage_viewpager.setAdapter(adapter);
			Lunbo();
		};
	};

	@Override
	public void initDatas() {
		handler = new Handler();
		listImageViews = new ArrayList<>();
		listViews = new ArrayList<>();
		list = new ArrayList<>();
		list.add(R.drawable.one);
		list.add(R.drawable.two);
		list.add(R.drawable.three);
		// Fills listViews with three empty pages, so the offline path in setDatas gets one page,
		// and one dot, per bundled drawable.
		initIma();
	}

	@Override
	public void initViews() {

		act_homepage_viewpager = (ViewPager) findViewById(R.id.act_homepage_viewpager);
		btn_mycourse = (Button) findViewById(R.id.btn_mycourse);
		btn_myquestionbank = (Button) findViewById(R.id.btn_myquestionbank);
		btn_myanswer = (Button) findViewById(R.id.btn_myanswer);
		btn_contactus = (Button) findViewById(R.id.btn_contactus);
		btn_schoolinfo = (Button) findViewById(R.id.btn_schoolinfo);
		btn_openclass = (Button) findViewById(R.id.btn_openclass);
		btn_curriculavariable = (Button) findViewById(R.id.btn_curriculavariable);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);

		tv_mykecheng_message = (TextView) findViewById(R.id.tv_mykecheng_message);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_wangxiao_message = (TextView) findViewById(R.id.tv_wangxiao_message);

		// Registered here and unregistered in onDestroy; each of the three actions drives one
		// badge.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eastedge.kecheng");
		filter.addAction("com.eastedge.wangxiang");
		filter.addAction("com.eastedge.dayi");
		registerReceiver(receiver, filter);

		// Each background poller starts only if its notice setting is on.
		if (SharedpreferencesUtil.getTuiShong(this, "sbt_noticekech")) {
			PullService.startAction(this);
		}
		if (SharedpreferencesUtil.getTuiShong(this, "sbt_answerquestionsnotice")) {
			PullDYService.startAction(this);

		}
		if (SharedpreferencesUtil.getTuiShong(this, "sbt_noticeschoolinfo")) {
			PullWxService.startAction(this);
		}

		// Badges from earlier sessions are restored; an empty stored string means there is nothing
		// to show.
		if (!"".equals(PreferenceUtil.getInstance(this).getString("kechengsize"))) {
			tv_mykecheng_message.setVisibility(View.VISIBLE);
			tv_mykecheng_message.setText(PreferenceUtil.getInstance(this).getString("kechengsize"));
		}
		if (!"".equals(PreferenceUtil.getInstance(this).getString("wangxiaosize"))) {
			tv_wangxiao_message.setVisibility(View.VISIBLE);
			tv_wangxiao_message.setText(PreferenceUtil.getInstance(this).getString("wangxiaosize"));
		}
		if (!"".equals(PreferenceUtil.getInstance(this).getString("dayisize"))) {
			tv_message.setVisibility(View.VISIBLE);
			tv_message.setText(PreferenceUtil.getInstance(this).getString("dayisize"));
		}

	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Removing all callbacks ends Lunbo's self-rescheduling chain and drops any pending h
		// message, which would otherwise touch views after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		h.removeCallbacksAndMessages(null);
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void setDatas() {
		// The pager height is 9/16 of the screen width plus one pixel; for example, width 720
		// gives (int)405.0 + 1 = 406, and width 1080 gives (int)607.5 + 1 = 608.
		act_homepage_viewpager
				.setLayoutParams(new FrameLayout.LayoutParams(Constants.screenWidth, (int) (0.5625 * Constants.screenWidth) + 1));
		// Width and height pick a size code: a 720-wide screen gives "5" and a 480×854 screen
		// gives "4"; unlisted widths keep the initial "3".
		if (Constants.screenWidth == 480) {
			if (Constants.screenHeight == 854) {
				px = "4";
			} else {
				px = "3";
			}
		} else if (Constants.screenWidth == 720) {
			px = "5";
		} else if (Constants.screenWidth == 540) {
			px = "7";
		} else if (Constants.screenWidth == 600) {
			px = "8";
		} else if (Constants.screenWidth == 1080) {
			px = "6";
		}
		// px is then set to "4", so "4" is the value the request below carries on every screen.
		px= "4";
		 Log.e("px==>", px);
		// When online, the carousel is built only after onFinish gets a usable reply; when
		// offline, the three bundled drawables are shown at once with null server data.
		if (this.isConnecting()) {
			httpRequestBean = HttpInterface.tuijianpictureRequest(px);
			StartHttp(httpRequestBean, callBack, 0);
		} else {
			setPiont();
			adapter = new TuijianpictureAdapter(listViews, null, HomeAct.this, list);
			act_homepage_viewpager.setAdapter(adapter);
			Lunbo();
		}

	}

	@Override
	public void setListener() {
		btn_contactus.setOnClickListener(this);
		btn_curriculavariable.setOnClickListener(this);
		btn_myanswer.setOnClickListener(this);
		btn_mycourse.setOnClickListener(this);
		btn_myquestionbank.setOnClickListener(this);
		btn_openclass.setOnClickListener(this);
		btn_schoolinfo.setOnClickListener(this);
		act_homepage_viewpager.setOnPageChangeListener(onPageChangeListener);
		act_homepage_viewpager.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		Constants.username = SharedpreferencesUtil.getUserName(HomeAct.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mycourse:// 我的课程
			// Tapping clears the course badge and its stored count even if the user then has to
			// log in.
			PreferenceUtil.getInstance(this).putString("kechengsize", "");
			tv_mykecheng_message.setVisibility(View.GONE);
			// Without a network the downloaded courses open with no login check; with a network a
			// login is required.
			if (checkNet()) {// 有网的
				if (Constants.username.equals("")) {
					isLoginDialog();
				} else {
					Jump(MyClassActivity.class);
				}
			} else {
				Jump(DwonloadClassActivity.class);
			}

			break;
		case R.id.btn_myquestionbank:// 我的题库
			if (SharedpreferencesUtil.getUserName(HomeAct.this).equals("")) {
				isLoginDialog();
			} else {
				frame.commom.Constants.INDEXT = 0;
				Jump(MyquestionbankActivity.class);
			}
			break;
		case R.id.btn_myanswer:// 我的答疑
			tv_message.setVisibility(View.GONE);
			PreferenceUtil.getInstance(this).putString("dayisize", "");
			String username = SharedpreferencesUtil.getUserName(this);
			if (username.equals("")) {
				isLoginDialog();
			} else {
				Jump(MyanswerTabActivity.class);
			}
			break;
		case R.id.btn_contactus:// 联系我们
			// The same tab activity serves four buttons, each passing its own number with Jump
			// (11, 12, 2 and 3).
			Jump(CContactusOpenclassSchoolTabActivity.class, 11);
			break;
		case R.id.btn_schoolinfo:// 官方网校
			PreferenceUtil.getInstance(this).putString("wangxiaosize", "");
			tv_wangxiao_message.setVisibility(View.GONE);

			Jump(CContactusOpenclassSchoolTabActivity.class, 12);
			break;
		case R.id.btn_openclass:// 开班计划
			Jump(CContactusOpenclassSchoolTabActivity.class, 2);
			break;
		case R.id.btn_curriculavariable:// 课表变更
			Jump(CContactusOpenclassSchoolTabActivity.class, 3);
			Log.e("btn_curriculavariable", "btn_curriculavariable");
			break;
		}

	}

	/**
	 * Adds one dot per picture with the first one selected. Each call appends that many more to
	 * listImageViews and ll_point.
	 */
	private void setPiont() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 2, 5, 2);
		for (int i = 0; i < listViews.size(); i++) {
			point = new ImageView(this);
			point.setLayoutParams(params);
			if (i == 0) {
				point.setImageResource(R.drawable.dot);
			} else {
				point.setImageResource(R.drawable.dot_press);
			}
			listImageViews.add(point);
			ll_point.addView(point);
		}

	}

	public void onFinish(String content) {
		super.onFinish(content);
		System.out.println("首页图片:" + content);
		tuijianpictureBean = JSONObject.parseObject(content, TuijianpictureBean.class);
		// A reply counts only if it has code "1" and at least one picture; otherwise h is never
		// signalled and the pager gets neither an adapter nor dots.
		if (tuijianpictureBean.code.equals("1") && tuijianpictureBean.data != null && tuijianpictureBean.data.size() > 0) {
			// The page views are rebuilt on a worker thread, replacing initIma's three with one
			// per picture; h then finishes the setup on the main thread.
			new Thread(new Runnable() {
				public void run() {
					listViews.clear();
					for (int i = 0; i < tuijianpictureBean.data.size(); i++) {
						listViews.add(new NetworkImageView(HomeAct.this));
						showImageByNetworkImageView(listViews.get(i), tuijianpictureBean.data.get(i).picture);
					}
					h.sendEmptyMessage(0);
				}
			}).start();

		}
	}

	private void initIma() {
		listViews.clear();
		for (int i = 0; i < 3; i++) {
			imageView = new NetworkImageView(this);
			listViews.add(imageView);
		}
	}

	private void setPoints() {
		initIma();
		adapter = new TuijianpictureAdapter(listViews, tuijianpictureBean.data, HomeAct.this, null);
		act_homepage_viewpager.setAdapter(adapter);
	}

	private void Write(String url, String index) {

	}

	/**
	 * Every 5000 ms this advances code, wrapping the last picture to 0, moves the pager and dots,
	 * and then schedules itself again until onDestroy removes it.
	 */
	private void Lunbo() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With three pictures, code runs 1, 2, 0, 1 and so on; listViews.size() is read
				// again on each step, so the cycle follows a server list of any length.
				code = code + 1;
				if (code >= listViews.size()) {
					code = 0;
				}
				act_homepage_viewpager.setCurrentItem(code);
				setCurrentPoint(code);
				Lunbo();
			}
		}, 5000);
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeping code in step with a swipe makes the next automatic step start from the page
			// the user chose.
			setCurrentPoint(position);
			code = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			setTuijianpicture(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * An index outside the dots leaves all of them unselected.
	 */
	private void setCurrentPoint(int index) {
		for (int i = 0; i < listImageViews.size(); i++) {
			if (i == index) {
				listImageViews.get(i).setImageResource(R.drawable.dot);
			} else {
				listImageViews.get(i).setImageResource(R.drawable.dot_press);
			}
		}
	}

	/**
	 * Only logs the page index while scrolling; it has no other effect.
	 */
	private void setTuijianpicture(int index) {
		Log.e("arg0====>", index + "");
	}

	/**
	 * Confirming opens LoginActivity; cancelling only closes the dialog and leaves the user on
	 * this screen.
	 */
	private void isLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还没有登陆，确定跳到登陆界面吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Jump(LoginActivity.class);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns the external storage root path, or null when the storage is not mounted.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		if (sdDir == null) {
			return null;
		} else {
			return sdDir.toString();
		}

	}

	/**
	 * 用 Volley 为 NetworkImageView 加载网络图片
	 */
	private void showImageByNetworkImageView(NetworkImageView image, String imageUrl) {
		if (imageLoader == null) {
			requestQueue = Volley.newRequestQueue(HomeAct.this);
			// The cache holds at most 20 bitmaps. The first call makes the queue and cache, so all
			// images share them; onDestroy stops the queue.
			LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String key, Bitmap value) {
					lruCache.put(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lruCache.get(key);
				}
			};
			imageLoader = new ImageLoader(requestQueue, imageCache);
		}
		image.setTag("url");
		// setImageUrl hands loading to the shared ImageLoader, which answers from the cache when
		// the URL is already held.
		image.setImageUrl(imageUrl, imageLoader);
	}

	/**
	 * A single receiver instance, so the object registered in initViews is the same one onDestroy
	 * unregisters.
	 */
	myReceiver receiver = new myReceiver();

	class myReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each known action shows its badge with the count stored under its key; a null intent
			// or an unknown action changes nothing.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.eastedge.kecheng".equals(action)) {
				tv_mykecheng_message.setVisibility(View.VISIBLE);
				tv_mykecheng_message.setText(PreferenceUtil.getInstance(getApplicationContext()).getString("kechengsize"));
			} else if ("com.eastedge.wangxiang".equals(action)) {
				tv_wangxiao_message.setVisibility(View.VISIBLE);
				tv_wangxiao_message.setText(PreferenceUtil.getInstance(getApplicationContext()).getString("wangxiaosize"));
			} else if ("com.eastedge.dayi".equals(action)) {
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(PreferenceUtil.getInstance(getApplicationContext()).getString("dayisize"));
			}
		}
	}

}
