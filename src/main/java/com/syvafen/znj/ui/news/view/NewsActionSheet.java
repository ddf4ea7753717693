/*
 * Bottom sheet for the news detail page. It supplies its own layout and binds the report row to
 * callback index 2 through the inherited bindButton, using the same dialog and listener as the
 * other buttons.
 */
package com.syvafen.znj.ui.news.view;

import android.app.Dialog;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.view.ActionSheet;

/**
 * 新闻详情底部面板：微信好友回调 0，朋友圈 1，举报 2；取消或点外部时取消对话框.
 */
public class NewsActionSheet extends ActionSheet {

    @Override
    protected int getLayout() {
        return R.layout.news_actionsheet_layout;
    }

    @Override
    protected void bindMoreButtons(View layout, Dialog dlg, OnActionSheetSelected actionSheetSelected) {
        bindButton(layout.findViewById(R.id.jubao_ll), 2, dlg, actionSheetSelected);
    }
}
