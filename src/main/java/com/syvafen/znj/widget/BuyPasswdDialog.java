/*
 * Full-screen password prompt with a title, a text field, and OK and cancel buttons. The caller
 * wires the OK button and reads the field through the getters. Cancel or a tap on the background
 * dismisses the dialog.
 */
package com.syvafen.znj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 带标题和输入框的密码对话框
 */
public class BuyPasswdDialog extends Dialog {
    private TextView vTitle;
    private Button vOk;
    private String title;

    public BuyPasswdDialog(Context context) {
        super(context, R.style.FullDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_pwd_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findView();
        // Applies a title that was set before the views existed.
        setTitle(title);
    }

    public void setTitle(String title) {
        if (vTitle != null)
            vTitle.setText(title);
        // Stored so that onCreate can apply it when setTitle runs before the dialog is created.
        this.title = title;
    }

    private EditText dialogEt;

    private void findView() {
        vTitle = (TextView) findViewById(R.id.tv_notice_tiltle);
        vOk = (Button) findViewById(R.id.btn_notice_dialog_ok);
        dialogEt = (EditText) this.findViewById(R.id.tv_notice_edittext);
        this.findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_notice_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

    /**
     * Null until onCreate has run, since the views are looked up there. The same holds for
     * getEditText.
     */
    public Button getButton() {
        return vOk;
    }

    public EditText getEditText() {
        return dialogEt;
    }

}
