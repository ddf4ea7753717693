/*
 * Builds a confirm/cancel dialog from the call_dialog layout and fills in its title and content
 * text. It also decides which parts to show. The constructors only store their arguments, and
 * initViews reads them later, so setOkButton must be called before that to change the confirm
 * label. Button clicks go through onClick, which runs the matching callback if one was supplied
 * and then dismisses the dialog.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private View mCancelView;
    private View mConfirmView;

    private TextView mTitleTextView;
    private TextView mContentTextView;

    private CancelButton cancelButton;
    private OkButton okButton;

    private String title;
    private String content;
    private boolean isJustContent;
    private boolean isShowOk;
    private Context mContext;

    /**
     * Gravity to apply to the content text. The default -1, or any value not above zero, keeps the
     * layout's own alignment.
     */
    private int textalign = -1;
    // 确定按钮文字
    private String okBtnName;

    public CommonDialog(Context context, CancelButton cancelButton, OkButton okButton) {
        super(context, R.layout.call_dialog);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }

    public CommonDialog(Context context, String title, String content, CancelButton cancelButton,
                        OkButton okButton) {
        super(context, R.layout.call_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }

    public CommonDialog(Context context, String title, String content, CancelButton cancelButton,
                        OkButton okButton, int textalign) {
        super(context, R.layout.call_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.textalign = textalign;
        mContext = context;
    }

    /**
     * Content-only form. The title stays null, so initViews takes the empty-title branch:
     * isJustContent hides the title and both buttons, and isShowOk brings back only the confirm
     * button.
     */
    public CommonDialog(Context context, String content, boolean isJustContent, boolean isShowOk) {
        super(context, R.layout.call_dialog);
        this.content = content;
        this.isJustContent = isJustContent;
        this.isShowOk = isShowOk;
        mContext = context;
    }

    @Override
    protected void initViews() {
        // 初始化已经存在的控件
        mCancelView = findViewById(R.id.common_dialog_cancel);
        mConfirmView = findViewById(R.id.common_dialog_confirm);
        mTitleTextView = (TextView) findViewById(R.id.common_dialog_title);
        mContentTextView = (TextView) findViewById(R.id.common_dialog_content);
        // 设置字体对齐类型
        if (textalign > 0) {
            mContentTextView.setGravity(textalign);
            mContentTextView.setPadding(dip2px(mContext, 20), dip2px(mContext, 10), 0, 0);
        }

        if (!TextUtils.isEmpty(title)) {// 标题不为空时
            mTitleTextView.setText(title);
        } else {// 标题为空且只显示内容时隐藏标题和按钮
            // With an empty title and isJustContent false, the title view keeps its layout text
            // and both buttons stay visible.
            if (isJustContent) {
                mTitleTextView.setVisibility(View.GONE);
                mCancelView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.GONE);
                // The buttons are hidden first and the confirm button is then shown again. The
                // result is confirm-only when isShowOk is true, and no buttons otherwise.
                if (isShowOk) {
                    mConfirmView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty(content)) {// 当内容不为空时
            mContentTextView.setText(content);
        }

        // The confirm view is cast to TextView here, so a custom label needs that view to be a
        // TextView in the layout.
        if (!StringUtil.isEmpty(okBtnName)) {
            TextView okBtn = (TextView) findViewById(R.id.common_dialog_confirm);
            okBtn.setText(okBtnName);
        }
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
                if (cancelButton != null) {
                    cancelButton.click();
                }
                break;
            case R.id.common_dialog_confirm:
                if (okButton != null) {
                    okButton.click();
                }
                break;
            default:
                break;
        }
        this.dismiss();
    }

    /**
     * 点击取消按钮的回调接口
     */
    public interface CancelButton {
        void click();
    }

    /**
     * 点击确定按钮的回调接口
     */
    public interface OkButton {
        void click();
    }

    /**
     * Replaces the confirm label and callback. The label is read only in initViews, while the
     * callback is read at click time.
     */
    public void setOkButton(String btnName, OkButton okButton) {
        okBtnName = btnName;
        this.okButton = okButton;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 20dp gives 20*2+0.5 =
     * 40.5, which truncates to 40.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
