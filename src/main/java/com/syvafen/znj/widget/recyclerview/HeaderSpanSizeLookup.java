/*
 * Gives header and footer rows of a RecyclerArrayAdapter the full grid row width, while every
 * other position takes one span.
 */
package com.syvafen.znj.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final RecyclerArrayAdapter mAdapter;
    private GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(RecyclerArrayAdapter adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = mAdapter.isHeaderPosition(position)
                || mAdapter.isFooterPosition(position);
        // With a span count of 3, a header position returns 3 and fills a whole row, and an
        // ordinary item returns 1.
        return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
    }
}
