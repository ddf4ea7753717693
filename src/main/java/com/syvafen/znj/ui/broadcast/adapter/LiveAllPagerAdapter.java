/*
 * Builds one page per LiveTypeItem. Each page is a FmLiveFragment created from the item's fm id,
 * and its tab title is the item's name. getMyTiem lets callers read the item behind a page.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvafen.znj.common.BaseFragmentPagerAdapter;
import com.syvafen.znj.ui.broadcast.entity.LiveTypeItem;
import com.syvafen.znj.ui.broadcast.fragment.FmLiveFragment;

import java.util.List;

public class LiveAllPagerAdapter extends BaseFragmentPagerAdapter<LiveTypeItem> {

	public LiveAllPagerAdapter(FragmentManager fm, List<LiveTypeItem> list) {
		super(fm, list);
	}

	@Override
	public Fragment getItem(int position) {
		LiveTypeItem gbFmItem = get(position);
		return FmLiveFragment.newInstance(gbFmItem.getFmId());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		LiveTypeItem gbFmItem = get(position);
		return gbFmItem.getName();
	}
	
	public LiveTypeItem getMyTiem(int position) {
		return get(position);
	}
}
