/*
 * Shows a share popup whose home, comment, two Weixin and bottom areas all route taps to one
 * listener supplied by the caller. The constructor uses initSharePopupWindow before looking up
 * views and binding, so the caller's listener must tell the views apart, for example by id.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 分享弹窗
 * 
 */
public class XweiSharePopupWindow extends MyPopupWindow
{
    private View mWeixinHaoyouView;
    private View mWeixinPengyouView;
    private View mHomeView;
    private View mCommentView;// 评论
    private View mBottomView;
    /**
     * Shared by all five areas; it is stored before binding, which attaches it.
     */
    private View.OnClickListener listener = null;

    public XweiSharePopupWindow(Context mContext, int resource, View.OnClickListener listener)
    {
        super(mContext, resource);
        this.listener = listener;
        initSharePopupWindow();
        initViews();
        bindLisener();
    }

    public void initViews()
    {
        mHomeView = view.findViewById(R.id.share_home_layout);
        mCommentView = view.findViewById(R.id.share_comment_layout);
        mWeixinHaoyouView = view.findViewById(R.id.share_weixin_haoyou_layout);
        mWeixinPengyouView = view.findViewById(R.id.share_weixin_pengyou_layout);
        // The bottom layout gets the same listener, so its taps reach the caller too.
        mBottomView = view.findViewById(R.id.news_share_popwindow_bottom_layout);
    }

    public void updateHiddenUI()
    {
        // Only hides the two Weixin entries; their listeners stay attached.
        mWeixinHaoyouView.setVisibility(View.GONE);
        mWeixinPengyouView.setVisibility(View.GONE);
    }

    public void bindLisener()
    {
        mHomeView.setOnClickListener(listener);
        mCommentView.setOnClickListener(listener);
        mWeixinHaoyouView.setOnClickListener(listener);
        mWeixinPengyouView.setOnClickListener(listener);
        mBottomView.setOnClickListener(listener);
    }

}
