/*
 * Lists the class stages of one course group type passed in by the caller, fetched from the server
 * for the logged-in user. setContentView reads the "grouptype" extra, setDatas requests the stages
 * with its ids, and onFinish fills the list from the reply. A tap on a stage opens
 * SubjectExamActivity with that stage and the group's id.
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

import frame.http.HttpInterface;

public class ClassLeaveActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 点击返回按钮 */
	private Button btn_left;
	/** 班次列表数据显示 */
	private ListView lv_classleave;
	/** 适配器 */
	private MyClassAdapter myClassAdapter;
	/** 数据解析 */
	private CoursegrouptypeBean coursegrouptypeBean;
	/**
	 * Course group type from the "grouptype" extra; its grouptyid and id key the request, and its
	 * id is passed on as examTypeID.
	 */
	private CoursegrouptypeBean.Data data;
	/** 标题显示 */
	private TextView tv_title;

	@Override
	public void setContentView() {
		setContentView(R.layout.classleave);
		// Must be read here, before setDatas dereferences data; launching without the extra leaves
		// it null.
		data = (CoursegrouptypeBean.Data) getIntent().getSerializableExtra("grouptype");
	}

	@Override
	public void initDatas() {
		btn_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班次阶段");
		lv_classleave = (ListView) findViewById(R.id.lv_classleave);
		lv_classleave.setOnItemClickListener(this);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
	}

	@Override
	public void setDatas() {
		StartHttp(HttpInterface.classLeaveRequest(Constants.username, data.grouptyid, data.id), callBack, 0);
	}

	@Override
	public void setListener() {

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

		default:
			break;
		}
	}

	@Override
	public void onFinish(String content) {
		System.out.println("classLeaveRequest:" + content);
		coursegrouptypeBean = JSONObject.parseObject(content, CoursegrouptypeBean.class);
		// The adapter is set only on code "1" with data, so rows exist, and onItemClick can run,
		// only after a successful reply.
		if (coursegrouptypeBean.code.equals("1")) {
			if (coursegrouptypeBean.data != null) {
				myClassAdapter = new MyClassAdapter(ClassLeaveActivity.this, coursegrouptypeBean.data);
				lv_classleave.setAdapter(myClassAdapter);
			}
		} else {
			alterText(coursegrouptypeBean.message);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose id is "-1" are not opened; any other row passes its Data object and its id to
		// the next screen.
		if (!coursegrouptypeBean.data.get(position).id.equals("-1")) {
			intent = new Intent(ClassLeaveActivity.this, SubjectExamActivity.class);
			intent.putExtra("grouptype", coursegrouptypeBean.data.get(position));
			intent.putExtra("classExamID", coursegrouptypeBean.data.get(position).id);
			intent.putExtra("examTypeID", data.id);
			Jump(intent);
		}
	}

}
