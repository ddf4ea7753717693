/*
 * Wraps a ScrollView as the pull-to-refresh content. Returning true from takesXmlChildren asks the
 * base class to put the children declared in the layout into that ScrollView. The readiness checks
 * compare the scroll offset with the height of its single child.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView；布局里写在本控件内的子View放进内部的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView sv = new ScrollView(context);
        sv.setId(View.generateViewId());
        return sv;
    }

    @Override
    protected boolean takesXmlChildren() {
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        // With no content there is nothing to scroll, so pulling from the end is allowed.
        if (child == null) {
            return true;
        }
        // The view is at the end once the offset reaches child height minus view height: a 1500px
        // child in a 600px view ends at scrollY 900. A child shorter than the view gives a
        // negative bound, so the check passes at any offset.
        return mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
