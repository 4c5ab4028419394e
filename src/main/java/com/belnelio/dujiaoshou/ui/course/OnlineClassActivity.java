/*
 * Runs a two-level course browser: a list of course years fetched from the server, then the
 * lessons of the chosen year, from which a lesson can be played or downloaded. Every server reply
 * arrives in onFinish and is routed by the callback id given to StartHttp: 0 for the year list, 1
 * for the lesson list, 2 for a download's handout text. Constants.coursebool records which level
 * is on screen, and the back key and left button use it to either close the activity or return to
 * the year list. Lesson statuses saved through CourseHandle are copied onto the server's lesson
 * entries so the list can show local download state.
 */
package com.belnelio.dujiaoshou.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnelio.dujiaoshou.BaseActivity;
import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.adapter.OnlineClassAdapter;
import com.belnelio.dujiaoshou.adapter.OnlineCourseclassAdapter;
import com.belnelio.dujiaoshou.bean.DownloadBean;
import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.bean.SubjectBean;
import com.belnelio.dujiaoshou.comon.UnicornApplication;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.model.SdCard;
import com.belnelio.dujiaoshou.model.WifiHandle;
import com.belnelio.dujiaoshou.notice.CourseidListener;
import com.belnelio.dujiaoshou.play.NewVideoPlayActivity;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;
import com.belnelio.dujiaoshou.utils.MyUtil;

import frame.http.HttpInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnlineClassActivity extends BaseActivity implements AdapterView.OnItemClickListener,CourseidListener {
	private Intent intent;
	private Button btn_left,btn_right;
	private TextView tv_title;
	private ListView lv_onlineclass,lv_courseclass;
	private OnlineClassAdapter onlineClassAdapter;
	private OnlineCourseclassAdapter onlineCourseclassAdapter;
	private SubjectBean subjectBean;
	private int subjectPosition=0;
	/**
	 * Paging bounds, reset to 1 and 15 by setClass each time a year is chosen.
	 */
	private int startnum=1;
	private int endnum=15;
	private ImageView btn_net1;
	private LessionlistBean lessionlistBean;
	/**
	 * Lesson entries for the chosen year; passed to OnlineCourseclassAdapter in setDatas and
	 * afterwards only cleared and refilled in place, each change followed by notifyDataSetChanged.
	 */
	private List<LessionlistBean.Data> datas;
	private Handler handler;
	private CourseHandle courseHandle;
	/**
	 * Lessons saved locally for the current subject, read from courseHandle.FindLession; the
	 * source of the status values merged into datas.
	 */
	private List<LessionlistBean.Data> listDatas;
	private DownloadBean downloadBean;
	private static String SD_PATH="";   //目录名
    /**
     * Last file path built by MyUtil.createFile for a download; it persists between calls, so a
     * lesson without a uid reuses the previous lesson's path.
     */
    private String path="";
	/**
	 * Index in datas of the lesson whose download was last requested; the id 2 branch of onFinish
	 * writes handouts for this entry.
	 */
	private int lessionPosition=0;
	@Override
	public void setContentView() {
		setContentView(R.layout.onlineclass);
	}

	@Override
	public void initDatas() {
		tv_title.setText("课程年份");
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		datas = new ArrayList<LessionlistBean.Data>();
		handler = new Handler();
		courseHandle = CourseHandle.getinstatce(OnlineClassActivity.this);
	}

	@Override
	public void initViews() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView)findViewById(R.id.tv_title);
		lv_onlineclass = (ListView) findViewById(R.id.lv_onlineclass);
		lv_courseclass = (ListView) findViewById(R.id.lv_courseclass);
		btn_net1 = (ImageView) findViewById(R.id.btn_net1);
	}

	@Override
	public void setDatas() {
		// The adapter exists before any lesson reply arrives, so the id 1 branch of onFinish can
		// always notify it.
		onlineCourseclassAdapter = new OnlineCourseclassAdapter(OnlineClassActivity.this, datas, OnlineClassActivity.this,(UnicornApplication)getApplication());
		lv_courseclass.setAdapter(onlineCourseclassAdapter);
		StartHttp(HttpInterface.yearExamRequest(Constants.username, Constants.usergroup.examTypeID, Constants.usergroup.classExamID, Constants.usergroup.subjectExamID), callBack, 0);
	}

	@Override
	public void setListener() {
		btn_left.setOnClickListener(this);
		lv_onlineclass.setOnItemClickListener(this);
		lv_courseclass.setOnItemClickListener(this);
		btn_net1.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		// Re-syncs coursebool with whichever list is visible, since another screen may have
		// changed the shared flag.
		if(lv_onlineclass.getVisibility()==View.VISIBLE){
			Constants.coursebool = true;
		}else{
			Constants.coursebool = false;
		}
		// usersubject stays null until setClass picks a year; until then listDatas keeps its old
		// value (null at first) and the merge below is skipped.
		if(Constants.usersubject!=null){
			listDatas = courseHandle.FindLession(Constants.usersubject.subjectid);
		}
		if(datas!=null&&listDatas!=null){
			// Statuses are cleared first, so a lesson no longer in the local store shows no
			// status. Example: datas holds lessons A and B, the store holds only A with status s;
			// afterwards A.status is s and B.status is "". The break means only the first matching
			// entry in datas receives the status.
			for(int j=0;j<datas.size();j++){
				datas.get(j).status="";
			}
			for(int i=0;i<listDatas.size();i++){
				for(int j=0;j<datas.size();j++){
					if(listDatas.get(i).lessionid.equals(datas.get(j).lessionid)){
						datas.get(j).status = listDatas.get(i).status;
						break;
					}
				}
			}
		}
		if(onlineCourseclassAdapter!=null){
			onlineCourseclassAdapter.notifyDataSetChanged();
		}
	}
	@Override
	  public void onClick(View v) {
	    switch(v.getId())
	    {
	    // The left button behaves like the back key.
	    case R.id.btn_left:
	    	if(Constants.coursebool){
	    		finish();
	    	}else{
	    		setOnline();
	    	}
	    	break;
	    case R.id.btn_net1:
	    	NetDialog("请选择视频模式");
	    	break;
		}
	}
	/**
	 * 课程年份
	 */
	private void setOnline() {
		btn_net1.setVisibility(View.GONE);
		lv_courseclass.setVisibility(View.GONE);
		lv_onlineclass.setVisibility(View.VISIBLE);
		tv_title.setText("课程年份");
		// coursebool turns true only after 200 ms: dispatchKeyEvent calls setOnline and then
		// passes the same back press to super, which reaches onKeyDown; an immediate true would
		// make onKeyDown finish the activity on that press.
		handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			Constants.coursebool=true;
		}
		}, 200);
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        	if(Constants.coursebool){
		    		finish();
		    		return true;
		    	}else{
		    		setOnline();
		    	}
	        }  
	    // After returning to the year list the event is reported as unhandled.
	    return false;  
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, told apart by the parent's view id.
		switch(parent.getId())
		{
		 case R.id.lv_courseclass: 
			 setplay(position);
			 break;
		 case R.id.lv_onlineclass:
			 subjectPosition = position;
			 // Old lessons are cleared before the new request so they are not shown while it is
			 // pending.
			 datas.clear();
			 onlineCourseclassAdapter.notifyDataSetChanged();
			 setClass(position);
			 break;
		}
	}

	private void setplay(int position) {
		// When Constants.sbt_wifi is set and wifi is off, only a hint dialog is shown and nothing
		// plays.
		if(!WifiHandle.gainwifistatus(this)&&Constants.sbt_wifi)
		{
			dialog("您如果要使用手机3G网络观看课程，请到设置页面进行设置！");
		}
		else{
			String jiangyiurl=datas.get(position).jiangyiurl;
			if(!datas.get(position).jiangyiurl.equals("")){
				MyUtil.DownloadFile(jiangyiurl, null);
			}
			
			// isNewVoid is set by NetDialog: true opens VideoplayActivity with the lesson id,
			// false opens NewVideoPlayActivity with the vid.
			if(Constants.isNewVoid){
				intent=new Intent(OnlineClassActivity.this,VideoplayActivity.class);
				intent.putExtra("lession",datas.get(position).lessionid);
			}else{
				intent = new Intent(OnlineClassActivity.this, NewVideoPlayActivity.class);
				intent.putExtra("isLocalPlay", false);
				System.out.println("vid:"+datas.get(position).vid);
				intent.putExtra("videoId", datas.get(position).vid);
			}
			intent.putExtra("title", datas.get(position).title);
			intent.putExtra("jiangyiurl", datas.get(position).jiangyiurl);
			intent.putExtra("location", false);
			Jump(intent);
		}
	}
	private void setClass(int position) {
		startnum=1;
		endnum=15;
		lv_onlineclass.setVisibility(View.GONE);
		lv_courseclass.setVisibility(View.VISIBLE);
		tv_title.setText("课程标题");
		Constants.coursebool=false;
		// The chosen subject is stored globally and reused by ResumeDatas and the download
		// dialogs.
		Constants.usersubject = subjectBean.data.get(position);
		Constants.usergroup.yearExamID = Constants.usersubject.subjectid;
		// Local lessons are loaded before the request so the id 1 reply can merge their statuses.
		listDatas = courseHandle.FindLession(subjectBean.data.get(position).subjectid);
		StartHttp(HttpInterface.lessionExamRequest(Constants.username, Constants.usergroup.examTypeID, Constants.usergroup.classExamID, Constants.usergroup.subjectExamID,Constants.usergroup.yearExamID), callBack, 1);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is handled here; repeats and key-up pass
		// straight to super.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
			Log.e("dispatchKeyEvent====>", "dispatchKeyEvent");
			if(Constants.coursebool){
				finish();
				return true;
			}else{
				setOnline();
			}
	    }
	    return super.dispatchKeyEvent(event);
	}
	@Override
	public void onFinish(String content) {
		if(getcallBackID()==0){
			System.out.println("yearExam:"+content);
			subjectBean = JSONObject.parseObject(content, SubjectBean.class);
			if(subjectBean.code.equals("1")){
				if(subjectBean.data!=null){
					int indext = subjectBean.data.size();
					for(int i=0;i<indext;i++){
						// Copies the server's id and title into subjectid and subjectname, which
						// setClass and the local store read.
						subjectBean.data.get(i).subjectid = subjectBean.data.get(i).id;
						subjectBean.data.get(i).subjectname = subjectBean.data.get(i).title;
					}
					onlineClassAdapter = new OnlineClassAdapter(OnlineClassActivity.this, subjectBean.data);
					lv_onlineclass.setAdapter(onlineClassAdapter);
				}
			}else{
				alterText(subjectBean.message);
			}
		}else if(getcallBackID()==1){
			lessionlistBean = JSONObject.parseObject(content, LessionlistBean.class);
			if(lessionlistBean.code.equals("1")){
				if(lessionlistBean.data!=null){
					for(int i=0;i<lessionlistBean.data.size();i++){
						// id becomes lessionid, vidold becomes playid and vid becomes uid; uid
						// later names the download file in sendid.
						lessionlistBean.data.get(i).lessionid = lessionlistBean.data.get(i).id;
						lessionlistBean.data.get(i).playid = lessionlistBean.data.get(i).vidold;
						lessionlistBean.data.get(i).uid = lessionlistBean.data.get(i).vid;
					}
					for(int i=0;i<listDatas.size();i++){
						Log.e(listDatas.get(i).uid, listDatas.get(i).playid);
						for(int j=0;j<lessionlistBean.data.size();j++){
							// Each locally saved lesson gives its status to the first server entry
							// with the same lessionid.
							if(listDatas.get(i).lessionid.equals(lessionlistBean.data.get(j).lessionid)){
								lessionlistBean.data.get(j).status = listDatas.get(i).status;
								break;
							}
						}
					}
					for(int i=0;i<lessionlistBean.data.size();i++){
							// datas was emptied in onItemClick, so index i in datas matches index
							// i in the reply.
							datas.add(lessionlistBean.data.get(i));
							System.out.println("vid:"+datas.get(i).vid);
					}
					onlineCourseclassAdapter.notifyDataSetChanged();
					if(lessionlistBean.data.size()==0){
						dialog("此科目暂时没有课件");
					}
				}else{
					dialog("此科目暂时没有课件");
				}
			}
			else{
				alterText(lessionlistBean.message);
			}
			// The video mode button appears after any lesson reply, successful or not.
			btn_net1.setVisibility(View.VISIBLE);
		}else{
			downloadBean=JSONObject.parseObject(content, DownloadBean.class);
			System.out.println("content:"+content);
			if(downloadBean.code.equals("1")){
				// lessionPosition is the list position last passed to sendid, and teachingpath was set
				// there to the lesson path plus ".txt". Only the first entry's handouts are
				// written, and only when that file does not exist yet.
				File file = new File(datas.get(lessionPosition).teachingpath);
				if(!file.exists()){
					if(downloadBean.data!=null&&downloadBean.data.size()>0){
						if(downloadBean.data.get(0).handouts!=null){
							try (FileWriter fileWriter = new FileWriter(file)) {
								fileWriter.write(downloadBean.data.get(0).handouts);
							} catch (IOException e) {
								e.printStackTrace();
								// a partial file would count as written next time
								file.delete();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Plain notice with a single confirm button.
	 */
	protected void dialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * code is an index into datas. Confirming starts the same download as the wifi branch of
	 * sendid: registers the subject if absent, builds the .pcm path from a non-empty uid, sets
	 * teachingpath to that path plus ".txt", saves the lesson with a downloading status, requests
	 * handouts with callback id 2 and notifies tab 1.
	 */
	protected void dialog(String content,final int code){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(!courseHandle.getSubject(Constants.usersubject.subjectid)){
					courseHandle.AddSubject(Constants.usersubject,Constants.usergroup.grouptypeid);
				}
				if(datas.get(code).uid!=null&&!datas.get(code).uid.equals("")){
					File file = MyUtil.createFile(datas.get(code).uid, ".pcm");
					path=file.getPath();
				}
				Log.e("path==>", path);
				datas.get(code).teachingpath=path+".txt";
				courseHandle.AddLession(datas.get(code),"0" ,Constants.usersubject.subjectid,path,"下载中",99999999);
				StartHttp(HttpInterface.downloadRequest(datas.get(code).lessionid, Constants.username), callBack, 2);
				Constants.tabListener.send(1, 1);
			}
			
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public void sendid(int id) {
		// Recorded before any dialog so the later id 2 reply writes handouts for this lesson.
		lessionPosition = id;
		// With sbt_wifi set, wifi starts the download at once and no wifi asks first; with
		// sbt_wifi clear, the cellular-data confirmation is always shown.
		if(Constants.sbt_wifi){
			if(!WifiHandle.gainwifistatus(OnlineClassActivity.this)){
				dialog("如果您要使用3G网络观看下载请到设置功能中设置。",id);
			}else{
				if(!courseHandle.getSubject(Constants.usersubject.subjectid)){
					courseHandle.AddSubject(Constants.usersubject,Constants.usergroup.grouptypeid);
				}
				if(datas.get(id).uid!=null){
					File file = MyUtil.createFile(datas.get(id).uid, ".pcm");
					path=file.getPath();
				}
				Log.e("path==>", path);
				datas.get(id).teachingpath=path+".txt";
				courseHandle.AddLession(datas.get(id),"0" ,Constants.usersubject.subjectid,path,"下载中",9999999);
				StartHttp(HttpInterface.downloadRequest(datas.get(id).lessionid, Constants.username), callBack, 2);
				Constants.tabListener.send(1, 1);
			} 
		}else{
			dialog("正在为您准备下载，您使用是3G网络，课件将消耗流量，是否确定下载？",id);
		}
	}
	/**
	 * Builds the local file name vid + ".pcm" under the test video directory, switching to the
	 * external video directory when that path is an existing directory. Example: vid "abc" gives
	 * externalVideoPath + "/abc.pcm" when that directory exists.
	 */
	private String getLocalUrl(String vid) {
		String s=vid+".pcm";
		String filepath=SdCard.getTestVideoPath()+"/"+s;
		String externalVideoPath=SdCard.getTestExVideoPath();
		File file=new File(externalVideoPath);
		if(file.isDirectory()){
			filepath=externalVideoPath+"/"+s;
		}
		return filepath;
	}
	/**
	 * Returns the external storage root as a string, or null when storage is not mounted.
	 */
	public  String getSDPath(){ 
        File sdDir = null; 
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
        if(sdCardExist)   
        { 
           sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
        } 
        if(sdDir == null){
        	return null;
        }else{
        	return sdDir.toString(); 
        }
           
    } 
	/**
	 * The button icon shows the chosen mode; "网络一" sets isNewVoid false (NewVideoPlayActivity),
	 * "网络二" sets it true (VideoplayActivity). content becomes the message and the title is fixed.
	 */
	protected void NetDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("请选择视频模式");
		builder.setPositiveButton("网络一", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_net1.setBackgroundResource(R.drawable.wdkc_wangluo1);
				Constants.isNewVoid=false;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("网络二", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_net1.setBackgroundResource(R.drawable.wdkc_wangluo2);
				Constants.isNewVoid=true;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
