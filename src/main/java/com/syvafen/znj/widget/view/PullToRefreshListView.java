/*
 * Supplies a plain ListView as the scrolling content of the pull-to-refresh container. It copies
 * any selector, divider and divider-height attributes from the layout onto the list and reserves a
 * non-selectable empty header as the first row.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        applyListAttrs(context, attrs, lv);
        // 下拉刷新头占列表的第一个头部位置（不可点），调用方按 position - 1 取数据
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    /** 布局里写给本控件的分割线/选择器交给内部列表 */
    static void applyListAttrs(Context context, AttributeSet attrs, ListView lv) {
        // Without layout attributes, as when built from code, the list keeps its own defaults.
        if (attrs == null) {
            return;
        }
        // The indices 0, 1 and 2 read below follow this array's order (selector, divider,
        // dividerHeight), and each hasValue check keeps the list default for any attribute the
        // layout leaves out.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.listSelector, android.R.attr.divider, android.R.attr.dividerHeight});
        if (a.hasValue(1)) {
            Drawable divider = a.getDrawable(1);
            lv.setDivider(divider);
        }
        if (a.hasValue(2)) {
            lv.setDividerHeight(a.getDimensionPixelSize(2, 0));
        }
        if (a.hasValue(0)) {
            lv.setSelector(a.getDrawable(0));
        }
        // Recycling returns the TypedArray to the shared pool, so it must come after the last
        // read.
        a.recycle();
    }
}
