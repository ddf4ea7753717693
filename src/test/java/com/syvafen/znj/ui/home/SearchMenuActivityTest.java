/*
 * Tests the search menu. Hot words from the server fill a flow layout, and clicking the first
 * opens HomeSearchActivity with that keyword, which must list a matching deal. A second test
 * reaches the search menu from the local-life title on the main screen, searches by keyboard
 * action, returns through the lifecycle, and checks that the word appears in the recent-search
 * history until clear removes it. hasText searches a view tree recursively for a substring.
 */
package com.syvafen.znj.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.search.HomeSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * core-12: 搜索页列出服务器的热门词, 点一个词打开搜索结果页, 结果页按关键词列出优惠商品.
 */
public class SearchMenuActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hotKeywordOpensMatchingDeals() {
        SearchMenuActivity search = Robolectric.buildActivity(SearchMenuActivity.class).setup().get();
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowLayout);
        // Hot-word views are added after the response arrives, so their count is polled.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getChildCount() > 0;
            }
        }));
        assertEquals("鸭血粉丝", ((TextView) hot.getChildAt(0)).getText().toString());

        hot.getChildAt(0).performClick();
        // nextStarted waits up to 3000 ms for the intent started by the click.
        Intent results = CoreTests.nextStarted(app, 3000);
        assertNotNull(results);
        assertEquals(HomeSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("鸭血粉丝", results.getStringExtra("keyword"));

        final HomeSearchActivity list = Robolectric.buildActivity(HomeSearchActivity.class, results).setup().get();
        assertTrue("按关键词搜到的优惠", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The result rows are searched through the whole list view tree for the deal name.
                return hasText(list.findViewById(R.id.home_search_listview), "老门东鸭血粉丝汤双人餐");
            }
        }));
    }

    /** core-12: 首页搜索商品 -> 搜一个词, 回到搜索页, 最近搜索里有它和 "清空"; 点清空, 历史没了. */
    @Test
    public void searchHistoryShowsAndClears() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles first so the main screen's startup work has run, then drains the activities it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的
        }
        // The search entry sits in the fragment tagged LocalLifeFragment; its started intent is
        // then built into the search menu.
        main.getSupportFragmentManager().findFragmentByTag("LocalLifeFragment").getView().findViewById(R.id.ll_home_title_name).performClick();
        ActivityController<SearchMenuActivity> c = Robolectric.buildActivity(SearchMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchMenuActivity search = c.get();
        EditText edit = (EditText) search.findViewById(R.id.search_menu_edit);
        shadowOf(search).setCurrentFocus(edit); // 光标在搜索框里 (Robolectric 不跟踪焦点)
        edit.setText("盐水鸭");
        // The search keyboard action starts the result screen and records the word in the history.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(HomeSearchActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Pause, stop, restart and resume act out coming back from the result screen, which is
        // when the history is shown again.
        c.pause().stop().restart().resume(); // 从结果页返回

        View lately = search.findViewById(R.id.search_lately_layout);
        View clear = search.findViewById(R.id.search_history_clear_tv);
        assertTrue(hasText(lately, "盐水鸭"));
        assertTrue(clear.isShown());
        clear.performClick();
        assertFalse(hasText(lately, "盐水鸭"));
        assertFalse(clear.isShown());
    }

    /**
     * Depth-first: a TextView matches on a substring of its text, a ViewGroup when any child
     * matches, and any other view never matches.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
