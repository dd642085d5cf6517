/*
 * Serves a fixed array of ready-made views as ViewPager pages. It adds a view to the container
 * only when the view has no parent yet and removes views by position. Pages are matched by
 * identity, because instantiateItem returns the view itself.
 */
package com.torralor.myclock.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 选择宠物的 ViewPager 的适配器, 每页是给定的 View.
 */
public class MyPetAdapter extends PagerAdapter {
	private View[] views;
	private Context context;

	public MyPetAdapter(View[] views, Context context) {
		this.views = views;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 页面还不在 ViewPager 中时加入, 返回这一页的 View
	@Override
	public View instantiateItem(View container, int position) {
		View view = views[position];
		// Skipping a view that is already attached avoids adding the same child twice, which the
		// view group would reject.
		if (view.getParent() == null) {
			((ViewGroup) container).addView(view);
		}
		return view;
	}

	// object 可能为 null, 所以按 position 移除
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView(views[position]);
	}
}
