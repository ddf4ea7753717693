/*
 * Opens the more-screen directly and calls onItemClick with null views for positions 0, 1 and 2.
 * After each click it checks that the next started activity is the main screen, then the search
 * menu, then the main screen again.
 */
package com.syvafen.znj.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ui.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * core-13 的旧 "更多" 页 (PopWindowMoreActivity): 程序里没有谁打开它 (标题栏菜单 TitlePopupWindow
 * 做同一件事), 所以直接打开, 只查它的格子位置去哪: 0 我的, 1 搜索, 2 首页.
 */
public class PopWindowMoreActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gridPositionsOpenMySearchAndHome() {
        PopWindowMoreActivity more = Robolectric.buildActivity(PopWindowMoreActivity.class).setup().get();
        String[] expected = {MainActivity.class.getName(), SearchMenuActivity.class.getName(), MainActivity.class.getName()};
        for (int position = 0; position < expected.length; position++) {
            // Parent and view are null, and the position doubles as the id.
            more.onItemClick(null, null, position, position);
            // Each call waits up to 2000 ms and consumes one started intent, so each click is
            // matched with its own intent.
            Intent next = CoreTests.nextStarted(app, 2000);
            assertEquals(expected[position], next.getComponent().getClassName());
        }
    }
}
