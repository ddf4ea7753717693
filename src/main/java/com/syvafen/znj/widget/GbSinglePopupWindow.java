/*
 * Shows a popup with one tappable text item and reports the tap to a caller-supplied listener. The
 * constructor stores the listener before building the views, so every click handler sees it. Any
 * click on the popup closes it and then tells the listener it was dismissed.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 公共PopupWindow 单item
 */
public class GbSinglePopupWindow extends MyPopupWindow implements View.OnClickListener {

    private TextView deleteTv;
    /**
     * Optional. When it is null, clicks still close the popup but nobody is told.
     */
    private onViewClickListener listener;

    public interface onViewClickListener {
        void onMiddleClick();
        void dismiss();
    }

    /**
     * The listener is assigned before initViews, so it is in place before the click handler is
     * attached.
     */
    public GbSinglePopupWindow(Context mContext, onViewClickListener listener) {
        super(mContext, R.layout.gb_single_popwindow);
        this.listener = listener;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        deleteTv = (TextView) view.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(this);
    }


    @Override
    public void bindLisener() {
    }

    @Override
    public void onClick(View v) {
        // Only delete_tv reaches onMiddleClick. Every click, whatever its id, still falls through
        // to the dismiss steps below.
        switch (v.getId()) {
            case R.id.delete_tv:
                if (listener != null) {
                    listener.onMiddleClick();
                }
                break;

            default:
                break;
        }
        dismiss();
        if (listener != null) {
            listener.dismiss();
        }
    }
}
