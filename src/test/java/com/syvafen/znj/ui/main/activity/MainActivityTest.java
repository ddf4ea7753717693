/*
 * Drives MainActivity through Robolectric against the portal data and checks the home screen end
 * to end: the default local-life tab and its grid, bottom-bar switching with the login gate on the
 * last tab, the unread dot, the one-time pop ad, a pending push and the upgrade prompt. Each test
 * builds a fresh activity after loggedOut resets the shared application state and the ad mark, and
 * clear undoes the push and download flag a test may leave behind. Launched screens are found by
 * scanning started intents for a target class, and views are located by the text they display
 * rather than by fixed positions.
 */
package com.syvafen.znj.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.ui.umeng.PushItem;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.widget.CommonDialogNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 首页: core-05 五个标签 ("我的"要登录), core-08 本地生活的数据和分类格 ("论坛"进版块, "话费充值"要登录), core-09 弹出广告只弹一次,
 * core-27 启动页查到新版本后首页提示升级, 冷启动时点的推送由首页打开.
 */
public class MainActivityTest extends PortalTestBase {

    /**
     * Application shared with the preference helpers and intent lookups; the same instance backs
     * every activity built in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so every test starts logged out: cookie gone, empty uid and the
     * red-dot flag off.
     */
    @Before
    public void loggedOut() {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
        ZNJApplication.getInstance().show_red = false;
        // 弹出广告已看过, 免得挡住别的测试
        SharedPreferencesUtil.saveSharedPreferences(app, "adverPositionApp/getAdverPositionInfo16", "新春红包大派送");
    }

    /**
     * Undoes state that single tests set: a pending push item, and download_flag, which
     * newerVersionFoundAtStartIsOfferedOnHome writes as false before launching.
     */
    @After
    public void clear() {
        ZNJApplication.getInstance().pushItem = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_flag", true).commit();
    }

    @Test
    public void homeTabShowsLocalLifeDataFromPortal() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Offset 2 is the home (local life) tab; a fresh launch without extras lands there.
        assertEquals(2, main.mBottomBar.getCheckedOffset());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("LocalLifeFragment").isVisible());
        // The recommendation and the category label arrive from the portal after launch, so the
        // check is repeated through idleUntil instead of asserted once.
        assertTrue("推荐和分类从替身服务器来", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                View root = main.findViewById(R.id.fragment_content);
                return hasText(root, "老门东鸭血粉丝汤双人餐") && hasText(root, "美食");
            }
        }));
    }

    @Test
    public void homeGridCellsOpenWhatTheyName() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-element holder lets the anonymous Callable hand the found cell back out, since
        // captured locals must be final.
        final View[] cell = new View[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                cell[0] = clickableWith(main.findViewById(R.id.vp_home_category), "论坛");
                return cell[0] != null;
            }
        }));

        cell[0].performClick();
        Intent board = startedOf(ForumModuleDetailActivity.class);
        assertNotNull("\"论坛\"打开它的版块", board);
        // The forum cell opens board id "1".
        assertEquals("1", board.getStringExtra("fid"));

        // "话费充值" 是模块 11 (手机充值), 没登录先去登录
        clickableWith(main.findViewById(R.id.vp_home_category), "话费充值").performClick();
        assertNotNull("\"话费充值\"要登录", startedOf(UserLoginActivity.class));
    }

    /** 显示 text 的那一格 (有点击的最近一层). */
    public static View clickableWith(View view, String text) {
        if (view == null) {
            return null;
        }
        if (view.hasOnClickListeners() && hasText(view, text)) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View inner = clickableWith(((ViewGroup) view).getChildAt(i), text);
                    if (inner != null) {
                        return inner;
                    }
                }
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = clickableWith(((ViewGroup) view).getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** 手指点在 word 上时接住点击的那一层 (它自己或有点击的最近外层); 没有就是 null. */
    public static View clickableAround(View word) {
        View v = word;
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    @Test
    public void bottomBarSwitchesTabsAndMyTabAsksForLogin() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.mBottomBar.getStatedButton(1).performClick();
        // The news fragment is created on first switch, so the check waits for it to exist, be
        // visible and show its label.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Fragment news = main.getSupportFragmentManager().findFragmentByTag("NewsFragment");
                return news != null && news.isVisible() && hasText(news.getView(), "本地");
            }
        }));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("LocalLifeFragment").isVisible());

        // Button 4 is the last tab; logged out, it starts the login screen instead of switching.
        main.mBottomBar.getStatedButton(4).performClick();
        Intent login = startedOf(UserLoginActivity.class);
        assertNotNull("没登录时\"我的\"先去登录", login);
        // The checked offset stays at 1 (news), proving the tap on the last tab did not switch
        // tabs while logged out.
        assertEquals(1, main.mBottomBar.getCheckedOffset());
    }

    @Test
    public void jumpFlagTwoOpensMyTabWhenLoggedIn() {
        CoreTests.login(app);
        Intent intent = new Intent(app, MainActivity.class);
        // jump_flag "2" is expected to select offset 4, the last tab, when logged in.
        intent.putExtra("jump_flag", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(4, main.mBottomBar.getCheckedOffset());
    }

    @Test
    public void unreadMessageShowsDotOnMyTab() {
        CoreTests.login(app);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup myTab = main.mBottomBar.getStatedButton(4);

        // 种子用户 1 有一条未读消息
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The unread dot is taken to be the tab button's last child; the check passes once
                // it becomes VISIBLE.
                return myTab.getChildAt(myTab.getChildCount() - 1).getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void popAdShowsOnceUntilClosed() {
        // An empty stored value clears the "already seen" mark set in loggedOut, so the pop ad is
        // allowed to show.
        SharedPreferencesUtil.saveSharedPreferences(app, "adverPositionApp/getAdverPositionInfo16", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(R.id.home_pop_ad) != null;
            }
        }));
        Dialog popAd = shown(R.id.home_pop_ad);
        popAd.findViewById(R.id.home_pop_ad_cancel).performClick();

        assertFalse(popAd.isShowing());
        // Closing the ad writes its title back under the same key, which is what keeps it from
        // showing again.
        assertEquals("新春红包大派送",
                SharedPreferencesUtil.getSharedPreferences(app, "adverPositionApp/getAdverPositionInfo16", ""));
    }

    @Test
    public void pendingPushIsOpenedByHome() {
        // linktype "0" is expected to route to the in-app browser with linkurl as the intent data,
        // and the item must be cleared once home has opened it.
        ZNJApplication.getInstance().pushItem = new Gson().fromJson(
                "{\"linktype\":\"0\",\"linkurl\":\"http://www.cityportal.example/h5/hongbao.html\",\"linkto\":\"001\"}",
                PushItem.class);
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent web = startedOf(XweiBrowerActivity2.class);
        assertNotNull(web);
        assertEquals("http://www.cityportal.example/h5/hongbao.html", web.getDataString());
        assertEquals(null, ZNJApplication.getInstance().pushItem);
    }

    @Test
    public void newerVersionFoundAtStartIsOfferedOnHome() {
        // Stores the update fields that the start screen would have saved; update_type "0" is the
        // non-forced kind, so the prompt can be dismissed.
        Map<String, String> update = new HashMap<String, String>();
        update.put("url", "https://ver.update.example/download/zld-1.2.0.apk");
        update.put("version", "68");
        update.put("version_name", "1.2.0");
        update.put("update_type", "0");
        update.put("desc", "新版本");
        SharedPreferencesUtil.saveSharedPreferences(app, update);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_flag", false).commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        // Keeps the last showing CommonDialogNew, since other dialogs may also have been shown
        // during launch.
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialogNew && d.isShowing()) {
                dialog = d;
            }
        }
        assertNotNull("升级提示", dialog);
        assertTrue(hasText(dialog.getWindow().getDecorView(), "新版本"));
    }

    /**
     * Identifies a showing dialog by whether its content contains viewId; returns the first such
     * dialog or null.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Reads started intents until one targets cls, skipping the others, within a 5000 ms budget;
     * each call gets only the time left, and a null from nextStarted ends the search early with
     * null.
     */
    private Intent startedOf(Class<?> cls) {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Intent next = CoreTests.nextStarted(app, deadline - System.currentTimeMillis());
            if (next == null) {
                return null;
            }
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * True when a visible TextView in the subtree contains text as a substring; a view that is not
     * VISIBLE hides its whole subtree, so hidden text never matches.
     */
    static boolean hasText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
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
