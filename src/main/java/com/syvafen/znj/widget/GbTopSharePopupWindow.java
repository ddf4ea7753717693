/*
 * Builds a share popup whose five areas all forward their clicks to one caller-supplied
 * View.OnClickListener. The caller tells the areas apart by view id. The popup does not close
 * itself on a click. The constructor stores the listener before initViews finds the areas and
 * bindLisener attaches the listener, and that order is required because bindLisener uses both.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * PopupWindow
 */
public class GbTopSharePopupWindow extends MyPopupWindow {
    private View.OnClickListener listener;

    private View mWeixinPengyouView,mWeixinHaoyouView,mCommentView,mHomeView,mBottomView;

    public GbTopSharePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
        super(mContext, layoutId);
        this.listener = listener;
        initSharePopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        mHomeView = view
                .findViewById(R.id.share_home_layout);
        mCommentView = view
                .findViewById(R.id.share_comment_layout);
        mWeixinHaoyouView = view
                .findViewById(R.id.share_weixin_haoyou_layout);
        mWeixinPengyouView = view
                .findViewById(R.id.share_weixin_pengyou_layout);
        // This bottom area goes to the same listener as the share targets, so the caller's
        // listener decides what tapping it does.
        mBottomView = view.findViewById(R.id.news_share_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mHomeView.setOnClickListener(listener);
        mCommentView.setOnClickListener(listener);
        mWeixinHaoyouView.setOnClickListener(listener);
        mWeixinPengyouView.setOnClickListener(listener);
        mBottomView.setOnClickListener(listener);

    }
}
