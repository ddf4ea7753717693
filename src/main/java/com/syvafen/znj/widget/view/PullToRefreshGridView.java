/*
 * Pull-to-refresh around a GridView, copying the column count and spacing from the layout
 * attributes onto the grid it creates.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新、上拉加载更多的 GridView；布局里的 numColumns/间距交给内部的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context);
        gv.setId(android.R.id.list);
        if (attrs != null) {
            // Values come back in the order of this array: index 0 is horizontal spacing, 1 is
            // vertical spacing and 2 is the column count.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.horizontalSpacing,
                    android.R.attr.verticalSpacing, android.R.attr.numColumns});
            gv.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
            gv.setVerticalSpacing(a.getDimensionPixelSize(1, 0));
            // Missing attributes give 0 px spacing and one column; with no attrs at all the grid
            // keeps its own defaults.
            gv.setNumColumns(a.getInt(2, 1));
            a.recycle();
        }
        return gv;
    }
}
