/*
 * Pill-style tabs: each title gets a state-list background that is filled with the indicator color
 * when selected and outlined with the underline color otherwise, with white selected text.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 直播分类的标签栏：选中的标签是实心圆角块（文字白色），其余为描边圆角块。
 */
public class LivePagerSlidingTabStrip extends PagerSlidingTabStrip {

    public LivePagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public LivePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are set after super, so they override any values read from XML; the selected tab
        // shows through its background instead of a line.
        mIndicatorHeight = 0;
        mSelectedTextColor = Color.WHITE;
    }

    @Override
    protected View createTabView(int index, TextView titleView) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable selected = new GradientDrawable();
        // The radius is 14dp in pixels. The stroke is 1dp truncated to whole pixels, e.g. 2 px at
        // density 2.75.
        selected.setCornerRadius(14 * density);
        selected.setColor(mIndicatorColor);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(14 * density);
        normal.setColor(Color.WHITE);
        normal.setStroke((int) density, mUnderlineColor);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set goes last because StateListDrawable takes the first match, and an
        // empty set matches any state.
        bg.addState(new int[]{}, normal);
        titleView.setBackgroundDrawable(bg);
        return titleView;
    }
}
