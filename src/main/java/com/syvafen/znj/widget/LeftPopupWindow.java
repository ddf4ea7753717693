/*
 * Builds a two-option forum popup (left "普通", right "置顶" or "推荐") that highlights the currently
 * selected side. It reports a change of choice through onViewClickListener. jumpFlag picks the
 * labels and icon set, and checkFlag marks which side is selected. Both are read by initViews, so
 * the constructor assigns them before calling it. Tapping the side that is already selected only
 * closes the popup. Tapping the other side fires onLeftClick or onRightClick, then closes the
 * popup and calls listener.dismiss.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.ImageUtil;

/**
 * 公共论坛PopupWindow 左右两item 提供静态内部类ImplClickListener 公共隐藏点击，用户实现接口在回调时
 * 可不实现不需要即将隐藏不需要监听的事件
 */
public class LeftPopupWindow extends MyPopupWindow implements View.OnClickListener {

    private LinearLayout leftLinear,rightLinear;
    private TextView leftTv,rightTv;
    private onViewClickListener listener;
    private ImageView rightIv,leftIv;
    //0：置顶 1:推荐
    private int jumpFlag;
    //选中项标记
    private int checkFlag;

    public interface onViewClickListener {
        void onLeftClick();

        void onRightClick();

        void onMiddleClick();
        void dismiss();
    }

    /**
     * No-op base implementation, so callers can override only the callbacks they need.
     */
    public static class ImplClickListener implements onViewClickListener {

        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {

        }

        @Override
        public void onMiddleClick() {

        }

        @Override
        public void dismiss() {

        }
    }

    public LeftPopupWindow(Context mContext, onViewClickListener listener, int jumpFlag, int checkFlag) {
        super(mContext, R.layout.gb_left_popuwindow_layout);
        this.listener = listener;
        this.checkFlag = checkFlag;
        this.jumpFlag = jumpFlag;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    /**
     * jumpFlag and checkFlag keep their default 0 here, so initViews shows the "普通"/"置顶" labels
     * with the left side highlighted.
     */
    public LeftPopupWindow(Context mContext, onViewClickListener listener, refreUI reUi) {
        super(mContext, R.layout.gb_left_popuwindow_layout, reUi);
        this.listener = listener;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }


    @Override
    public void initViews() {
        leftLinear = (LinearLayout) view.findViewById(R.id.linear_left);
        rightLinear = (LinearLayout) view.findViewById(R.id.linear_right);
        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        rightIv = (ImageView) view.findViewById(R.id.iv_right);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        rightTv = (TextView) view.findViewById(R.id.tv_right);
        leftLinear.setOnClickListener(this);
        rightLinear.setOnClickListener(this);
        // Any jumpFlag other than 0 or 1 leaves the labels, backgrounds and icons as the layout
        // defines them.
        if (jumpFlag == 0) {
            leftTv.setText("普通");
            rightTv.setText("置顶");
            if (checkFlag == 1) {
                rightLinear.setBackgroundResource(R.drawable.icon_right_arrow_selected);
                leftLinear.setBackgroundResource(R.drawable.icon_left_normal);
                ImageUtil.setImageResource(rightIv,R.drawable.icon_forum_top_selected);
                ImageUtil.setImageResource(leftIv,R.drawable.icon_forum_useual_nor);
            } else {
                rightLinear.setBackgroundResource(R.drawable.icon_right_arrow_normal);
                leftLinear.setBackgroundResource(R.drawable.icon_left_selected);
                ImageUtil.setImageResource(rightIv, R.drawable.icon_forum_top_nor);
                ImageUtil.setImageResource(leftIv,R.drawable.icon_forum_useual_selected);
            }

        } else if (jumpFlag == 1) {

            leftTv.setText("普通");
            rightTv.setText("推荐");
            if (checkFlag == 0) {
                rightLinear.setBackgroundResource(R.drawable.icon_right_normal);
                leftLinear.setBackgroundResource(R.drawable.icon_left_selected);
                ImageUtil.setImageResource(rightIv,R.drawable.icon_forum_recommend_nor);
                ImageUtil.setImageResource(leftIv,R.drawable.icon_forum_useual_selected);
            } else {
                rightLinear.setBackgroundResource(R.drawable.icon_right_selected);
                leftLinear.setBackgroundResource(R.drawable.icon_left_normal);
                ImageUtil.setImageResource(rightIv,R.drawable.icon_forum_recommend_selected);
                ImageUtil.setImageResource(leftIv,R.drawable.icon_forum_useual_nor);
            }
        }
    }

    @Override
    public void bindLisener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_right:
                if (listener != null) {
                    // The right side is already chosen, so the popup only closes. The early return
                    // skips the shared dismiss steps at the end, so dismiss and listener.dismiss
                    // each run once.
                    if(checkFlag == 1){
                        dismiss();
                        listener.dismiss();
                        return;
                    }
                    listener.onRightClick();
                }
                break;
            case R.id.linear_left:
                if (listener != null) {
                    // Same rule for the left side. When checkFlag is 0, tapping "普通" changes
                    // nothing and only closes the popup.
                    if(checkFlag == 0){
                        dismiss();
                        listener.dismiss();
                        return;
                    }
                    listener.onLeftClick();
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
