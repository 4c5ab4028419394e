/*
 * Shows each DongtaiBean entry as a row that holds only its title, reusing an Officheitem holder
 * kept in the view tag.
 */
package com.belnelio.dujiaoshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.DongtaiBean;

import java.util.List;

public class TrendsAdapter extends BaseAdapter {
	private Context context;
	private List<DongtaiBean.Data> listDatas;
	private LayoutInflater inflater;

	public TrendsAdapter(Context context, List<DongtaiBean.Data> listDatas) {
		this.context = context;
		this.listDatas = listDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry, so callers read data from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Officheitem officheitem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.offichetrendsitem, null);
			officheitem = new Officheitem();
			officheitem.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(officheitem);
		} else {
			officheitem = (Officheitem) convertView.getTag();
		}
		// A null title skips setText and leaves whatever text the recycled row showed last.
		if (listDatas.get(position).title != null) {
			officheitem.tv_content.setText(listDatas.get(position).title);
		}
		return convertView;
	}

	class Officheitem {
		TextView tv_content;
	}
}
