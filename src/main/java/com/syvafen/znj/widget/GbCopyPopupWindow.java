/*
 * A popup with up to three text actions that forward to an onViewClickListener: left (copy),
 * middle (delete) and right (report, or delete, depending on type). showFlag and type decide which
 * rows show and what the right action says. Any click dismisses the popup and then calls the
 * listener's dismiss.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;

public class GbCopyPopupWindow extends MyPopupWindow implements
        View.OnClickListener {
    private onViewClickListener listener;

    private LinearLayout delete_ll;
    private LinearLayout jubao_ll;

    private TextView leftTv;
    private TextView middleTv;
    private TextView rightTv;

    private int type;
    private int showFlag;

    public GbCopyPopupWindow(Context mContext,
                             onViewClickListener listener, int jumpFlag, int type) {
        super(mContext, R.layout.gb_copy_popwindow);
        this.listener = listener;
        this.showFlag = jumpFlag;
        // The fields are assigned before initViews, because initViews reads showFlag and type.
        this.type = type;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    public GbCopyPopupWindow(Context mContext,
                             onViewClickListener listener, MyPopupWindow.refreUI reUi) {
        // showFlag and type stay 0 here, so initViews hides the delete row and leaves the right
        // label as the layout sets it.
        super(mContext, R.layout.gb_copy_popwindow, reUi);
        this.listener = listener;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        leftTv = (TextView) view.findViewById(R.id.copy_tv);
        middleTv = (TextView) view.findViewById(R.id.delete_tv);
        rightTv = (TextView) view.findViewById(R.id.jubao_tv);
        delete_ll = (LinearLayout) view.findViewById(R.id.delete_ll);
        jubao_ll = (LinearLayout) view.findViewById(R.id.jubao_ll);

        // Click listeners are attached here rather than in bindLisener, which is empty.
        leftTv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // showFlag 0 hides the middle row and labels the right action by type: 1 gives delete, 2
        // gives report, and other values keep the layout text. showFlag 1 shows the middle row.
        // Any other value hides both the middle and right rows, leaving only the left action.
        if (showFlag == 0) {
            delete_ll.setVisibility(View.GONE);
            if (type == 1) {
                rightTv.setText("删除");
            } else if (type == 2) {
                rightTv.setText("举报");
            }
        } else if (showFlag == 1) {
            delete_ll.setVisibility(View.VISIBLE);
        } else {
            delete_ll.setVisibility(View.GONE);
            jubao_ll.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindLisener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_tv:// 复制
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.delete_tv:// 删除
                if (listener != null) {
                    listener.onMiddleClick();
                }
                break;
            case R.id.jubao_tv:// 举报
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
        }

        // Runs after the action callback for every click, including ids not handled above.
        dismiss();
        if (listener != null) {
            listener.dismiss();
        }
    }

    public interface onViewClickListener {
        void dismiss();

        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }

}
