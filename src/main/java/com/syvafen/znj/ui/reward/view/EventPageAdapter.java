/*
 * Pager adapter that fakes endless paging by reporting Integer.MAX_VALUE pages and mapping every
 * position onto the given views with position % size. Pages are never removed, so views stay
 * attached and get reused.
 */
package com.syvafen.znj.ui.reward.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class EventPageAdapter extends PagerAdapter {
    private ArrayList<View> pageViews;

    public EventPageAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    /**
     * Left empty so views remain in the pager; with the modulo mapping, the same few views are
     * handed out again and again.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public int getCount() {
        // Huge count lets the user swipe in either direction for a very long time from a middle
        // start position.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Adding a view that already has a parent throws; the exception is swallowed, so an
        // already attached view is just returned again.
        try {
            ((ViewPager) container).addView(pageViews.get(position
                    % pageViews.size()), 0);
        } catch (Exception e) {
        }

        // For 3 views, position 151 gives 151 % 3 = 1, the second view.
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
