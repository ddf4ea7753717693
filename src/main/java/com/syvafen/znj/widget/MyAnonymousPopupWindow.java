/*
 * Shows a popup containing a single text line. The text comes from the constructor or from a later
 * setText call. The text view is looked up in initViews, which each constructor calls.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 公共匿名PopupWindow
 */
public class MyAnonymousPopupWindow extends MyPopupWindow {
    private String str;
    private TextView textView;

    public MyAnonymousPopupWindow(Context mContext, String str) {
        super(mContext, R.layout.gb_anonymous_popupwindow);
        this.str = str;
        initPopupWindowWrap();
        initViews();

    }

    /**
     * str stays unset here, so initViews passes a null String to the text view until setText
     * supplies real text.
     */
    public MyAnonymousPopupWindow(Context mContext) {
        super(mContext, R.layout.gb_anonymous_popupwindow);
        initPopupWindowWrap();
        initViews();

    }

    @Override
    public void initViews() {
        textView = (TextView) view.findViewById(R.id.gb_anonymous_tv);
        textView.setText(str);
    }

    /**
     * Depends on initViews having run, which both constructors ensure before returning.
     */
    public void setText(String str){
        textView.setText(str);
    }

    @Override
    public void bindLisener() {
    }
}
