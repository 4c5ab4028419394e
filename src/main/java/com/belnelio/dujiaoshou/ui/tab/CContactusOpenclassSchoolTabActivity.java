/*
 * Builds a five-tab screen where the first tab shows fixed content and the other four show lists
 * loaded from the server. onFinish switches on getcallBackID to decide which bean type to parse
 * and which list to fill. A bad code or null data only leaves that list empty, and the chain still
 * moves on to the next request. The back button is the only listener.
 */
package com.belnelio.dujiaoshou.ui.tab;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.OpenClassAdapter;
import com.belnelio.dujiaoshou.adapter.SoulAdapter;
import com.belnelio.dujiaoshou.adapter.TrendsAdapter;
import com.belnelio.dujiaoshou.bean.DongtaiBean;
import com.belnelio.dujiaoshou.bean.OpenClassBean;
import com.belnelio.dujiaoshou.bean.XindeBean;

import frame.http.HttpInterface;

/**
 * Five view tabs: 联系我们, 网校动态, 学员心得, 开班计划, 课表变更. Extra "index" (11, 12, 2, 3) picks the
 * first tab shown. The four lists are asked for one after another (callBackIDs 0..3), each answer
 * starting the next request.
 */
public class CContactusOpenclassSchoolTabActivity extends BaseActivity {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private TabHost tabHost;
	private ListView lv_dongtai, lv_xinde, lv_openclass, lv_gonggao;

	@Override
	public void setContentView() {
		setContentView(R.layout.schooltab);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tabHost = (TabHost) findViewById(R.id.tabhost_school);
		lv_dongtai = (ListView) findViewById(R.id.lv_dongtai);
		lv_xinde = (ListView) findViewById(R.id.lv_xinde);
		lv_openclass = (ListView) findViewById(R.id.lv_openclass);
		lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
	}

	@Override
	public void initDatas() {
		tv_title.setText("网校资讯");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		// A TabHost found by id, not taken from a TabActivity, needs setup() before any addTab
		// call.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("联系我们").setContent(R.id.tv_contact));
		tabHost.addTab(tabHost.newTabSpec("dongtai").setIndicator("网校动态").setContent(R.id.lv_dongtai));
		tabHost.addTab(tabHost.newTabSpec("xinde").setIndicator("学员心得").setContent(R.id.lv_xinde));
		tabHost.addTab(tabHost.newTabSpec("openclass").setIndicator("开班计划").setContent(R.id.lv_openclass));
		tabHost.addTab(tabHost.newTabSpec("gonggao").setIndicator("课表变更").setContent(R.id.lv_gonggao));
		// For example, 12 opens 网校动态 (tab 1), 2 opens 开班计划 (tab 3) and 3 opens 课表变更 (tab 4). 11, a
		// missing extra or any other value falls back to 联系我们 (tab 0), so 学员心得 (tab 2) cannot be
		// chosen this way.
		switch (getIntent().getIntExtra("index", 11)) {
		case 12:
			tabHost.setCurrentTab(1);
			break;
		case 2:
			tabHost.setCurrentTab(3);
			break;
		case 3:
			tabHost.setCurrentTab(4);
			break;
		default:
			tabHost.setCurrentTab(0);
			break;
		}
	}

	@Override
	public void setDatas() {
		StartHttp(HttpInterface.dongtaiRequest("1", "15"), callBack, 0);
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onFinish(String content) {
		super.onFinish(content);
		switch (getcallBackID()) {
		case 0:
			DongtaiBean dongtai = JSONObject.parseObject(content, DongtaiBean.class);
			if ("1".equals(dongtai.code) && dongtai.data != null) {
				lv_dongtai.setAdapter(new TrendsAdapter(this, dongtai.data));
			}
			// The next request is sent whatever the code was, so one bad answer doesn't stop the
			// later lists from loading.
			StartHttp(HttpInterface.xindeRequest("1", "15"), callBack, 1);
			break;
		case 1:
			XindeBean xinde = JSONObject.parseObject(content, XindeBean.class);
			if ("1".equals(xinde.code) && xinde.data != null) {
				lv_xinde.setAdapter(new SoulAdapter(this, xinde.data));
			}
			// Unlike the other requests, this one takes an empty string and two ints instead of
			// two strings.
			StartHttp(HttpInterface.getOpenClass("", 1, 15), callBack, 2);
			break;
		case 2:
			OpenClassBean openClass = JSONObject.parseObject(content, OpenClassBean.class);
			// Unlike the other cases, only the code is checked here, so data is handed to
			// OpenClassAdapter as it is.
			if ("1".equals(openClass.code)) {
				lv_openclass.setAdapter(new OpenClassAdapter(this, openClass.data));
			}
			StartHttp(HttpInterface.gonggaoRequest("1", "15"), callBack, 3);
			break;
		// The last link in the chain; it starts no further request.
		case 3:
			DongtaiBean gonggao = JSONObject.parseObject(content, DongtaiBean.class);
			if ("1".equals(gonggao.code) && gonggao.data != null) {
				lv_gonggao.setAdapter(new TrendsAdapter(this, gonggao.data));
			}
			break;
		}
	}
}
