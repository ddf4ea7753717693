/*
 * Full-screen payment password dialog that collects digits through a PasswordKeyboard driven by
 * PasswordKeyboardUtil. When input finishes, it waits 300 ms, hides the keyboard, passes the
 * password to PayPasswordCallBack, and dismisses. The message text is cached, so setMsg works
 * before or after show; setTitle and setTips change nothing until onCreate has found the views.
 * The close icon dismisses without calling the callback.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.PasswordKeyboardUtil;
import com.syvafen.znj.ui.userinfo.paypassword.view.PasswordKeyboard;
import com.syvafen.znj.util.StringUtil;

public class PayPwdCustomDialog extends Dialog implements View.OnClickListener {
    Context context;
    private TextView pay_pwd_title_tv;
    private ImageView pay_pwd_close_iv;
    private TextView pay_pwd_money_tv;
    private LinearLayout pay_pwd_layout;
    /**
     * Caches the last message so a value set before the views exist is applied in onCreate.
     */
    private CharSequence msg;
    private PasswordKeyboard keyboard_view;
    private PasswordKeyboardUtil mKeyboardUtil;
    PayPasswordCallBack passwordCallBack;
    private TextView pay_pwd_forget_password;

    public PayPwdCustomDialog(Context context, PayPasswordCallBack passwordCallBack) {
        super(context, R.style.FullDialog);
        this.context = context;
        this.passwordCallBack = passwordCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_password_custom_dialog);
        // Forces the window to full screen after the content view is set, overriding wrap sizing
        // from the theme.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findView();
        // Applies any message given before the dialog was first shown.
        setMsg(msg);
    }

    /**
     * Has no cache, unlike setMsg, so a title set before onCreate is dropped.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (pay_pwd_title_tv != null) {
            pay_pwd_title_tv.setText(title);
        }
    }

    /**
     * Updates the view when it exists and always stores the value for the next onCreate.
     */
    public void setMsg(CharSequence msg) {
        if (pay_pwd_money_tv != null) {
            pay_pwd_money_tv.setText(msg);
        }
        this.msg = msg;
    }

    /**
     * 设置提示字符
     */
    public void setTips(String str) {
        // An empty or null tip, as judged by StringUtil.isEmpty, leaves the tip view untouched, so
        // an earlier tip stays visible.
        if (!StringUtil.isEmpty(str)) {
            if (pay_pwd_forget_password != null) {
                pay_pwd_forget_password.setVisibility(View.VISIBLE);
                pay_pwd_forget_password.setText(str);
            }
        }
    }

    private void findView() {
        pay_pwd_title_tv = (TextView) findViewById(R.id.pay_pwd_title_tv);
        pay_pwd_close_iv = (ImageView) findViewById(R.id.pay_pwd_close_iv);
        pay_pwd_money_tv = (TextView) findViewById(R.id.pay_pwd_money_tv);
        pay_pwd_layout = (LinearLayout) findViewById(R.id.pay_pwd_layout);
        keyboard_view = (PasswordKeyboard) findViewById(R.id.keyboard_view);
        pay_pwd_forget_password = (TextView) findViewById(R.id.pay_pwd_forget_password);

        pay_pwd_close_iv.setOnClickListener(this);
        // The listener receives the completed input string; 20 is passed through to the utility
        // unchanged.
        mKeyboardUtil = new PasswordKeyboardUtil(keyboard_view, context, pay_pwd_layout, new PasswordKeyboardUtil.InputFinishListener() {
            @Override
            public void inputHasOver(final String onclickStr) {
                // The 300 ms delay runs on a new Handler, so the callback and dismiss happen later
                // on the thread that created that Handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mKeyboardUtil.hideKeyboard();
                        // Callback runs before dismiss; passwordCallBack must be non-null or this
                        // throws.
                        passwordCallBack.getPassword(onclickStr);
                        dismiss();
                    }
                }, 300);
            }
        }, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_pwd_close_iv:
                // Closing here skips the callback entirely, so the caller gets no password and no
                // notice.
                dismiss();
                break;
        }
    }

    public interface PayPasswordCallBack {
        void getPassword(String password);
    }
}
