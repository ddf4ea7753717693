/*
 * A popup that shows the forum-detail guide layout with no views or listeners of its own; its
 * onClick handler only dismisses the window.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

public class GbForumDetailGuideWindow extends MyPopupWindow implements
        View.OnClickListener {


    public GbForumDetailGuideWindow(Context mContext) {
        super(mContext, R.layout.layout_gb_guide_pop);
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindLisener() {

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
