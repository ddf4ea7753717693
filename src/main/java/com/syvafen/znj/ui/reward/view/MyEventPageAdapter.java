/*
 * Pager adapter with a fixed count of one page, used when at most one image exists. It attaches
 * and returns the first view in the list.
 */
package com.syvafen.znj.ui.reward.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MyEventPageAdapter extends PagerAdapter {
    private ArrayList<View> pageViews;

    public MyEventPageAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public int getCount() {
        // Only position 0 is ever requested, and 0 % size selects the first view; any further
        // views in the list are not shown.
        return 1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A view that is already attached makes addView throw; the catch ignores it and the same
        // view is returned.
        try {
            ((ViewPager) container).addView(pageViews.get(position
                    % pageViews.size()), 0);
        } catch (Exception e) {
        }

        return pageViews.get(position % pageViews.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
