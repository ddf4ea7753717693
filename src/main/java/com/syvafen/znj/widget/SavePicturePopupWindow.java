/*
 * Popup offering to save a picture or cancel: the constructor builds the window, finds both views
 * and gives them the same caller listener, which must tell them apart by view id.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * <p>保存图片弹出框
 */
public class SavePicturePopupWindow extends MyPopupWindow {

    private View.OnClickListener listener;
    private View savePicture;
    private View cancel;


    public SavePicturePopupWindow(Context mContext, int layoutID, View.OnClickListener listener) {
        super(mContext, layoutID);
        this.listener = listener;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        savePicture = view.findViewById(R.id.save_picture);
        cancel = view.findViewById(R.id.cancel);
    }

    @Override
    public void bindLisener() {
        savePicture.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }
}
