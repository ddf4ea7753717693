/*
 * Wraps a RecyclerView as the pull-to-refresh content and finds the list edges by asking it
 * whether it can scroll any further; the caller must set a LayoutManager.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新、上拉加载更多的 RecyclerView（LayoutManager 由使用者设置）
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView rv = new RecyclerView(context);
        // A generated id is unique within the window, and the view needs an id for its state to be
        // saved and restored.
        rv.setId(View.generateViewId());
        return rv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top, so a pull from the start is allowed only
        // there; the same rule with 1 applies at the bottom.
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }
}
