/*
 * Single-method callback that receives a SwipeMenu through create and returns nothing.
 */
package com.syvafen.znj.widget.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
