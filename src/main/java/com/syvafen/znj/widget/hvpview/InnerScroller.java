package com.syvafen.znj.widget.hvpview;

/**
 * 放在 HeaderViewPager 每一页里、和公共头部联动滚动的列表。
 */
public interface InnerScroller {

    /** 挂到外层容器上，myPosition 为所在页；outerScroller 可为 null（稍后再挂） */
    void register2Outer(OuterScroller outerScroller, int myPosition);

    /** 告诉外层开始（true）/结束（false）刷新 */
    void onRefresh(boolean isRefreshing);

    /** 顶部占位的高度（= 外层头部 + 标签栏的高度） */
    void setHeaderHeight(int height);

    /** 切到本页时，让列表和外层头部当前位置对齐 */
    void syncOuterTransY(int transY, int maxTransY);
}
