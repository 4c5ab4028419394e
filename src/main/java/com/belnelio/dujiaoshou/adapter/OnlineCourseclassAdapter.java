/*
 * Binds a list of course lessons into rows that show a title, a fixed listen label and a download
 * button. The button shows the lesson's status, or a default download label when the status is
 * empty. Rows are recycled through an Onlincourseitem holder kept in the view tag. Each row's
 * button and download area carry their position as a tag, so one shared click listener can find
 * the lesson. A button click acts only when WifiHandle reports true and Constants.downloaders
 * holds fewer than five entries.
 */
package com.belnelio.dujiaoshou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.comon.UnicornApplication;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.model.WifiHandle;
import com.belnelio.dujiaoshou.notice.CourseidListener;
import com.belnelio.dujiaoshou.ui.course.db.CourseHandle;

import java.util.List;

public class OnlineCourseclassAdapter extends BaseAdapter {
	private Context context;
	private List<LessionlistBean.Data> listDatas;
	private LayoutInflater inflater;
	private String path = "";
	private Intent intent;
	private CourseHandle courseHandle;
	private CourseidListener courseidListener;
	private Handler handler;

	public OnlineCourseclassAdapter(Context context, List<LessionlistBean.Data> listDatas,
			CourseidListener courseidListener,UnicornApplication application) {
		this.context = context;
		this.listDatas = listDatas;
		this.courseidListener = courseidListener;
		inflater = LayoutInflater.from(context);
		courseHandle = CourseHandle.getinstatce(context);
		handler = new Handler();
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the lesson, so a caller that needs data must
		// index listDatas.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Onlincourseitem onlincourseitem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coursesectionitem, null);
			onlincourseitem = new Onlincourseitem();
			onlincourseitem.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			onlincourseitem.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			onlincourseitem.pb_load = (ProgressBar) convertView
					.findViewById(R.id.pb_load);
			onlincourseitem.btn_hand = (Button) convertView
					.findViewById(R.id.btn_hand);
			onlincourseitem.ll_down = (LinearLayout) convertView.findViewById(R.id.ll_down);
			convertView.setTag(onlincourseitem);
		} else {
			onlincourseitem = (Onlincourseitem) convertView.getTag();
		}
		// 2.为ConvertView各个控件赋值
		onlincourseitem.tv_size.setTextColor(context.getResources().getColor(R.color.text_color_blue));
		if (listDatas.get(position).title != null) {
			onlincourseitem.tv_title.setText(listDatas.get(position).title);
		}
			onlincourseitem.tv_size.setText("听课");
		// An empty status gets the default label and any other status text is shown as it is; the
		// click listener branches on the same empty-string test.
		if(listDatas.get(position).status.equals("")){
			onlincourseitem.btn_hand.setText("下载");
		}else{
			onlincourseitem.btn_hand.setText(listDatas.get(position).status);
		}

		// The tag is rewritten on every bind, so a recycled row reports its current position and
		// not the one it was first built for.
		onlincourseitem.btn_hand.setTag(position);
		onlincourseitem.btn_hand.setOnClickListener(onClickListener);

		onlincourseitem.ll_down.setTag(position);
		onlincourseitem.ll_down.setOnClickListener(onClickListener);
		// Hidden on every bind, so a recycled row never shows a progress bar.
		onlincourseitem.pb_load.setVisibility(View.GONE);
		return convertView;
	}

	public class Onlincourseitem {
		TextView tv_title, tv_size;
		Button btn_hand;
		LinearLayout ll_down;
		ProgressBar pb_load;
	}

	/**
	 * One instance is shared by every row, and the position comes from the tag that getView set on
	 * the clicked view.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Only the button id is handled, so a click on the download area falls into default
			// and does nothing.
			switch (v.getId()) {
			case R.id.btn_hand:
				if(WifiHandle.gainwifistatus(context)){  
					// The limit is checked before the status test, so with five downloaders even a
					// lesson that has a status gets the limit toast: 5 < 5 fails.
					if(Constants.downloaders.size()<5){
						if(listDatas.get(position).status.equals("")){
							// Passes the list position rather than a field of the lesson, so the
							// listener must index the same list.
							courseidListener.sendid(position);
						}else{
							Constants.tabListener.send(1, 1);
						}
					}else{
						Toast.makeText(context, "最多只能同时下载5个视频文件", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "请链接wifi下载视频", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

		}
	};

}
