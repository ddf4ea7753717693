package com.syvafen.znj.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.search.HomeSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getChildCount() > 0;
            }
        }));
        assertEquals("鸭血粉丝", ((TextView) hot.getChildAt(0)).getText().toString());

        hot.getChildAt(0).performClick();
        Intent results = CoreTests.nextStarted(app, 3000);
        assertNotNull(results);
        assertEquals(HomeSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("鸭血粉丝", results.getStringExtra("keyword"));

        final HomeSearchActivity list = Robolectric.buildActivity(HomeSearchActivity.class, results).setup().get();
        assertTrue("按关键词搜到的优惠", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasText(list.findViewById(R.id.home_search_listview), "老门东鸭血粉丝汤双人餐");
            }
        }));
    }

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
