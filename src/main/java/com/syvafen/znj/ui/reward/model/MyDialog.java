/*
 * Small untitled dialog whose window is sized 150 by 150 pixels, half transparent, and pinned to
 * the bottom-right corner. All window setup happens in the constructor.
 */
package com.syvafen.znj.ui.reward.model;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class MyDialog extends Dialog {


    Context context;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
        setupUI();
    }

    private void setupUI() {
        // Called from the constructor so the title feature is removed before any content view is
        // set, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0; // 新位置X坐标
        wl.y = 0; // 新位置Y坐标
        wl.width = 150; // 宽度
        wl.height = 150; // 高度
        wl.alpha = 0.5f; // 透明度
        wl.dimAmount = 0.01f;
        // With bottom-right gravity, x and y of 0 place the window flush against that corner.
        wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wl.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wl);
    }
}
