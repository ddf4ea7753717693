/*
 * A FrameLayout with a full-size SwitchViewPager underneath and, on top, a header container that
 * holds the added header views and then whatever initTabsLayout adds. Each page's InnerScroller
 * registers through registerInnerScroller and reports how far its placeholder has scrolled.
 * onInnerScroll clamps that value to the height of mHeaders and moves the container up by it, so
 * the tabs stay visible. mTransY is the shared header offset; it is passed to a page when that
 * page is selected, and at registration to any page that is not current. Changes in container
 * height are pushed to every registered scroller.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvafen.znj.widget.TabPageIndicator;

/**
 * 公共头部 + 标签栏 + 多页列表：ViewPager 铺满，头部（addHeaderView 加入的View，
 * 下面是 initTabsLayout 放的标签栏）浮在上面。各页列表顶部留出与头部等高的占位，
 * 列表上滑时头部跟着上移，直到只剩标签栏。
 */
public class HeaderViewPager extends FrameLayout implements OuterScroller {

    public interface OnHeaderScrollListener {
        /** headerTransitionY 为头部已上移的距离，headerHeight 为头部（不含标签栏）高度 */
        void onHeaderScroll(int headerTransitionY, int headerHeight);
    }

    public interface OnReFreshListener {
        void onRefresh();

        void onRefreshComplete();
    }

    public interface PageChangerListener {
        void onPageSelected(int position);
    }

    private final SwitchViewPager mViewPager;
    private final LinearLayout mHeaderContainer;
    private final LinearLayout mHeaders;
    private TabPageIndicator mTabStrip;
    /**
     * Keyed by page index; entries are never removed here.
     */
    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<InnerScroller>();
    /**
     * Current header offset, kept between 0 and the height of mHeaders.
     */
    private int mTransY;

    private OnHeaderScrollListener mOnHeaderScrollListener;
    private OnReFreshListener mOnReFreshListener;
    private PageChangerListener mPageChangerListener;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new SwitchViewPager(context);
        // Gives the pager an id, which saved view state and fragment-based pager adapters rely on.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaders = new LinearLayout(context);
        mHeaders.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.addView(mHeaders, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initTabsLayout(mHeaderContainer);
        // Added after the pager, so the header is drawn above it.
        addView(mHeaderContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mHeaderContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    for (int i = 0; i < mInnerScrollers.size(); i++) {
                        // Passes the full container height, tabs included, so each list's
                        // placeholder fills the space behind the header and tabs.
                        mInnerScrollers.valueAt(i).setHeaderHeight(bottom - top);
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InnerScroller inner = mInnerScrollers.get(position);
                if (inner != null) {
                    // A newly selected page is scrolled to match the current offset; the header
                    // itself does not move on a page switch.
                    inner.syncOuterTransY(mTransY, mHeaders.getHeight());
                }
                if (mPageChangerListener != null) {
                    mPageChangerListener.onPageSelected(position);
                }
            }
        });
    }

    /** 子类在这里把标签栏加到头部容器里，并调用 setPagerSlidingTabStrip */
    protected void initTabsLayout(LinearLayout container) {
    }

    public void setPagerSlidingTabStrip(TabPageIndicator tabStrip) {
        mTabStrip = tabStrip;
        // Without an adapter the binding waits; setPagerAdapter binds the tabs later.
        if (tabStrip != null && mViewPager.getAdapter() != null) {
            tabStrip.setViewPager(mViewPager);
        }
    }

    public void addHeaderView(View view) {
        mHeaders.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        // The adapter gets this outer scroller before the pager uses it, so the pages it builds
        // can register.
        if (adapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) adapter).setOuterScroller(this);
        }
        mViewPager.setAdapter(adapter);
        if (mTabStrip != null) {
            mTabStrip.setViewPager(mViewPager);
        }
    }

    public void enableViewPagerHorizontalScroll(boolean enable) {
        // Turns off both interception and touch handling in SwitchViewPager.
        mViewPager.mSwipeEnabled = enable;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public void setOnReFreshListener(OnReFreshListener listener) {
        mOnReFreshListener = listener;
    }

    public void setOnPageChangeListener(PageChangerListener listener) {
        mPageChangerListener = listener;
    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        mInnerScrollers.put(index, innerScroller);
        // May be 0 before the first layout; the layout listener updates it later.
        innerScroller.setHeaderHeight(mHeaderContainer.getHeight());
        // The current page is not synced, because its own scrolling sets mTransY.
        if (index != getCurrentInnerScrollerIndex()) {
            innerScroller.syncOuterTransY(mTransY, mHeaders.getHeight());
        }
    }

    @Override
    public void onInnerScroll(int index, int scrolledY) {
        // Only the visible page moves the header; scrolling on other pages is ignored.
        if (index != getCurrentInnerScrollerIndex()) {
            return;
        }
        int maxTrans = mHeaders.getHeight();
        // With a 300px header, scrolledY 450 gives 300 (only the tabs show) and scrolledY -20
        // gives 0.
        int trans = Math.max(0, Math.min(scrolledY, maxTrans));
        if (trans != mTransY) {
            mTransY = trans;
            // The whole container moves up; since trans never exceeds the mHeaders height, the
            // tabs stay at the top edge.
            mHeaderContainer.setTranslationY(-trans);
            if (mOnHeaderScrollListener != null) {
                mOnHeaderScrollListener.onHeaderScroll(trans, maxTrans);
            }
        }
    }

    @Override
    public void onInnerRefresh(boolean isRefreshing) {
        if (mOnReFreshListener != null) {
            if (isRefreshing) {
                mOnReFreshListener.onRefresh();
            } else {
                mOnReFreshListener.onRefreshComplete();
            }
        }
    }

    /** 可以关掉左右滑动的 ViewPager */
    static class SwitchViewPager extends ViewPager {
        boolean mSwipeEnabled = true;

        SwitchViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When swiping is off, returning false leaves touches to the children and consumes
            // none.
            return mSwipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mSwipeEnabled && super.onTouchEvent(ev);
        }
    }
}
