/*
 * Each page's view is built only when the ViewPager asks for it: instantiateItem calls the
 * subclass's getItem, adds the result to the container and uses that view as the page key.
 * destroyItem removes the view again. addAll swaps the data and notifies the pager, and because
 * getItemPosition always reports POSITION_NONE, every page is rebuilt. The indicator count is kept
 * equal to the page count.
 */
package com.syvafen.znj.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.cycleviewpager.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器的基类：每页的View由子类的getItem创建，指示器的个数等于数据个数。
 *
 * @param <T> 轮播数据类型
 */
public abstract class BaseBannerAdapter<T> extends PagerAdapter implements IconPagerAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected ViewPager mViewPager;

	/**
	 * Never null: addAll changes what this list holds but never replaces the list itself, so
	 * subclasses can read items at any time.
	 */
	protected List<T> items = new ArrayList<T>();

	public BaseBannerAdapter(Context context, ViewPager viewPager) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mViewPager = viewPager;
	}

	/**
	 * 替换全部数据并刷新
	 */
	public void addAll(List<? extends T> list) {
		// Clearing first makes addAll a full replacement, not an append; a null list leaves zero
		// pages and zero indicator dots.
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public T get(int position) {
		return items.get(position);
	}

	/** 创建第position页的View */
	protected abstract View getItem(int position, ViewGroup container);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getIndicatorCount() {
		return items.size();
	}

	/**
	 * 指示点的图标，子类可换
	 */
	@Override
	public int getIconResId(int index) {
		return R.drawable.bg_indicator_selector;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so plain identity is enough to
		// match a view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The ViewPager shows only what instantiateItem adds to the container, so getItem must
		// inflate without attaching, or the view would be added twice.
		View view = getItem(position, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更换后让ViewPager重建所有页面
		return POSITION_NONE;
	}
}
