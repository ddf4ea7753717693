/*
 * Checks the radio tab, bottom offset 0, of MainActivity: its RecyclerView lists programme forums
 * from the portal, and tapping either a programme row or a carousel ad starts LiveForumActivity
 * with forum id "1". radioList forces a layout so rows exist to search; find and shows locate the
 * list and rows by type and by exact text. The helpers are static and shared with other tests.
 */
package com.syvafen.znj.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * core-06 广播首页 (FMFragment) (底栏第 0 个标签): 节目论坛列表从替身服务器来; 点一个节目或轮播广告进它的直播互动页.
 */
public class RadioTabTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void radioTabListsForumsAndOpensLiveForum() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBottomBar.getStatedButton(0).performClick();

        // One-element holder lets the Callable hand the matching row out of the anonymous class.
        final View[] row = new View[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = radioList(main);
                if (list == null) {
                    return false;
                }
                // Only laid-out children are scanned, which is why radioList measures and lays out
                // the list before each attempt.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), "早高峰路况直播间")) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        }));

        row[0].performClick();
        // Skips intents for other screens, waiting up to 2000 ms each, until LiveForumActivity is
        // started or nothing more arrives (null).
        Intent next = CoreTests.nextStarted(app, 2000);
        while (next != null && !LiveForumActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = CoreTests.nextStarted(app, 2000);
        }
        assertNotNull(next);
        // The row passes its forum id and its title as title_name.
        assertEquals("1", next.getStringExtra("forumId"));
        assertEquals("早高峰路况直播间", next.getStringExtra("title_name"));
    }

    @Test
    public void carouselAdOpensItsProgrammeForum() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBottomBar.getStatedButton(0).performClick();

        final View[] page = new View[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = radioList(main);
                if (list == null) {
                    return false;
                }
                // The ad text is matched as a substring, so a longer caption on the carousel page
                // still matches.
                page[0] = MainActivityTest.clickableWith(list.findViewById(R.id.ad_container), "早高峰路况直播");
                return page[0] != null;
            }
        }));

        page[0].performClick();
        Intent next = CoreTests.nextStarted(app, 2000);
        assertNotNull("轮播广告打开节目的直播互动页", next);
        assertEquals(LiveForumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("forumId"));
    }

    /** 广播标签的列表 (节目和轮播广告), 排好版; 还没有则 null. */
    public static RecyclerView radioList(MainActivity main) {
        RecyclerView list = find(main.findViewById(R.id.fragment_content), RecyclerView.class);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
        }
        return list;
    }

    /**
     * Depth-first search returning the first visible view of the given type; subtrees that are not
     * VISIBLE are skipped.
     */
    static <T> T find(View v, Class<T> type) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Exact-text match anywhere in the subtree; unlike MainActivityTest.hasText it ignores
     * visibility and does not accept substrings.
     */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
