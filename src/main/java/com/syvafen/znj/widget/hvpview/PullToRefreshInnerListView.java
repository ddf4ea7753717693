/*
 * Pull-to-refresh wrapper whose refreshable view is an InnerListView, so a header-pager page gets
 * an inner list with pull-down refresh and load more.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;
import android.util.AttributeSet;

import com.syvafen.znj.widget.view.PullToRefreshAdapterViewBase;

/**
 * 包着 InnerListView 的下拉刷新/上拉加载
 */
public class PullToRefreshInnerListView extends PullToRefreshAdapterViewBase<InnerListView> {

    public PullToRefreshInnerListView(Context context) {
        super(context);
    }

    public PullToRefreshInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InnerListView createRefreshableView(Context context, AttributeSet attrs) {
        InnerListView lv = new InnerListView(context);
        // Gives the list the platform list id so it can be found by that id.
        lv.setId(android.R.id.list);
        return lv;
    }
}
