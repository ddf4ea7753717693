/*
 * Static dp-to-pixel helper.
 */
package com.syvafen.znj.widget.hvpview;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Utils {

    private Utils() {
    }

    /** dp 转像素（四舍五入） */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds the result: 3dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
