/*
 * Outer container of the header pager: inner lists register with it by page index and report their
 * scroll offset and refresh state to it.
 */
package com.syvafen.znj.widget.hvpview;

/**
 * 外层容器（HeaderViewPager）：各页的内层列表向它登记、报告滚动和刷新。
 */
public interface OuterScroller {

    /** 第 index 页的内层列表登记（页面重建时会再次登记） */
    void registerInnerScroller(int index, InnerScroller innerScroller);

    /** 第 index 页列表顶部占位已滚出的高度 */
    void onInnerScroll(int index, int scrolledY);

    /** 内层列表开始（true）/结束（false）刷新 */
    void onInnerRefresh(boolean isRefreshing);

    int getCurrentInnerScrollerIndex();
}
