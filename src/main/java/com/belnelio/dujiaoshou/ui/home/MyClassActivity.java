/*
 * Shows the exam types the user has bought and opens one when it is tapped. setDatas sends one
 * request, and onFinish parses the answer into coursegrouptypeBean, which fills the list through
 * MyClassAdapter. The parsed answer is kept so that onItemClick can pass the tapped entry on to
 * ClassLeaveActivity under the extra "grouptype". The right button opens the learning-record
 * screen instead.
 */
package com.belnelio.dujiaoshou.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.MyClassAdapter;
import com.belnelio.dujiaoshou.bean.CoursegrouptypeBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.ui.course.LearningClassActivity;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import frame.http.HttpInterface;

/**
 * 我的课程: the exam types the user has bought.
 */
public class MyClassActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_myclass;
	/**
	 * The last parsed answer. onItemClick indexes its data list by the tapped position, so the
	 * adapter must always be built from this same list.
	 */
	private CoursegrouptypeBean coursegrouptypeBean;

	@Override
	public void setContentView() {
		setContentView(R.layout.myclass);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_myclass = (ListView) findViewById(R.id.lv_myclass);
	}

	@Override
	public void initDatas() {
		tv_title.setText("我的课程");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("学习记录");
	}

	@Override
	public void setDatas() {
		// The user name comes from Constants and the password from the saved preferences.
		// LoginActivity sets both together after a successful login.
		StartHttp(HttpInterface.mygrouptypeRequest(Constants.username, SharedpreferencesUtil.getPassword(this)), callBack, 0);
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		lv_myclass.setOnItemClickListener(this);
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
		case R.id.btn_right:
			Jump(LearningClassActivity.class);
			break;
		}
	}

	@Override
	public void onFinish(String content) {
		super.onFinish(content);
		coursegrouptypeBean = JSONObject.parseObject(content, CoursegrouptypeBean.class);
		// A code other than "1" shows the server's message. A "1" with null data sets no adapter,
		// so the list stays empty.
		if ("1".equals(coursegrouptypeBean.code)) {
			if (coursegrouptypeBean.data != null) {
				lv_myclass.setAdapter(new MyClassAdapter(this, coursegrouptypeBean.data));
			}
		} else {
			alterText(coursegrouptypeBean.message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this, ClassLeaveActivity.class);
		// SubjectExamActivity reads this entry back with getSerializableExtra, so the key and the
		// type must match there.
		intent.putExtra("grouptype", coursegrouptypeBean.data.get(position));
		Jump(intent);
	}
}
