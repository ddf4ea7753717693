/*
 * Extends the parent popup by routing two optional layout entries, search and favorite, to the
 * same click listener given to the parent.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 详情页标题栏右上角的分享/更多窗口。在 {@link GbTopSharePopupWindow} 的首页、评论、微信好友、
 * 朋友圈与底部区域之外，布局中有「搜索」「收藏」两项时也交给同一个监听。
 */
public class TopSharePopupWindow extends GbTopSharePopupWindow {

	/**
	 * Kept here because bindOptionalViews runs after the parent constructor returns and needs it.
	 */
	private View.OnClickListener listener;

	public TopSharePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId, listener);
		this.listener = listener;
		bindOptionalViews();
	}

	private void bindOptionalViews() {
		View searchView = view.findViewById(R.id.share_search_layout);
		// The null checks let layouts without these entries use this class too.
		if (searchView != null) {
			searchView.setOnClickListener(listener);
		}
		View favView = view.findViewById(R.id.share_fav_layout);
		if (favView != null) {
			favView.setOnClickListener(listener);
		}
	}
}
