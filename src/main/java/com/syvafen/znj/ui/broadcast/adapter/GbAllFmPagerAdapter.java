/*
 * Supplies one GbFmFragment per GbFmItem to a ViewPager and uses the item's name as that page's
 * title. Both methods read the same position from the list held by BaseFragmentPagerAdapter.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvafen.znj.common.BaseFragmentPagerAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.ui.broadcast.fragment.GbFmFragment;

import java.util.List;

public class GbAllFmPagerAdapter extends BaseFragmentPagerAdapter<GbFmItem> {

    public GbAllFmPagerAdapter(FragmentManager fm, List<GbFmItem> list) {
        super(fm, list);
    }

    @Override
    public Fragment getItem(int position) {
        GbFmItem gbFmItem = get(position);
        // The fragment receives only the item's fm id, so the item at this position must not be
        // null.
        return GbFmFragment.newInstance(gbFmItem.getFmId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        GbFmItem gbFmItem = get(position);
        return gbFmItem.getName();
    }
}
