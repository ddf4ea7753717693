/*
 * Horizontally scrolling tab strip that takes colors, indicator, underline, padding and expand
 * flag from pstsXxx attributes, with the base indicator's values as defaults. After each scroll
 * change and layout pass it works out whether the strip can scroll further left or right. It
 * reports that to an optional listener so outside views can show or hide edge shades.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.TabPageIndicator;

/**
 * 可横向滚动的标签栏（颜色、指示线等由 pstsXxx 属性设置）。
 * 标签滚到两端时通过 OnScrollChangeListener 告诉外面隐藏/显示左右的阴影。
 */
public class PagerSlidingTabStrip extends TabPageIndicator {

    public interface OnScrollChangeListener {
        /** visibility 为 View.VISIBLE 或 View.GONE */
        void showOrHideLeftShade(int visibility);

        void showOrHideRightShade(int visibility);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tabs default to not expanding before attributes are read, so XML only needs
        // pstsShouldExpand to turn expansion on.
        mShouldExpand = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
            mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
            mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
            mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
            mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
            mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
            mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
            // Unlike the other attributes, a missing background falls back to 0, not to the
            // current field value.
            mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
            a.recycle();
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling changes which edges still hide tabs.
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the content or strip width, which moves the scroll range.
        updateShades();
    }

    private void updateShades() {
        if (mOnScrollChangeListener == null) {
            return;
        }
        View content = getChildAt(0);
        // The scroll range is content width minus strip width, floored at 0. Content 900 px wide
        // in a 360 px strip gives 540, so the left shade shows for x > 0 and the right shade for x
        // < 540. Content narrower than the strip gives 0, and both shades hide.
        int maxScroll = content == null ? 0 : Math.max(0, content.getWidth() - getWidth());
        int x = getScrollX();
        mOnScrollChangeListener.showOrHideLeftShade(x > 0 ? View.VISIBLE : View.GONE);
        mOnScrollChangeListener.showOrHideRightShade(x < maxScroll ? View.VISIBLE : View.GONE);
    }
}
