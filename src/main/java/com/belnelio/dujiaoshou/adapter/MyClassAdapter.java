/*
 * Binds CoursegrouptypeBean entries to a ListView, one text row each. Row views are recycled, with
 * the TextView cached in a ViewHolder kept as the view's tag, so only the text is reset for a
 * reused row.
 */
package com.belnelio.dujiaoshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.CoursegrouptypeBean;

import java.util.List;

/**
 * 考试类型 / 班级 / 科目列表，显示 title
 */
public class MyClassAdapter extends BaseAdapter {
	private Context context;
	private List<CoursegrouptypeBean.Data> listDatas;
	private LayoutInflater inflater;

	public MyClassAdapter(Context context, List<CoursegrouptypeBean.Data> listDatas) {
		this.context = context;
		this.listDatas = listDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the caller's list live, so changes show after notifyDataSetChanged; a null list
		// throws here.
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_text_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its ViewHolder from the branch above; the cast holds
			// only while every row comes from this layout.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(listDatas.get(position).title);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
	}
}
