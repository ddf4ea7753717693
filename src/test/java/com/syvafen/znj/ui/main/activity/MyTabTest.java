/*
 * Opens the last bottom tab of MainActivity and checks the MyFragment page for a logged-in user
 * (nickname, level from claimed medals, grid sizes, order badges and where each cell leads) and
 * for a logged-out user, plus the share sheet. myTab must run first in each test: it stores the
 * activity in main, which started then reads its launches from. Counts shown on the order badges
 * are compared with counts queried straight from the portal data, so the test follows the seeded
 * orders rather than fixed numbers.
 */
package com.syvafen.znj.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.MyFragment;
import com.syvafen.znj.ui.userinfo.UserInformationActivity;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.bottombar.BubbleTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** USER-01 “我的”标签页: 头像, 昵称, 等级, 各组格子与去处; USER-02 分享到微信. */
public class MyTabTest extends PortalTestBase {

    /**
     * Set by myTab; started reads the activity's launch queue from it, so it is null until myTab
     * runs.
     */
    private MainActivity main;

    /**
     * Switches to fragment 4 directly, idles the main looper, and drains every launch the main
     * screen made on its own, because Robolectric's getNextStartedActivity removes each intent it
     * returns; later started calls then only see launches made by this page.
     */
    private View myTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchFragment(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的 (与本页无关)
        }
        MyFragment my = (MyFragment) main.fragments[4];
        return my.getView();
    }

    private static ViewGroup grid(View tab, int id) {
        return (ViewGroup) tab.findViewById(id);
    }

    /**
     * Class name of the next launched screen, or null when nothing was started.
     */
    private String started() {
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void loggedInTabShowsTheUserAndLeadsToEachFeature() {
        UserLogin.asUser1();
        final View tab = myTab();
        // Nickname of seeded user 1.
        assertEquals("秦淮居民", ((TextView) tab.findViewById(R.id.my_nickname)).getText().toString());
        // 等级 = 已领取勋章的分数之和 (诚信用户 1 + VIP 5); 有可领取的勋章: 提示框
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Lv 6".equals(((TextView) tab.findViewById(R.id.my_current_level)).getText().toString());
            }
        }));
        // A claimable medal produces a NoticeDialog; its button leads to the medal list.
        Dialog medal = ShadowDialog.getLatestDialog();
        assertTrue(medal instanceof NoticeDialog);
        ((NoticeDialog) medal).getButton().performClick();
        assertEquals(UserMedalListActivity.class.getName(), started());

        // Expected cell counts: 9 navigation cells, 4 fiscal cells, 4 order-status cells.
        assertEquals(9, grid(tab, R.id.my_navigation_layout).getChildCount());
        assertEquals(4, grid(tab, R.id.my_fiscal_layout).getChildCount());
        assertEquals(4, grid(tab, R.id.my_order_status_layout).getChildCount());
        // 订单格的数字: 用户 1 的待发货 (type 4), 待收货 (5), 待评价 (2) 订单数
        final int[] counts = {PortalData.count("userorders", "uid", "1", "type", "4"),
                PortalData.count("userorders", "uid", "1", "type", "5"), PortalData.count("userorders", "uid", "1", "type", "2")};
        // At least one count must be non-zero, otherwise badges still at zero would pass without
        // any order data having loaded.
        assertTrue(counts[0] + counts[1] + counts[2] > 0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < counts.length; i++) {
                    // Badge i of the order grid must equal counts[i]: child 0 for type 4, child 1
                    // for type 5, child 2 for type 2; the fourth child is not checked.
                    if (((BubbleTextView) grid(tab, R.id.my_order_status_layout).getChildAt(i)).getNumber() != counts[i]) {
                        return false;
                    }
                }
                return true;
            }
        }));

        // Navigation cell 7 leads to the medal list.
        grid(tab, R.id.my_navigation_layout).getChildAt(7).performClick();
        assertEquals(UserMedalListActivity.class.getName(), started());
        // Order cell 1 opens the order list on page 3, passed as currentItemNum; -1 would mean the
        // extra was missing.
        grid(tab, R.id.my_order_status_layout).getChildAt(1).performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(UserOrderQueryNewActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getIntExtra("currentItemNum", -1));
        tab.findViewById(R.id.my_avatar).performClick();
        assertEquals(UserInformationActivity.class.getName(), started());
        tab.findViewById(R.id.my_setting).performClick();
        assertEquals(UserSetupActivity.class.getName(), started());
    }

    @Test
    public void loggedOutTabAsksToLogInBeforeItsFeatures() {
        LoginUtil.isStartLoginActivity = false; // 刚启动的程序: 登录页没开过
        View tab = myTab();
        assertEquals("点击登录", ((TextView) tab.findViewById(R.id.my_nickname)).getText().toString());
        // Logged out, the same medal cell starts the login screen instead.
        grid(tab, R.id.my_navigation_layout).getChildAt(7).performClick();
        // The login intent is read from the application's launch queue rather than from the
        // activity's.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareTheAppToWeChat() {
        UserLogin.asUser1();
        View tab = myTab();
        // Navigation cell 8 opens the share sheet.
        grid(tab, R.id.my_navigation_layout).getChildAt(8).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_weixin_haoyou_layout).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The share request is observed through log lines tagged WXAPIFactory that mention
                // sendReq, repeated until one appears.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPIFactory")) {
                    if (item.msg.contains("sendReq")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
