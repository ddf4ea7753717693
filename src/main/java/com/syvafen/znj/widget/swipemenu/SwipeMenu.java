/*
 * Ordered list of menu buttons for one row, plus the context used to build them.
 */
package com.syvafen.znj.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行列表项左滑后露出的菜单（按添加顺序从左到右排列）
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list. Its order is the left-to-right button order, and
        // SwipeMenuListView treats the last button as delete.
        return mItems;
    }
}
