package com.syvafen.znj.widget.hvpview;

/**
 * HeaderViewPager 的 PagerAdapter：setPagerAdapter 时收到外层容器，再交给各页。
 */
public interface OuterPagerAdapter {

    void setOuterScroller(OuterScroller outerScroller);
}
