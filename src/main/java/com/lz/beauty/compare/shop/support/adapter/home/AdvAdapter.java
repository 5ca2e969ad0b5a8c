/*
 * Pages a ViewPager through a list of ready-made views. Each page's key object is the view itself,
 * which is added to the container when shown and removed when dropped.
 */
package com.lz.beauty.compare.shop.support.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图适配器：每页是列表中的一个 View。
 */
public class AdvAdapter extends PagerAdapter {

	private List<View> list;

	public AdvAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// A view can have only one parent, so this relies on destroyItem having removed it before
		// the same position is shown again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, since the callers replace the views.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
