/*
 * Lists the question bank's exam types for the saved user. setDatas sends the stored user name and
 * password, and onFinish parses the answer as CoursegrouptypeBean and shows it through
 * MyClassAdapter. No item listener is set, so the rows are for display only.
 */
package com.belnelio.dujiaoshou.ui.question;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.MyClassAdapter;
import com.belnelio.dujiaoshou.bean.CoursegrouptypeBean;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.http.HttpInterface;

/**
 * 我的题库: the question bank's exam types.
 */
public class MyquestionbankActivity extends BaseActivity {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_questionbank;

	@Override
	public void setContentView() {
		setContentView(R.layout.questionbank);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_questionbank = (ListView) findViewById(R.id.lv_questionbank);
	}

	@Override
	public void initDatas() {
		tv_title.setText("我的题库");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void setDatas() {
		// Both values come from SharedpreferencesUtil, which returns "" for each until a login has
		// been saved.
		StartHttp(HttpInterface.getgrouptype_list(SharedpreferencesUtil.getUserName(this),
				SharedpreferencesUtil.getPassword(this)), callBack, 0);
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
		CoursegrouptypeBean bean = JSONObject.parseObject(content, CoursegrouptypeBean.class);
		// A "1" with null data sets no adapter. Any other code shows the server's message.
		if ("1".equals(bean.code)) {
			if (bean.data != null) {
				lv_questionbank.setAdapter(new MyClassAdapter(this, bean.data));
			}
		} else {
			alterText(bean.message);
		}
	}
}
