/*
 * Row of dot views mirroring a ViewPager's pages, plus a main-thread timer that advances the
 * pager. setViewPager registers a page listener and rebuilds; notifyDataSetChanged creates one
 * ImageView per indicator count and marks the current one; page changes select the dot at position
 * modulo dot count. startAutoScroll posts mScrollTask, which reposts itself every mDelay ms while
 * mAutoScroll is set; detaching removes pending posts and attaching reposts if the flag is still
 * set.
 */
package com.syvafen.znj.widget.cycleviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;

/**
 * 轮播图下面的页码圆点：每页一个图标（IconPagerAdapter.getIconResId，选中态为 selected），
 * 跟随 ViewPager；startAutoScroll 后每 delay_time 毫秒翻到下一页，最后一页后回到第一页。
 */
public class IconPageIndicator extends LinearLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final int DEFAULT_DELAY = 3000;

    private ViewPager mViewPager;
    /**
     * Gap between dots in px, split half on each side of every dot.
     */
    private int mSpacing;
    private int mDelay = DEFAULT_DELAY;
    private boolean mAutoScroll;
    /**
     * Main looper, so the task touches the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectedIndex(position);
        }
    };

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting once auto-scroll is off or there is no pager.
            if (!mAutoScroll || mViewPager == null) {
                return;
            }
            PagerAdapter adapter = mViewPager.getAdapter();
            // With zero or one page nothing moves, but the task still reposts below.
            if (adapter != null && adapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Wraps around: with 4 pages and current 3, next is 4 and becomes 0.
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                // Animates forward moves and jumps back to page 0 without animation.
                mViewPager.setCurrentItem(next, next != 0);
            }
            // Reposts whether or not it moved, so pages added later start moving.
            mHandler.postDelayed(this, mDelay);
        }
    };

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 6dp default, overridden by the spacing attribute when given.
        mSpacing = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPageIndicator);
            mSpacing = a.getDimensionPixelSize(R.styleable.IconPageIndicator_spacing, mSpacing);
            mDelay = a.getInt(R.styleable.IconPageIndicator_delay_time, DEFAULT_DELAY);
            a.recycle();
        }
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(mPageListener);
        }
        notifyDataSetChanged();
    }

    private int getIndicatorCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // An IconPagerAdapter reports its own dot count, which may differ from getCount;
        // setSelectedIndex maps positions onto it with modulo.
        if (adapter instanceof IconPagerAdapter) {
            return ((IconPagerAdapter) adapter).getIndicatorCount();
        }
        return adapter.getCount();
    }

    /** 按页数重新生成圆点 */
    public void notifyDataSetChanged() {
        removeAllViews();
        int count = getIndicatorCount();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            // Without an IconPagerAdapter, or when it returns 0, a generated dot is used.
            int resId = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            if (resId != 0) {
                icon.setImageResource(resId);
            } else {
                icon.setImageDrawable(defaultDot());
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 6dp at density 2 gives 12 px spacing, so 6 px on each side and 12 px between
            // neighbors.
            lp.leftMargin = mSpacing / 2;
            lp.rightMargin = mSpacing / 2;
            addView(icon, lp);
        }
        if (mViewPager != null) {
            setSelectedIndex(mViewPager.getCurrentItem());
        }
    }

    private StateListDrawable defaultDot() {
        int size = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.OVAL);
        selected.setColor(Color.WHITE);
        selected.setSize(size, size);
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(Color.GRAY);
        normal.setSize(size, size);
        StateListDrawable dot = new StateListDrawable();
        // StateListDrawable uses the first matching state and an empty set matches everything, so
        // the selected entry must come first.
        dot.addState(new int[]{android.R.attr.state_selected}, selected);
        dot.addState(new int[]{}, normal);
        return dot;
    }

    private void setSelectedIndex(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // E.g. position 7 with 3 dots selects dot 1.
        int index = position % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps repeated starts from running two chains.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mDelay);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开界面时不再翻页；重新显示时接着翻
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            // Resumes the chain that onDetachedFromWindow removed, without stacking a second post.
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mDelay);
        }
    }
}
