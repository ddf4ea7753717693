package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;

import java.util.ArrayList;

/**
 * 社区首页（热门、版块、关注）各页的 Fragment：按 TabInfo 第一次用到时创建
 */
public class ForumFragmentAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<IndicatorFragmentActivity.TabInfo> tabs;

    public ForumFragmentAdapter(Context context, FragmentManager fm,
                                ArrayList<IndicatorFragmentActivity.TabInfo> tabs) {
        super(fm);
        this.mContext = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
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
}
