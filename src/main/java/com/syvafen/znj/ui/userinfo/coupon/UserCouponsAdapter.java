/*
 * ViewPager adapter whose pages are prebuilt LinearLayouts. Each page object is the view itself,
 * which is added to the pager on instantiate and removed on destroy.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 券/红包列表的分页适配器: 每一页是一个已建好的 LinearLayout (UserCouponsView 等)
 */
public class UserCouponsAdapter extends PagerAdapter {

	private Context mContext;
	private List<LinearLayout> mList = new ArrayList<LinearLayout>();

	public UserCouponsAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<LinearLayout> list) {
		// A null list becomes an empty one, so getCount never fails; a non-null list is kept by
		// reference, not copied.
		mList = list == null ? new ArrayList<LinearLayout>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		// 一页只能有一个父布局
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Android throws when a view that still has a parent is added, which is why the view is
		// detached first.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
