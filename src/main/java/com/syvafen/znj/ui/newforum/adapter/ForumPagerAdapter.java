/*
 * Pages through a fixed list of ready-made Views. Each page's object is the View itself, so
 * isViewFromObject compares identity, and titles are looked up by the same position. Pages are
 * added to the container when instantiated and removed when destroyed, but they stay in the list
 * for reuse.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 我的帖子、我的收藏的各页：页是现成的 View，标题与页一一对应
 */
public class ForumPagerAdapter extends PagerAdapter {

    private List<View> mViews;
    private List<String> mTitles;

    public ForumPagerAdapter(List<View> views, List<String> titles) {
        this.mViews = views;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent and addView throws on a View that already has one, so a
        // page that is already attached is returned as it is.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The View stays in mViews, and instantiateItem adds it again when the user pages back.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must have at least as many entries as there are views.
        return mTitles.get(position);
    }
}
