/*
 * Supplies one fragment per TabInfo to a ViewPager, created by TabInfo.createFragment when the
 * pager first asks for that position. setPrimaryItem and finishUpdate share pendingPrimary and
 * pendingPosition. When the pager names a page primary before its fragment is added,
 * setPrimaryItem stores the page instead of passing it on. finishUpdate first lets the base class
 * run its pending fragment work and then applies the stored page once it is added. The page
 * therefore gets its visible hint only after it exists.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;

import java.util.ArrayList;

/**
 * 社区首页（热门、版块、关注）各页的 Fragment：按 TabInfo 第一次用到时创建
 */
public class ForumFragmentAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<IndicatorFragmentActivity.TabInfo> tabs;
    /** 还没加进 FragmentManager 的当前页: 等它建好 (onCreate/onCreateView) 再告诉它可见 */
    private Fragment pendingPrimary;
    /**
     * Position recorded together with pendingPrimary and used when the deferred call is made.
     */
    private int pendingPosition;

    public ForumFragmentAdapter(Context context, FragmentManager fm,
                                ArrayList<IndicatorFragmentActivity.TabInfo> tabs) {
        super(fm);
        this.mContext = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A null tab list or a position past its end returns null.
        if (tabs != null && position < tabs.size()) {
            fragment = tabs.get(position).createFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // 各页在 setUserVisibleHint(true) 里就发请求、用列表, 所以页面建好之前先不通知
        Fragment fragment = (Fragment) object;
        // An added fragment goes straight to the base class. Clearing pendingPrimary keeps an
        // older deferred page from being made primary later over this one.
        if (fragment.isAdded()) {
            pendingPrimary = null;
            super.setPrimaryItem(container, position, object);
        } else {
            // Only the latest not-yet-added page is kept. A newer call replaces it.
            pendingPrimary = fragment;
            pendingPosition = position;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The base call runs first so the fragment's pending work is carried out before isAdded is
        // checked.
        super.finishUpdate(container);
        // If the fragment is still not added, it stays pending and is checked again on the next
        // finishUpdate.
        if (pendingPrimary != null && pendingPrimary.isAdded()) {
            Fragment fragment = pendingPrimary;
            pendingPrimary = null;
            super.setPrimaryItem(container, pendingPosition, fragment);
        }
    }
}
