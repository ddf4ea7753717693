package com.syvafen.znj.ui.userinfo.balance;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;

import org.robolectric.Robolectric;

/**
 * 像用户那样进用户中心的页面: 主界面点底栏“我的”, 再点这一页上的一个按钮或格子;
 * 得到程序要打开的页面 (Intent). 先登录.
 */
public final class MyTab {

    private MyTab() {
    }

    /** 点“我的”页上 id 为 viewId 的视图 (cell >= 0 时点这组格子的第 cell 格). */
    public static Intent tap(int viewId, int cell) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的 (与这一格无关)
        }
        View v = main.fragments[4].getView().findViewById(viewId);
        if (cell >= 0) {
            v = ((ViewGroup) v).getChildAt(cell);
        }
        v.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
