/*
 * Opens MainActivity, switches to the fifth bottom tab, and clears the intents the main screen
 * started by itself. After that, each click on the tab's view returns exactly the intent that
 * click produced, or null if nothing started.
 */
package com.syvafen.znj.ui.userinfo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;

import org.robolectric.Robolectric;

/** 测试用: 像用户那样打开主界面, 点底部第 5 个标签“我的”, 再点其中的格子. */
public final class MyTab {

    public final MainActivity main;
    public final View view;

    /**
     * Created only after open() has clicked the tab and idled the looper, so the fifth fragment
     * has had the chance to build its view.
     */
    private MyTab(MainActivity main) {
        this.main = main;
        this.view = main.fragments[4].getView();
    }

    /** 主界面 -> “我的”标签 (主界面自己启动的页面从队列里拿掉). */
    public static MyTab open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empty body. The condition consumes the queued intents until none remain.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的 (与本页无关)
        }
        return new MyTab(main);
    }

    /** 点导航组 (my_navigation_layout) 的第 cell 格, 答它启动的页面. */
    public Intent navigate(int cell) {
        return cell(R.id.my_navigation_layout, cell);
    }

    /** 点 groupId 这组格子 (导航, 财富等) 的第 cell 格, 答它启动的页面. */
    public Intent cell(int groupId, int cell) {
        ((ViewGroup) view.findViewById(groupId)).getChildAt(cell).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** 点一个视图 (头像, 设置等), 答它启动的页面. */
    public Intent click(int id) {
        view.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
