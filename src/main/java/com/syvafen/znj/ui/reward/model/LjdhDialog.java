/*
 * Bottom-placed dialog with one text line and one action button, which a subclass completes by
 * implementing amble(). The int flag decides what a button tap does: only 0 runs amble(), and
 * showtebieToast() then shows a toast for flags 1 and 3. Views are looked up in onCreate, so
 * setText, setBtn and changeButton must be called only after the dialog has been shown; before
 * that, the view fields are still null.
 */
package com.syvafen.znj.ui.reward.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;

public abstract class LjdhDialog extends Dialog implements View.OnClickListener {
    private TextView catFoodNum_textView;
    private Button ljdh_button;
    private Activity activity;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Package-private state checked on every button tap: 0 runs amble(), 1 toasts that stock is
     * short, 2 does nothing, and 3 toasts that the exchange has ended.
     */
    int flag = 0;

    public LjdhDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity rather than only this dialog.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpdh_dialog);
        catFoodNum_textView = (TextView) findViewById(R.id.catFoodNum_tv);
        ljdh_button = (Button) findViewById(R.id.ljdh_btn);
        ljdh_button.setOnClickListener(this);
        setViewLocation();
    }


    /**
     * Replaces the button label with a fixed "cat food insufficient" text and marks the button not
     * clickable.
     */
    public void setBtn() {
        ljdh_button.setText("猫粮不足");
        ljdh_button.setClickable(false);
    }

    public void setText(String str) {
        catFoodNum_textView.setText(str);
    }

    /**
     * Runs after amble() on each tap, so with flag 0 neither branch fires and no toast appears;
     * flag 2 is deliberately silent.
     */
    public void showtebieToast() {
        if (flag == 1) {
            Toast.makeText(activity, "库存不足", Toast.LENGTH_LONG).show();
        } else if (flag == 2) {

        } else if (flag == 3) {
            Toast.makeText(activity, "兑换已结束", Toast.LENGTH_LONG).show();
        }
    }

    public void changeButton() {
        ljdh_button.setBackgroundResource(R.drawable.lpdh_ljdh_btn);
    }

    /**
     * Reads the display height in pixels from the activity and uses it as the window's y offset,
     * with full width and wrapped height.
     */
    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int y = dm.heightPixels;
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        // For example, on a 1920-pixel-tall display y becomes 1920.
        lp.y = y; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 0.9f; // 透明度
        // Dim is requested but kept close to zero, so the content behind stays visible.
        lp.dimAmount = 0.01f;
        // Lets touches outside the dialog pass to the windows behind it instead of being
        // swallowed.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ljdh_btn:
                // The abstract action only runs when the flag is still 0; the toast check follows
                // in every case.
                if (flag == 0) {
                    amble();
                }
                showtebieToast();
                break;
        }
    }

    public abstract void amble();
}
