/*
 * Fills list rows from XindeBean data with a cover picture, a title and the detail text turned
 * from HTML into plain text. Each row reuses a Soulitem holder taken from the view tag. The
 * picture is loaded through ImgShowUtil with a placeholder drawable passed in. The same drawable
 * is set directly when an item has no picture.
 */
package com.belnelio.dujiaoshou.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.dujiaoshou.R;
import com.belnelio.dujiaoshou.bean.XindeBean;
import com.belnelio.dujiaoshou.model.Constants;
import com.belnelio.dujiaoshou.model.TextViewLine;

import frame.imgtools.ImgShowUtil;

import java.util.List;

public class SoulAdapter extends BaseAdapter {
	private Context context;
	private List<XindeBean.Data> listDatas;
	private LayoutInflater inflater;

	public SoulAdapter(Context context, List<XindeBean.Data> listDatas) {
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
		// Returns the position, not the data item, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Soulitem soulitem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soulitem, null);
			soulitem = new Soulitem();
			soulitem.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			soulitem.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			soulitem.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(soulitem);
		} else {
			soulitem = (Soulitem) convertView.getTag();
		}
		// A null title or content is skipped, not cleared; a null picture shows the placeholder,
		// so a recycled row never keeps the previous item's picture.
		if (listDatas.get(position).picture != null) {
			ImgShowUtil showUtil = new ImgShowUtil(listDatas.get(position).picture, null, 1000);
			// The loaded image is compressed to a third of Constants.screenHeight, for example 640
			// pixels on a screen 1920 pixels tall.
			showUtil.setCoverDownCompressHeight(soulitem.iv_head,R.drawable.wxzx_xinde_touxiang,Constants.screenHeight / 3);
		} else {
			// no longer the target of the previous item's picture, which may still be loading
			soulitem.iv_head.setTag(null);
			soulitem.iv_head.setImageResource(R.drawable.wxzx_xinde_touxiang);
		}
		if (listDatas.get(position).title != null) {
			soulitem.tv_title.setText(listDatas.get(position).title);
		}
		if(listDatas.get(position).detail!=null){
			// Html.fromHtml drops the markup first, and stringFilter then runs on the plain string
			// that results.
			Spanned s=Html.fromHtml(listDatas.get(position).detail);
			soulitem.tv_content.setText(TextViewLine.stringFilter(s.toString()));
		}


		return convertView;
	}

	public class Soulitem {
		TextView tv_content, tv_title;
		ImageView iv_head;
	}
}
