/*
 * Gives list pages a shared AbsListView field on top of the base activity.
 */
package com.syvafen.znj.widget;

import android.widget.AbsListView;

import com.syvafen.znj.ui.BaseActivity;

/**
 * 带列表的页面基类：子类在 initViews 中把页面的列表赋给 listView。
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;
}
