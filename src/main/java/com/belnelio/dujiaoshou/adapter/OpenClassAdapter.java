/*
 * Shows open classes as rows of title, teacher and duration, and starts VideoplayActivity when a
 * row is tapped. A null list is replaced by an empty one, so counts and lookups never see null.
 * Before playback, the click checks a stored preference flag and the network type. When both
 * match, an alert is shown and no activity starts. Rows reuse an ItemView holder stored in the
 * view tag.
 */
package com.belnelio.dujiaoshou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.OpenClassBean;
import com.belnelio.dujiaoshou.play.VideoplayActivity;
import com.belnelio.dujiaoshou.utils.MyUtil;
import com.belnelio.dujiaoshou.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class OpenClassAdapter extends BaseAdapter{
	private Context context;
	private List<OpenClassBean.Data> list;

	public OpenClassAdapter(Context context,List<OpenClassBean.Data> list) {
		this.context = context;
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<OpenClassBean.Data>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = LayoutInflater.from(context).inflate(R.layout.act_open_list_item, null);
			item.tv_name = (TextView) v.findViewById(R.id.tv_name);
			item.rr_openclass = (RelativeLayout) v.findViewById(R.id.rr_openclass);
			item.iv_play = (ImageView) v.findViewById(R.id.iv_play);
			item.tv_teacher = (TextView) v.findViewById(R.id.tv_teacher);
			item.tv_time_length = (TextView) v.findViewById(R.id.tv_time_length);
			v.setTag(item);
		} else {
			item = (ItemView) v.getTag();
		}
		// Read once to fill the texts; the click listener looks the item up again through getItem
		// with the captured position.
		final OpenClassBean.Data data = list.get(position);
		item.tv_name.setText(data.getTitle());
		item.tv_teacher.setText("主讲："+data.getTeacher());
		item.tv_time_length.setText("时长："+data.getDuration());

		// A new listener is set on each bind and replaces the one from the row's earlier item, so
		// a recycled row opens the class it now shows.
		item.rr_openclass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback is blocked only when the "sbt_wifi" flag is true and getNetType returns
				// 2; if either test fails, the activity starts.
				if(SharedpreferencesUtil.getTuiShong(context,"sbt_wifi")&&MyUtil.getNetType(context)==2){
					dialogWithNO("您如果要使用手机3G网络观看课程，请到设置页面进行设置！");
					return;
				}
				OpenClassBean.Data data = (OpenClassBean.Data) getItem(position);
				// The extras pass the play id, title and handouts, the "uname" extra carries
				// getUid's value, and "location" is always false from this adapter.
				context.startActivity(new Intent(context,
						VideoplayActivity.class)
						.putExtra("lession", data.getPlayid())
						.putExtra("location", false)
						.putExtra("uname", data.getUid())
						.putExtra("title", data.getTitle())
						.putExtra("handouts", data.getHandouts()));
			}
		});
		return v;
	}
	class ItemView {
		public TextView tv_name;
		public RelativeLayout rr_openclass;
		public ImageView iv_play;
		public TextView tv_teacher;
		public TextView tv_time_length;
	}
	/**
	 * Builds an alert with one button, which only dismisses it; nothing is retried after it
	 * closes.
	 */
	protected void dialogWithNO(String msg){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
         dialog.setMessage(msg);
         dialog.setTitle("提示");
         dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
          }
          });
         dialog.create().show();
	}
}
