/*
 * Wraps each tab title in a FrameLayout and adds a small oval dot near the top right of tab index
 * 2 when the application's flag for the current type equals "1". The flag is read only inside
 * createTabView, so the dot reflects its value at the last rebuild.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvafen.znj.ZNJApplication;

/**
 * 带新评论红点的标签栏：第三个标签（“我参与的”）在有新评论时显示红点。
 * type 2 看 ZNJApplication.fmHasNewComemnt，type 3 看 forumHasNewComment（"1" 为有）。
 * 改了 type 或标记后调用 notifyDataSetChanged 重画。
 */
public class TabPageNumberIndicator extends TabPageIndicator {

    /** 显示红点的标签 */
    private static final int NUMBER_TAB = 2;
    /**
     * Chooses which application flag hasNew reads; only 2 and 3 are checked, any other value means
     * no dot.
     */
    private int mType;

    public TabPageNumberIndicator(Context context) {
        super(context);
    }

    public TabPageNumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        mType = type;
    }

    private boolean hasNew() {
        ZNJApplication app = ZNJApplication.getInstance();
        // Without an application instance the dot is never shown.
        if (app == null) {
            return false;
        }
        // Type 3 reads forumHasNewComment, type 2 reads fmHasNewComemnt, anything else gives null,
        // which "1".equals rejects.
        String flag = mType == 3 ? app.forumHasNewComment : mType == 2 ? app.fmHasNewComemnt : null;
        return "1".equals(flag);
    }

    @Override
    protected View createTabView(int index, TextView titleView) {
        FrameLayout tab = new FrameLayout(getContext());
        // The title fills the frame so its centering and the tab's click area are kept.
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (index == NUMBER_TAB && hasNew()) {
            // 8dp rounded to px, e.g. 16 px at density 2; the equal margins place the dot one
            // dot-width in from the top and right edges.
            int size = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.RED);
            dot.setBackgroundDrawable(shape);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            lp.topMargin = size;
            lp.rightMargin = size;
            tab.addView(dot, lp);
        }
        return tab;
    }
}
