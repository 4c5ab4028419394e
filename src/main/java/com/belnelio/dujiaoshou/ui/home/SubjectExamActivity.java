/*
 * Lists the subjects for one exam type and class exam and records the full selection when a
 * subject is tapped. onFinish keeps the parsed answer in coursegrouptypeBean and reuses
 * MyClassAdapter for the rows. onItemClick then copies the IDs, the tapped subject's id and
 * grouptype's grouptyid into the shared Constants.usergroup instead of passing extras, before
 * opening OnlineClassActivity.
 */
package com.belnelio.dujiaoshou.ui.home;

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
import com.belnelio.dujiaoshou.ui.course.OnlineClassActivity;

import frame.http.HttpInterface;

/**
 * The subjects of the stage chosen in ClassLeaveActivity.
 */
public class SubjectExamActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_subjectexam;
	private CoursegrouptypeBean coursegrouptypeBean;
	/**
	 * The exam-type entry sent under "grouptype", as MyClassActivity passes it. Only its grouptyid
	 * is used here.
	 */
	private CoursegrouptypeBean.Data grouptype;
	/**
	 * Read from string extras. Each is null when its extra is absent.
	 */
	private String examTypeID, classExamID;

	@Override
	public void setContentView() {
		setContentView(R.layout.subjectexam);
		// The extras are read here so they are already set when setDatas builds the request from
		// examTypeID and classExamID.
		grouptype = (CoursegrouptypeBean.Data) getIntent().getSerializableExtra("grouptype");
		examTypeID = getIntent().getStringExtra("examTypeID");
		classExamID = getIntent().getStringExtra("classExamID");
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_subjectexam = (ListView) findViewById(R.id.lv_subjectexam);
	}

	@Override
	public void initDatas() {
		tv_title.setText("科目");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void setDatas() {
		StartHttp(HttpInterface.subjectExamRequest(Constants.username, examTypeID, classExamID), callBack, 0);
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		lv_subjectexam.setOnItemClickListener(this);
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
		coursegrouptypeBean = JSONObject.parseObject(content, CoursegrouptypeBean.class);
		if ("1".equals(coursegrouptypeBean.code)) {
			if (coursegrouptypeBean.data != null) {
				lv_subjectexam.setAdapter(new MyClassAdapter(this, coursegrouptypeBean.data));
			}
		} else {
			alterText(coursegrouptypeBean.message);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All four fields are written on every tap, so a new selection overwrites the earlier one
		// rather than merging with it.
		Constants.usergroup.examTypeID = examTypeID;
		Constants.usergroup.classExamID = classExamID;
		Constants.usergroup.subjectExamID = coursegrouptypeBean.data.get(position).id;
		Constants.usergroup.grouptypeid = grouptype.grouptyid;
		Jump(OnlineClassActivity.class);
	}
}
