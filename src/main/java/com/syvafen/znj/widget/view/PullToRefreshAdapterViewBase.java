/*
 * Fills in the pull container for list and grid views. It decides when the list sits at its first
 * or last row so a pull may begin, and it forwards adapter, click and scroll setup to the wrapped
 * view. The empty view goes into the same wrapper as the list, on top of it, so an empty screen
 * can still be pulled.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * 包裹 AbsListView 的下拉刷新：到顶/到底的判断、空数据View、常用的列表方法转交给列表。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表没有数据时显示的View，放在列表所在的位置（也可以在上面拉动刷新）
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // Only one empty view is kept; passing null removes the old one and clears it from the
        // list.
        if (mEmptyView != null) {
            wrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            // Clickable, so taps on the empty view stop there instead of reaching the list drawn
            // beneath it.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so it is detached first; adding it while it is
            // still attached elsewhere would throw.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mRefreshableView.setEmptyView(newEmptyView);
        mEmptyView = newEmptyView;
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    private boolean isAdapterEmpty() {
        Adapter adapter = mRefreshableView.getAdapter();
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected boolean isReadyForPullStart() {
        // With no adapter or no items there is nothing to scroll, so pulling is allowed at both
        // ends.
        if (isAdapterEmpty()) {
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        // getChildAt counts on-screen children, so child 0 is the first visible row; with zero top
        // padding, a top of -5 means the row is scrolled 5 px up and the pull is refused.
        return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (isAdapterEmpty()) {
            return true;
        }
        int count = mRefreshableView.getCount();
        int lastVisible = mRefreshableView.getLastVisiblePosition();
        if (lastVisible < count - 1) {
            return false;
        }
        // Converts the adapter position to an on-screen index, e.g. first visible 10 and last
        // visible 19 give child 9; the pull is allowed once its bottom is at or above the padded
        // bottom edge.
        View last = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
        return last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
