/*
 * Shows a title bar popup with mine, search and home entries, plus a close button. Both
 * constructors run initPopupWindow, initViews and bindLisener in that order, because binding uses
 * the views found by initViews; the second constructor also passes a refreUI to the base class.
 * Each entry tap dismisses the popup first, then navigates through UserInfoUtil where needed and
 * notifies the optional listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.LogUtil;

/**
 * 标题栏弹窗（我的、搜索、首页）
 * 
 */
public class TitlePopupWindow extends MyPopupWindow implements View.OnClickListener
{
    /** 弹窗点击事件监听器 */
    private onViewClickListener listener;

    private View mHomeView;
    private View mMineView;
    private View mSearchView;

    public interface onViewClickListener
    {
        void onHomeViewClick();

        void onMineViewClick();

        void onSearchViewClick();
    }

    public TitlePopupWindow(Context mContext, onViewClickListener liserner)
    {
        super(mContext, R.layout.title_popuwindow_layout);
        this.listener = liserner;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    public TitlePopupWindow(Context mContext, onViewClickListener liserner, refreUI reUi)
    {
        super(mContext, R.layout.title_popuwindow_layout, reUi);
        this.listener = liserner;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    public void initViews()
    {
        mMineView = view.findViewById(R.id.title_popu_mine);
        mSearchView = view.findViewById(R.id.title_popu_search);
        mHomeView = view.findViewById(R.id.title_popu_home);
    }

    public void bindLisener()
    {
        mMineView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mHomeView.setOnClickListener(this);
        // Close dismisses the popup and logs, without notifying the listener.
        view.findViewById(R.id.view_title_pop_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtil.d(TitlePopupWindow.class.getSimpleName(), "", "onClick");
                dismissWindow();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed before branching, so the popup closes for every entry even when the listener
        // is null.
        dismissWindow();
        if (v == mMineView)
        {
            // Navigation happens before the listener is told, so the listener runs after the move
            // to the user info screen has been requested.
            UserInfoUtil.goToUserInfoFragment(mContext);
            if (listener != null)
            {
                listener.onMineViewClick();
            }
        }
        else if (v == mSearchView)
        {
            // Search does no navigation here and relies only on the listener, so with a null
            // listener the tap just closes the popup.
            if (listener != null)
            {
                listener.onSearchViewClick();
            }
        }
        else if (v == mHomeView)
        {
            // Moves to the main screen, then notifies the listener.
            UserInfoUtil.gotToMainFragment(mContext);
            if (listener != null)
            {
                listener.onHomeViewClick();
            }
        }
    }

}
