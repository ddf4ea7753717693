/*
 * Blocking success dialog with a single button whose tap calls the subclass's amble(). Back is
 * ignored and outside touches do not cancel, so that button is the only way out the dialog offers.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;

public abstract class PaySuccessDialog extends Dialog {
    private Activity activity;
    private Button button;

    public PaySuccessDialog(Activity activity) {
        super(activity, R.style.StyleDialog);
        this.activity = activity;
    }

    /**
     * Empty override so back cannot close the dialog.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ljdh_pay_success_dialog);
        button = (Button) findViewById(R.id.ljdh_success_btn);
        // Set after the content view, so a touch outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not dismiss itself here, so it stays open unless amble() closes
                // it.
                amble();
            }
        });
    }

    public abstract void amble();
}
