/*
 * Drives the title-bar menu from the About screen. openMenu clicks the right title button, takes
 * the latest popup window from the shadow application and asserts that it is showing. The test
 * reopens the menu before each choice and checks which activity each item starts, and with what
 * extra or flag.
 */
package com.syvafen.znj.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.setup.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * core-13 标题栏菜单 (TitlePopupWindow, 约 12 个页面用它; 这里是设置里的"关于我们"):
 * "搜索" 打开搜索页, "我的" 回到主界面的"我的"标签, "首页" 回到主界面.
 */
public class TitlePopupWindowTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private PopupWindow openMenu(AboutActivity about) {
        about.findViewById(R.id.common_title_right).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void menuOpensSearchMyTabAndHome() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        PopupWindow menu = openMenu(about);
        menu.getContentView().findViewById(R.id.title_popu_search).performClick();
        // Picking an item closes the menu, which is why it is opened again before each later
        // choice.
        assertFalse(menu.isShowing());
        Intent next = CoreTests.nextStarted(app, 2000);
        assertEquals(SearchMenuActivity.class.getName(), next.getComponent().getClassName());

        openMenu(about).getContentView().findViewById(R.id.title_popu_mine).performClick();
        next = CoreTests.nextStarted(app, 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Here the 'mine' item is told apart from 'home' by its String extra jump_flag, "2".
        assertEquals("2", next.getStringExtra("jump_flag"));

        openMenu(about).getContentView().findViewById(R.id.title_popu_home).performClick();
        next = CoreTests.nextStarted(app, 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Home is checked by the CLEAR_TOP bit alone, masked out because other flags may also be
        // set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
