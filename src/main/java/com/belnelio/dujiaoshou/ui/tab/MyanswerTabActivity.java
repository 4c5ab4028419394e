/*
 * Shows the questions the user has asked. setDatas sends only the saved user name. onFinish parses
 * the answer as DongtaiBean, the same type the school news lists use, and shows it through
 * TrendsAdapter. No item listener is set, so the rows are for display only.
 */
package com.belnelio.dujiaoshou.ui.tab;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.TrendsAdapter;
import com.belnelio.dujiaoshou.bean.DongtaiBean;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.http.HttpInterface;

/**
 * 我的答疑: the questions the user has asked.
 */
public class MyanswerTabActivity extends BaseActivity {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_myanswer;

	@Override
	public void setContentView() {
		setContentView(R.layout.myanswer);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_myanswer = (ListView) findViewById(R.id.lv_myanswer);
	}

	@Override
	public void initDatas() {
		tv_title.setText("我的答疑");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void setDatas() {
		// This is "" when no user has been saved.
		StartHttp(HttpInterface.questionlist(SharedpreferencesUtil.getUserName(this)), callBack, 0);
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
		DongtaiBean bean = JSONObject.parseObject(content, DongtaiBean.class);
		// A "1" with null data leaves the list empty. Any other code shows the server's message.
		if ("1".equals(bean.code)) {
			if (bean.data != null) {
				lv_myanswer.setAdapter(new TrendsAdapter(this, bean.data));
			}
		} else {
			alterText(bean.message);
		}
	}
}
