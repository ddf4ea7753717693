/*
 * Full-screen result dialog with a message, an optional tip line and a next button. A tap on the
 * background only dismisses it. A tap on the next button dismisses it and then notifies the
 * QrCodeCloseListener. The message is cached and applied in onCreate, while setTips and
 * setButtonStr take effect only once the views exist.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.util.StringUtil;

public class RewardSuccessDialog extends Dialog {
    QrCodeCloseListener closeListener;
    private TextView reward_success_dialog_tv;
    private TextView reward_success_dialog_next_tv;
    private TextView reward_success_dialog_tip_tv;
    /**
     * Holds a message set before show so onCreate can apply it.
     */
    private CharSequence msg;

    public RewardSuccessDialog(Context context, QrCodeCloseListener closeListener) {
        super(context, R.style.FullDialog);
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_success_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findView();
        // Applies the cached message once the views are found.
        setMsg(msg);
    }

    /**
     * Always stores the value; the view is updated only after onCreate has run.
     */
    public void setMsg(CharSequence msg) {
        if (reward_success_dialog_tv != null) {
            reward_success_dialog_tv.setText(msg);
        }
        this.msg = msg;
    }

    /**
     * 设置提示字符
     */
    public void setTips(String str) {
        // Empty or null text, as judged by StringUtil.isEmpty, is ignored; the tip becomes visible
        // only when real text arrives after onCreate.
        if (!StringUtil.isEmpty(str)) {
            if (reward_success_dialog_tip_tv != null) {
                reward_success_dialog_tip_tv.setVisibility(View.VISIBLE);
                reward_success_dialog_tip_tv.setText(str);
            }
        }
    }

    /**
     * No caching, so a label set before the dialog is shown is lost.
     */
    public void setButtonStr(String str) {
        if (reward_success_dialog_next_tv != null) {
            reward_success_dialog_next_tv.setText(str);
        }
    }

    private void findView() {
        reward_success_dialog_tv = (TextView) findViewById(R.id.reward_success_dialog_tv);
        reward_success_dialog_next_tv = (TextView) findViewById(R.id.reward_success_dialog_next_tv);
        reward_success_dialog_tip_tv = (TextView) findViewById(R.id.reward_success_dialog_tip_tv);
        // Background tap closes the dialog without calling the close listener.
        findViewById(R.id.reward_success_dialog_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dismisses first, then notifies, so the listener runs with the dialog already closing.
        reward_success_dialog_next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener is allowed and just skips the notification.
                if (closeListener != null) {
                    closeListener.closeListner();
                }
            }
        });
    }
}
