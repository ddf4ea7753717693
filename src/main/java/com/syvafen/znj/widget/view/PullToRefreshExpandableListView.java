/*
 * Pull-to-refresh around an ExpandableListView; the list is built here and the layout attributes
 * are handed on through the list helper.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的 ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new ExpandableListView(context);
        // A fixed id lets Android save and restore the list's state, which it does only for views
        // with an id.
        lv.setId(android.R.id.list);
        PullToRefreshListView.applyListAttrs(context, attrs, lv);
        return lv;
    }
}
