/*
 * Uses a SwipeMenuListView as the pull-to-refresh content. It gives the list the framework list id
 * and applies the divider and selector attributes through the helper shared with
 * PullToRefreshListView. Unlike that class, it adds no placeholder header.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syvafen.znj.widget.swipemenu.SwipeMenuListView;

/**
 * 下拉刷新、上拉加载更多的侧滑菜单列表
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView lv = new SwipeMenuListView(context);
        lv.setId(android.R.id.list);
        PullToRefreshListView.applyListAttrs(context, attrs, lv);
        return lv;
    }
}
