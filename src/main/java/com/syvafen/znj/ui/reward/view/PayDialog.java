/*
 * Password-entry dialog that hands the finished input to the subclass through amble(String).
 * Pressing back reopens the dialog passed to setDialog and cancels this one. setDialog must
 * therefore be called before the user can press back. setText works only after onCreate has looked
 * up its text view.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;

public abstract class PayDialog extends Dialog {
    private PayPwdEditText payPwdEditText;
    private TextView textView;
    private Activity activity;
    /**
     * Dialog shown again on back; null until setDialog is called.
     */
    private Dialog ljdhDialog;

    public PayDialog(Activity activity) {
        super(activity, R.style.StyleDialog);
        this.activity = activity;

    }

    public void setDialog(Dialog ljdhDialog) {
        this.ljdhDialog = ljdhDialog;
    }

    @Override
    public void onBackPressed() {

        // Shows the previous dialog first, then cancels this one, so the user returns one step.
        ljdhDialog.show();
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ljdh_pay_dialog);
        textView = (TextView) findViewById(R.id.pwd_dialog_maoliang_number);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.ljdh_pay);
        // Configures the custom entry field, with 6 passed as one of its style values.
        payPwdEditText.initStyle(R.drawable.edit_num_bg_red, 6, 0.33f, R.color.colorAccent, R.color.colorAccent, 20);
        //设置监听
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {

                // The regex "." matches each character, so the toast shows only asterisks, for
                // example "123456" becomes "******".
                Toast.makeText(activity, str.replaceAll(".", "*"), Toast.LENGTH_SHORT).show();
                // The subclass receives the unmasked input.
                amble(str);
            }
        });
        //设置自动弹出软键盘
        Handler timer = new Handler();
        // Focus is deferred 100 ms on a Handler so it runs after onCreate returns, when the
        // keyboard can pop up for the view.
        timer.postDelayed(new Runnable() {
            public void run() {
                payPwdEditText.setFocus();
            }
        }, 100);

    }

    public void setText(String str) {
        textView.setText(str);
    }

    public abstract void amble(String password);
}
