/*
 * Pages a fixed list of NetworkImageViews in a ViewPager, one view per page, so the page count
 * follows the views, not the data. Each page is its own view: it is added in instantiateItem and
 * removed in destroyItem.
 */
package com.belnelio.dujiaoshou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.belnelio.dujiaoshou.bean.TuijianpictureBean;

import java.util.List;

/**
 * 首页轮播图；drawables 不为空时显示本地图片
 */
public class TuijianpictureAdapter extends PagerAdapter {
	private List<NetworkImageView> views;
	private List<TuijianpictureBean.Data> data;
	private Context context;
	private List<Integer> drawables;

	public TuijianpictureAdapter(List<NetworkImageView> views, List<TuijianpictureBean.Data> data, Context context,
			List<Integer> drawables) {
		this.views = views;
		this.data = data;
		this.context = context;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView view = views.get(position);
		// addView throws for a view that still has a parent, so the view is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Positions beyond the drawables list keep whatever image the view already has.
		if (drawables != null && position < drawables.size()) {
			view.setImageResource(drawables.get(position));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
