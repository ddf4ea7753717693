/*
 * A ListView for one HeaderViewPager page. ensureHeaders adds two list headers, once: a
 * placeholder sized to the outer header and a FrameLayout for a custom empty view. The internal
 * scroll listener passes events on to the caller's listener and reports the placeholder's scrolled
 * height to the outer scroller. syncOuterTransY works the other way, scrolling the list so its
 * placeholder matches the header offset. A DataSetObserver on the adapter shows the empty view
 * only while the adapter has no items.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * HeaderViewPager 页面里的列表。挂到外层后列表前有两个头部：
 * 与外层头部等高的占位，和放空数据View的容器；所以数据项从位置 2 开始。
 * 滚动时把占位滚出的高度报给外层，外层据此移动公共头部。
 */
public class InnerListView extends ListView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex;
    private View mPlaceholder;
    private FrameLayout mEmptyContainer;
    private View mCustomEmptyView;
    private int mHeaderHeight;
    /**
     * Caller's listener; setOnScrollListener only stores it, because the real listener slot holds
     * the internal one.
     */
    private OnScrollListener mOnScrollListener;
    private ListAdapter mAdapter;

    /**
     * Registered on each adapter in setAdapter and unregistered when that adapter is replaced.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public InnerListView(Context context) {
        this(context, null);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly, since the override below only stores the listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                reportScroll();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    private void ensureHeaders() {
        // Headers are added once. setAdapter calls this before super.setAdapter, so they are in
        // place when the list takes the adapter.
        if (mPlaceholder != null) {
            return;
        }
        mPlaceholder = new View(getContext());
        // Uses mHeaderHeight, which is 0 if setHeaderHeight has not been called yet.
        mPlaceholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        addHeaderView(mPlaceholder, null, true);
        mEmptyContainer = new FrameLayout(getContext());
        mEmptyContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderView(mEmptyContainer, null, true);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int myPosition) {
        ensureHeaders();
        mOuterScroller = outerScroller;
        mIndex = myPosition;
        // A null outer scroller is allowed; the list then scrolls without reporting anywhere.
        if (outerScroller != null) {
            outerScroller.registerInnerScroller(myPosition, this);
        }
    }

    /** 没有数据时在占位下面显示的View */
    public void setCustomEmptyView(View emptyView) {
        ensureHeaders();
        mEmptyContainer.removeAllViews();
        mCustomEmptyView = emptyView;
        if (emptyView != null) {
            // A view can have only one parent, and addView would throw if the view were still
            // attached elsewhere.
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            mEmptyContainer.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        ensureHeaders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mCustomEmptyView != null) {
            // A null adapter counts as empty. mAdapter is the caller's adapter, so the two header
            // views are not counted.
            boolean empty = mAdapter == null || mAdapter.isEmpty();
            mCustomEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setHeaderHeight(int height) {
        // The same height is a no-op, which avoids a needless relayout.
        if (height == mHeaderHeight) {
            return;
        }
        int oldHeight = mHeaderHeight;
        mHeaderHeight = height;
        ensureHeaders();
        ViewGroup.LayoutParams lp = mPlaceholder.getLayoutParams();
        lp.height = height;
        mPlaceholder.setLayoutParams(lp);
        // 高度为 0 的占位会被列表当作已滚出，第一次有高度时回到顶部
        if (oldHeight == 0 && getFirstVisiblePosition() <= 1) {
            setSelection(0);
        }
    }

    /** 占位滚出的高度；占位已完全滚出时为一个大于头部的值 */
    private int getPlaceholderScrolled() {
        if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
            // While the placeholder is the first visible row, the scrolled amount is minus its
            // top; a top of -120 gives 120.
            return -getChildAt(0).getTop();
        }
        // Once the placeholder is past, this reports mHeaderHeight + 1. That is above the outer
        // clamp (the mHeaders height is at most the container height), so the header stays fully
        // moved up.
        return getFirstVisiblePosition() == 0 ? 0 : mHeaderHeight + 1;
    }

    private void reportScroll() {
        if (mOuterScroller != null && mPlaceholder != null) {
            // Runs on every scroll callback, so the header follows the list as it moves.
            mOuterScroller.onInnerScroll(mIndex, getPlaceholderScrolled());
        }
    }

    @Override
    public void onRefresh(boolean isRefreshing) {
        if (mOuterScroller != null) {
            mOuterScroller.onInnerRefresh(isRefreshing);
        }
    }

    @Override
    public void syncOuterTransY(int transY, int maxTransY) {
        // While the header is not fully up, the list is matched exactly. When it is fully up, the
        // list moves only if it is scrolled less than the header. With a max of 300 and transY
        // 300, a list already past its placeholder is left alone.
        if (transY < maxTransY || getPlaceholderScrolled() < transY) {
            // Puts the top of the placeholder at -transY, so it has scrolled the same distance the
            // header has moved.
            setSelectionFromTop(0, -transY);
        }
    }
}
