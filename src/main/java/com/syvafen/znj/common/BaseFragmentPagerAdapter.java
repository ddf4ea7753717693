/*
 * Maps a data list to fragment pages, one page per element; subclasses read each page's element
 * through get(position).
 */
package com.syvafen.znj.common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据列表分页的Fragment适配器：页数等于数据个数，子类用get(position)取该页的数据创建Fragment和标题。
 *
 * @param <T> 每页对应的数据类型（分类、频道等）
 */
public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {

	protected List<T> mList;

	public BaseFragmentPagerAdapter(FragmentManager fm, List<T> list) {
		super(fm);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
		// list is kept by reference, so the caller's later changes show up in the page count.
		this.mList = list == null ? new ArrayList<T>() : list;
	}

	public T get(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
