/*
 * A pager page receives the outer scroller and its page index, and exposes its inner list.
 */
package com.syvafen.znj.widget.hvpview;

/**
 * HeaderViewPager 的一页（Fragment）：拿到外层容器，交出自己的内层列表。
 */
public interface InnerScrollerContainer {

    void setOuterScroller(OuterScroller outerScroller, int myPosition);

    InnerScroller getInnerScroller();
}
