/*
 * Fragment pager for the tabs of the user's order list, fed by a list of OrderPagerItem. Each page
 * index maps to one item: its type builds a new UserOrderQueryFragment, and its title becomes the
 * tab text.
 */
package com.syvafen.znj.ui.userinfo.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvafen.znj.common.BaseFragmentPagerAdapter;
import com.syvafen.znj.ui.userinfo.order.OrderPagerItem;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryFragment;

import java.util.List;

/**
 * 我的订单 viewpager
 * @Package com.syvafen.znj.ui.userinfo.order.adapter
 * @ClassName: UserOrderPagerQueryAdapter
 */
public class UserOrderPagerQueryAdapter extends BaseFragmentPagerAdapter<OrderPagerItem>
{

	public UserOrderPagerQueryAdapter(FragmentManager fm, List<OrderPagerItem> list)
	{
		super(fm, list);
	}

	@Override
	public Fragment getItem(int position)
	{
		OrderPagerItem item = get(position);
		// A new fragment is created on each call; the type is the only value passed from the item
		// to the fragment.
		return UserOrderQueryFragment.newInstance(item.getType());
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		OrderPagerItem item = get(position);
		return item.getTitle();
	}

}
