/*
 * Builds a two-button dialog from the call_dialog layout, with title and content fixed at
 * construction. Each button's label, visibility and click listener come through setOkButton and
 * setCancelButton. initViews writes the title and content, but button labels and visibility are
 * applied by an OnShowListener, so the setters must be called before the dialog is shown. A click
 * runs the matching listener, if any, and then dismisses the dialog.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

public class CommonDialogNew extends BaseDialog implements View.OnClickListener {

    private TextView mCancelView;
    private TextView mConfirmView;

    private TextView mTitleTextView;
    private TextView mContentTextView;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    private String title;
    private String content;

    private View vLine;
    // 确定按钮文字
    private String okBtnName;
    private String cancelName;

    /**
     * Both flags start false, so a button stays hidden unless its setter is called with true.
     */
    private boolean isShowOK;
    private boolean isShowCancel;

    public CommonDialogNew(Context context, String title, String content) {
        super(context, R.layout.call_dialog);
        mContext = context;
        this.title = title;
        this.content = content;
        // Button state is applied when the dialog is shown, so setters called after construction
        // still take effect.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!StringUtil.isEmpty(cancelName)) {// 设置取消按钮文字
                    mCancelView.setText(cancelName);
                }
                if (!StringUtil.isEmpty(okBtnName)) {
                    mConfirmView.setText(okBtnName);
                }
                // The divider line is hidden when either button is hidden, so it appears only
                // while both buttons are visible.
                if (!isShowCancel) {// 如果不显示取消按钮
                    vLine.setVisibility(View.GONE);
                    mCancelView.setVisibility(View.GONE);
                }
                if (!isShowOK) {// 如果不显示确定按钮
                    vLine.setVisibility(View.GONE);
                    mConfirmView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // 初始化已经存在的控件
        mCancelView = (TextView) findViewById(R.id.common_dialog_cancel);
        mConfirmView = (TextView) findViewById(R.id.common_dialog_confirm);
        mTitleTextView = (TextView) findViewById(R.id.common_dialog_title);
        mContentTextView = (TextView) findViewById(R.id.common_dialog_content);
        vLine = findViewById(R.id.im_line);

        // Title and content are set without an empty check, so a null value leaves the text view
        // empty.
        mTitleTextView.setText(title);
        mContentTextView.setText(content);
    }

    @Override
    protected void bindLinsenter() {
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.common_dialog_confirm:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                break;
            default:
                break;
        }
        this.dismiss();
    }

    /**
     * Stores the confirm button's visibility, label and listener. An empty label keeps the
     * layout's text.
     */
    public void setOkButton(boolean isShowOK, String btnName, View.OnClickListener okListener) {
        this.isShowOK = isShowOK;
        this.okBtnName = btnName;
        this.okListener = okListener;
    }

    public void setCancelButton(boolean isShowCancel, String btnName, View.OnClickListener cancelListener) {
        this.isShowCancel = isShowCancel;
        this.cancelName = btnName;
        this.cancelListener = cancelListener;
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
