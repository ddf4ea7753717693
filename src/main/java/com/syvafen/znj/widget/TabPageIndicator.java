/*
 * Builds one tab per ViewPager page from the adapter's page titles inside a horizontal
 * LinearLayout hosted by this scroll view, and keeps the highlighted tab in step with the pager.
 * Swipes reach selectTab through the registered page listener, and tab clicks go through
 * setCurrentItem, which moves the pager and also calls selectTab. selectTab recolors the titles,
 * marks the selected child, scrolls it toward the center after layout, and invalidates so that
 * onDraw paints the full-width underline and the bar under the selected tab. Padding, background
 * and expand settings are only read while tabs are built, so change them before
 * notifyDataSetChanged.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟随 ViewPager 的标签栏：每页一个标题（PagerAdapter.getPageTitle），点击标题翻到该页，
 * 当前页标题变色并在下面画一条指示线；标签多时可横向滚动。
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; its children are the tabs in page order, so a child index
     * equals a page index.
     */
    private final LinearLayout mTabLayout;
    /**
     * Title views kept parallel to mTabLayout's children; when a subclass wraps titles in
     * containers, these still point at the inner TextViews so recoloring reaches the text.
     */
    private final List<TextView> mTabTexts = new ArrayList<TextView>();
    private ViewPager mViewPager;
    /**
     * Last position given to selectTab, read by onDraw; it is not clamped, and an out-of-range
     * value simply draws no bar because getChildAt returns null.
     */
    private int mSelectedIndex;

    protected int mIndicatorColor = Color.parseColor("#E83F3F");
    protected int mIndicatorHeight;
    protected int mUnderlineColor = Color.parseColor("#DDDDDD");
    protected int mUnderlineHeight;
    protected int mTextColor = Color.parseColor("#333333");
    /** 选中标签的文字颜色，0 时用指示线颜色 */
    protected int mSelectedTextColor;
    /**
     * Horizontal padding of each title in px, derived from 12dp in the constructor.
     */
    protected int mTabPadding;
    protected int mTabBackgroundResId;
    /**
     * True gives every tab zero width and weight 1 so tabs share the row equally; false sizes each
     * tab to its text and lets the row scroll.
     */
    protected boolean mShouldExpand = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Registered on the current pager by setViewPager and removed again when the pager is
     * replaced.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row stretch to the viewport width, so weighted tabs fill it when they fit.
        setFillViewport(true);
        // Without this the scroll view skips onDraw and the underline and indicator bar are never
        // painted.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 1.5, 2 * 1.5 + 0.5 = 3.5 truncates to 3 px.
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mUnderlineHeight = (int) (1 * density + 0.5f);
        mTabPadding = (int) (12 * density + 0.5f);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // Detaching first stops an old pager from still driving the selection; passing null leaves
        // no pager and rebuilds to zero tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(mPageListener);
        }
        notifyDataSetChanged();
    }

    /** 按 Adapter 重新生成标签 */
    public void notifyDataSetChanged() {
        // Both collections are cleared together so title indices stay aligned with child indices.
        mTabLayout.removeAllViews();
        mTabTexts.clear();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // No pager or no adapter yields zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView text = new TextView(getContext());
            text.setText(title == null ? "" : title);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding(mTabPadding, 0, mTabPadding, 0);
            mTabTexts.add(text);
            // The hook may wrap the title; background and click listener go on the returned view,
            // not on the bare title.
            View tab = createTabView(i, text);
            if (mTabBackgroundResId != 0) {
                tab.setBackgroundResource(mTabBackgroundResId);
            }
            // Final copy of the loop index for the click listener.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tab, lp);
        }
        // Reapplies the selection to the pager's current item, or 0 without a pager, so the new
        // tabs get their colors.
        selectTab(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    /** 子类可以把标题包进自己的View（例如加红点） */
    protected View createTabView(int index, TextView titleView) {
        return titleView;
    }

    public void setCurrentItem(int item) {
        // Only moves the pager when the item differs; if it does move, onPageSelected calls
        // selectTab again, which repeats the same recoloring.
        if (mViewPager != null && mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        selectTab(item);
    }

    public int getTabCount() {
        return mTabTexts.size();
    }

    private void selectTab(int position) {
        mSelectedIndex = position;
        for (int i = 0; i < mTabTexts.size(); i++) {
            TextView text = mTabTexts.get(i);
            // Selected text uses mSelectedTextColor, or the indicator color when that field is 0.
            text.setTextColor(i == position ? (mSelectedTextColor != 0 ? mSelectedTextColor : mIndicatorColor) : mTextColor);
            // Selected state lets state-list tab backgrounds show the selection.
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        final View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Posted so tab positions are read after layout, which matters right after a rebuild;
            // e.g. tab left 400, view width 300, tab width 100 gives a target of 400 - (300 - 100)
            // / 2 = 300, putting the tab mid-view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraw so onDraw moves the bar to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, which can be wider than the view when tabs
        // scroll.
        canvas.drawRect(0, height - mUnderlineHeight, mTabLayout.getWidth(), height, mPaint);
        View tab = mTabLayout.getChildAt(mSelectedIndex);
        if (tab != null) {
            mPaint.setColor(mIndicatorColor);
            // Drawn after the underline so it overlays it, spanning exactly the selected tab's
            // left and right edges.
            canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
        }
    }
}
