/*
 * Shows a learner's study log on one screen as two lists: subjects, loaded at start, and the paged
 * lessons of one chosen subject. Both requests share callBack, and onFinish tells them apart by
 * the callback id: 0 for subjects, 1 for lessons. The static flag Constants.coursebool is true
 * while the subject list shows. The top-left button and the back key read it to either close the
 * screen or go back from lessons to subjects. Tapping a lesson opens VideoplayActivity unless the
 * Wi-Fi setting blocks it.
 */
package com.belnelio.dujiaoshou.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.LearnClassAdapter;
import com.belnelio.dujiaoshou.adapter.LearnCourseclassAdapter;
import com.belnelio.dujiaoshou.bean.Le_studylogBean;
import com.belnelio.dujiaoshou.bean.Sub_studylogBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.model.WifiHandle;
import com.belnelio.dujiaoshou.play.VideoplayActivity;

import frame.http.HttpInterface;
import frame.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class LearningClassActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private Button btn_left, btn_right;
	private TextView tv_title;
	private ListView lv_learnclass;
	private LearnClassAdapter learnClassAdapter;
	private Sub_studylogBean studylogBean;
	private Le_studylogBean le_studylogBean;
	private XListView lv_courseclass;
	private LearnCourseclassAdapter learnCourseclassAdapter;
	private List<Le_studylogBean.Data> listDatas;
	/**
	 * Inclusive bounds of the lesson range to request, 15 rows per page: 1–15 first, then 16–30,
	 * and so on.
	 */
	private int startnum = 1, endnum = 15;
	/**
	 * Subject whose lessons are showing, set in SetVisible; onRefresh and onLoadMore reuse its
	 * subjectid, so they rely on a subject having been opened.
	 */
	private Sub_studylogBean.Data data;
	private Handler handler;
	@Override
	public void setContentView() {
		setContentView(R.layout.learnclass);
	}

	@Override
	public void initDatas() {
		handler = new Handler();
		listDatas = new ArrayList<Le_studylogBean.Data>();
		tv_title.setText(R.string.learnclass);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_learnclass = (ListView) findViewById(R.id.lv_learnclass);
		lv_courseclass = (XListView) findViewById(R.id.lv_courseclass);
	}

	@Override
	public void setDatas() {
		learnCourseclassAdapter = new LearnCourseclassAdapter(this,
				listDatas);
		lv_courseclass.setAdapter(learnCourseclassAdapter);
		lv_courseclass.setPullLoadEnable(true);
		StartHttp(HttpInterface.sub_studylogRequest(Constants.username),
				callBack, 0);
		// The lesson list stays hidden until a subject is tapped; the subject request above is
		// sent with callback id 0.
		lv_courseclass.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		lv_learnclass.setOnItemClickListener(this);
		lv_courseclass.setOnItemClickListener(this);
		lv_courseclass.setXListViewListener(this);
	}

	@Override
	public void ResumeDatas() {
		// Resets the shared flag from whichever list is actually visible when the screen resumes.
		if(lv_learnclass.getVisibility()==View.VISIBLE){
			Constants.coursebool = true;
		}else{
			Constants.coursebool = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if(Constants.coursebool){
				finish();
			}else{
				SetLearnVISIBLE();
			}
			break;
		default:
			break;
		}
	}
    /**
     * Switches back from the lesson list to the subject list.
     */
    private void SetLearnVISIBLE(){
    	lv_courseclass.setVisibility(View.GONE);
		lv_learnclass.setVisibility(View.VISIBLE);
		// The flag is set only after 200 ms. dispatchKeyEvent passes the same back press on to
		// onKeyDown, and an immediate true would make that press also finish the screen.
		handler.postDelayed(new Runnable() {
	    	   @Override
	    	   public void run() {
	    		   Constants.coursebool = true;
	    	   }
		}, 200);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the button: finish when subjects show, otherwise return to them and report
		// the key as unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(Constants.coursebool){
				finish();
				return true;
			}else{
				SetLearnVISIBLE();
			}
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_courseclass:
			setplay(position);
			break;
		case R.id.lv_learnclass:
			SetVisible(position);
			break;
		default:
			break;
		}
	}
	private void setplay(int position){
		// Without Wi-Fi, and with the Constants.sbt_wifi setting on, only a notice is shown and
		// nothing plays.
		if(!WifiHandle.gainwifistatus(this) && Constants.sbt_wifi){
			dialog("您如果要使用手机3G网络观看课程，请到设置页面进行设置！");
		}else if(position > 0 && position <= listDatas.size()){
			intent = new Intent(this,VideoplayActivity.class);
			intent.putExtra("lession", listDatas.get(position-1).lessionid);
			intent.putExtra("location", false);  //在线
			Jump(intent);
		}
		
	}
	protected void dialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Opens the tapped subject: resets paging to 1–15, clears the previous subject's lessons,
	 * swaps the visible list and requests the first page with id 1.
	 */
	private void SetVisible(int pos){
		startnum  = 1;
		endnum = 15;
		listDatas.clear();
		learnCourseclassAdapter.notifyDataSetChanged();
		lv_courseclass.setPullLoadEnable(true);
		lv_courseclass.setVisibility(View.VISIBLE);
		lv_learnclass.setVisibility(View.GONE);
		data = studylogBean.data.get(pos);
		tv_title.setText(studylogBean.data.get(pos).subjectname);
		// False means the next back press returns to the subject list instead of finishing.
		Constants.coursebool = false;
		StartHttp(HttpInterface.le_studylogRequest(
				studylogBean.data.get(pos).subjectid, Constants.username,
				String.valueOf(startnum), String.valueOf(endnum)), callBack, 1);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first down event of a back press; it returns true only when finishing,
		// otherwise super still dispatches the key to onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if(Constants.coursebool){
				finish();
				return true;
			}else{
				SetLearnVISIBLE();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onFinish(String content) {
		if(getcallBackID()==0){
			// A code other than "1" shows the server message; null data leaves the list as it was.
			studylogBean = JSONObject.parseObject(content, Sub_studylogBean.class);
			if (studylogBean.code.equals("1")) {
			    if(studylogBean.data != null){
			    	learnClassAdapter = new LearnClassAdapter(this,
							studylogBean.data);
					lv_learnclass.setAdapter(learnClassAdapter);
			    }
			    } else {
				alterText(studylogBean.message);
			}
		}else{
			le_studylogBean = JSONObject.parseObject(content, Le_studylogBean.class);
			if (le_studylogBean.code.equals("1")) {
			    if(le_studylogBean.data != null){
			    	// Each page is appended. A page shorter than 15 rows, or null data, means
			    	// there is nothing more, so pull-to-load is turned off.
			    	for (int i = 0; i < le_studylogBean.data.size(); i++) {
						listDatas.add(le_studylogBean.data.get(i));
					}
			    		if (le_studylogBean.data.size() < 15) {
					lv_courseclass.setPullLoadEnable(false);
			    		}
			    } else {
			    	lv_courseclass.setPullLoadEnable(false);
			    	}
			    	learnCourseclassAdapter.notifyDataSetChanged();
			    } else {
				alterText(le_studylogBean.message);
			}
		}
	}
	@Override
	public void onRefresh() {
		// After a one-second delay, drops the loaded lessons and requests rows 1–15 again.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listDatas.clear();
				learnCourseclassAdapter.notifyDataSetChanged();
				lv_courseclass.setPullLoadEnable(true);
				startnum = 1;
				endnum = 15;
				StartHttp(HttpInterface.le_studylogRequest(data.subjectid,
						Constants.username, String.valueOf(startnum),
						String.valueOf(endnum)), callBack, 1);
				// The refresh header stops as soon as the request is sent, not when the response
				// arrives.
				lv_courseclass.stopRefresh();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next 15-row window: after 1–15 this requests 16–30.
				startnum = endnum + 1;
				endnum = endnum + 15;
				StartHttp(HttpInterface.le_studylogRequest(data.subjectid,
						Constants.username, String.valueOf(startnum),
						String.valueOf(endnum)), callBack, 1);
				lv_courseclass.stopLoadMore();
			}
		}, 1000);
	}
}
