/*
 * Covers the medal screens under the "My" tab: the medal list and its VIP row layout, receiving a
 * medal, buying a VIP medal with balance and pay password, and unsubscribing an auto-renewing
 * medal. The helpers chain in order: openList opens the list, openCharge clicks the VIP row on it,
 * and openVipOrder picks the gold tier and opens its order page. Tests share the seeded PortalData
 * and CoreData store. Edits made inside a test are undone in finally blocks, while the two edits
 * that happen through the app are undone by the @After hook.
 */
package com.syvafen.znj.ui.userinfo.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvafen.portal.CoreData;
import com.syvafen.portal.PortalData;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.widget.NoticeDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * USER-35 我的勋章 (进度, 领取); USER-36 用余额 + 支付密码开通 VIP 勋章 (支付替身答未支付);
 * USER-37 我订阅的服务与退订.
 */
public class UserMedalListActivityTest extends PortalTestBase {

    /**
     * receiveAnEarnedMedal turns user medal "2" status into "1", and
     * unsubscribeAnAutoRenewingMedal turns user medal "5" medalType into "1". Writing back "2" and
     * "0" keeps the tests independent of run order.
     */
    @After
    public void restoreSeedMedals() {
        PortalData.set("usermedals", "2", "status", "2");
        PortalData.set("usermedals", "5", "medalType", "0");
    }

    /**
     * peekNextStartedActivity leaves the intent in place while polling. Only once one exists does
     * getNextStartedActivity consume and return it. If no activity ever starts, the assertion
     * fails instead of returning null.
     */
    private static Intent next(final Activity a) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        return shadowOf(a).getNextStartedActivity();
    }

    /** “我的” -> 我的勋章 (导航组第 8 格): 列表到了, 再过 500 ms VIP 一行排好等级标记. */
    private static UserMedalListActivity openList() {
        // The intent comes from the tab's own navigation rather than being built here, so every
        // caller also checks that the tab routes to the medal list.
        Intent in = MyTab.open().navigate(7);
        assertEquals(UserMedalListActivity.class.getName(), in.getComponent().getClassName());
        final UserMedalListActivity list = Robolectric.buildActivity(UserMedalListActivity.class, in).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv_user_medal_list);
        // Having at least one laid-out child matters as well as the adapter count, because callers
        // read rows with getChildAt.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() >= 6 && lv.getChildCount() > 0;
            }
        }));
        // Advancing the clock 600 ms gets past the 500 ms delay with some margin. The extra idle()
        // then runs anything that the delayed layout itself posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** 我的订阅 (导航组第 7 格). */
    private static UserMedalOrderListActivity openSubscriptions() {
        // Like openList, this goes through the tab and returns the activity without waiting for
        // data; callers poll for what they need.
        Intent in = MyTab.open().navigate(6);
        assertEquals(UserMedalOrderListActivity.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(UserMedalOrderListActivity.class, in).setup().get();
    }

    @Test
    public void receiveAnEarnedMedal() {
        UserLogin.asUser1();
        UserMedalListActivity list = openList();
        ListView lv = (ListView) list.findViewById(R.id.lv_user_medal_list);
        // The list has just opened at the top, so child 0 is adapter position 0, the VIP row.
        View vip = lv.getChildAt(0);
        assertEquals("VIP会员", ((TextView) vip.findViewById(R.id.tv_user_medal_item_name)).getText().toString());
        assertTrue(vip.findViewById(R.id.al_user_medal_item_special).isShown());
        // 用户 1 有 VIP1 (code 11): 排版后进度条到第一档 (15/99)
        assertEquals(15, ((ProgressBar) vip.findViewById(R.id.pb_user_medal_item)).getProgress());
        // 三枚等级图各在自己的位置 (VIP3 在进度条尾, VIP2 不压着它), 每个字在自己那枚图的正上方
        int[] images = {R.id.im_user_medal_item_special1, R.id.im_user_medal_item_special2, R.id.im_user_medal_item_special3};
        int[] labels = {R.id.tv_user_medal_item_special1, R.id.tv_user_medal_item_special2, R.id.tv_user_medal_item_special3};
        // The badge's getRight is measured inside its container, so adding the container's left
        // puts it in the same frame as the progress bar. The bar must end exactly where the third
        // badge ends.
        assertEquals(vip.findViewById(R.id.pb_user_medal_item).getRight(),
                vip.findViewById(R.id.al_user_medal_item_special).getLeft() + vip.findViewById(images[2]).getRight());
        assertTrue(vip.findViewById(images[1]).getRight() <= vip.findViewById(images[2]).getLeft());
        for (int i = 0; i < 3; i++) {
            View image = vip.findViewById(images[i]);
            View label = vip.findViewById(labels[i]);
            // Comparing left+right sums compares twice each centre and avoids rounding from
            // halving. Equal sums mean the label is centred over its image; the bottom/top check
            // puts the label above it.
            assertEquals(image.getLeft() + image.getRight(), label.getLeft() + label.getRight());
            assertTrue(label.getBottom() <= image.getTop());
        }
        // 第 3 枚 (消费达人) 已达成未领取
        shadowOf((ListView) list.findViewById(R.id.lv_user_medal_list)).performItemClick(2);
        Intent toUpdate = shadowOf(list).getNextStartedActivity();
        assertEquals(UserMedalUpdateActivity.class.getName(), toUpdate.getComponent().getClassName());
        assertEquals("3", toUpdate.getStringExtra("medalId"));
        assertEquals("2", toUpdate.getStringExtra("status"));

        final UserMedalUpdateActivity update = Robolectric.buildActivity(UserMedalUpdateActivity.class, toUpdate).setup().get();
        Button receive = (Button) update.findViewById(R.id.btn_medal_update_receive);
        assertTrue(receive.isEnabled());
        receive.performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        }));
        // This is read before dismissing the dialog: the stored status is already "1" by the time
        // the notice appears.
        assertEquals("1", PortalData.field("usermedals", "2", "status"));
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // The activity finishes some time after the dialog button is pressed, so this polls
        // instead of asserting at once.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return update.isFinishing();
            }
        }));
    }

    @Test
    public void alreadyReceivedMedalCannotBeReceivedAgain() {
        UserLogin.asUser1();
        // The intent is built by hand with status "1". The update page must then show the receive
        // button disabled with the already-received text.
        Intent in = new Intent().putExtra("medalId", "5").putExtra("name", "诚信用户").putExtra("type", "5")
                .putExtra("code", "51").putExtra("status", "1");
        UserMedalUpdateActivity update = Robolectric.buildActivity(UserMedalUpdateActivity.class, in).setup().get();
        Button receive = (Button) update.findViewById(R.id.btn_medal_update_receive);
        assertFalse(receive.isEnabled());
        assertEquals("已领取", receive.getText().toString());
    }

    /** 品牌留言 (type 6) 没给总数, 说明里没有 "20%": 列表那一行显示 0%, 点开说明照常显示. */
    @Test
    public void brandMedalWithoutTotalOrPercentOpens() {
        // The original values are saved so the finally block can put them back even if an
        // assertion fails.
        String total = PortalData.field("medals", "6", "progressTotal");
        String remark = PortalData.field("medals", "6", "remark");
        // An empty total is the edge case: the row's percentage must fall back to "0%", and
        // opening the row must still work.
        PortalData.set("medals", "6", "progressTotal", "");
        PortalData.set("medals", "6", "remark", "品牌留言满20条, 等级+1");
        try {
            UserLogin.asUser1();
            UserMedalListActivity list = openList();
            ListView lv = (ListView) list.findViewById(R.id.lv_user_medal_list);
            // setSelection scrolls row 5 into view, and the short idle lets the list lay it out.
            // ListView children cover only visible rows, so the child index is the position minus
            // the first visible position; for example, if row 3 is first visible, row 5 is child
            // 2.
            lv.setSelection(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = lv.getChildAt(5 - lv.getFirstVisiblePosition());
            assertEquals("品牌留言", ((TextView) row.findViewById(R.id.tv_user_medal_item_name)).getText().toString());
            assertEquals("0%", ((TextView) row.findViewById(R.id.tv_user_medal_item_progress)).getText().toString());
            shadowOf(lv).performItemClick(5);
            UserMedalUpdateActivity update = Robolectric.buildActivity(UserMedalUpdateActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals("品牌留言满20条, 等级+1",
                    ((TextView) update.findViewById(R.id.tv_medal_update_msg)).getText().toString());
        } finally {
            PortalData.set("medals", "6", "progressTotal", total);
            PortalData.set("medals", "6", "remark", remark);
        }
    }

    /** 我的勋章 -> VIP 一行 -> VIP勋章 (开通页). */
    private static UserMedalChargeActivity openCharge() {
        final UserMedalListActivity list = openList();
        // VIP 一行 (type 1) 去开通页; 勋章分类 (ecsMedal/index) 到了才带上 catId
        final Intent[] charge = new Intent[1];
        // The click and the capture sit inside the poll. Until the category list has loaded, each
        // click starts the charge page without a catId. Each try consumes that intent and clicks
        // again, until one intent carries the catId.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf((ListView) list.findViewById(R.id.lv_user_medal_list)).performItemClick(0);
                charge[0] = shadowOf(list).getNextStartedActivity();
                return charge[0] != null && charge[0].getStringExtra("catId") != null;
            }
        }));
        assertEquals(UserMedalChargeActivity.class.getName(), charge[0].getComponent().getClassName());

        return Robolectric.buildActivity(UserMedalChargeActivity.class, charge[0]).setup().get();
    }

    /**
     * Logs in as the given user, waits for the goods to load, and checks the three tier names. It
     * then buys the gold tier and returns the order page after checking its name and price.
     */
    private static UserMedalVipOrderActivity openVipOrder(String phone, String password) {
        UserLogin.as(phone, password);
        final UserMedalChargeActivity vip = openCharge();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The gold tier's name appearing is the signal that the goods list has arrived.
                return "黄金".equals(((TextView) vip.findViewById(R.id.tv_medal_vip_2)).getText().toString());
            }
        }));
        assertEquals("白银", ((TextView) vip.findViewById(R.id.tv_medal_vip_1)).getText().toString());
        assertEquals("钻石", ((TextView) vip.findViewById(R.id.tv_medal_vip_3)).getText().toString());
        // Only user 1 owns VIP1, so the already-bought check on tier 1 applies only to that phone.
        if (UserLogin.PHONE_1.equals(phone)) {
            // 用户 1 已有 VIP1 (勋章 code 11): 第一档“已购买”, 不能再点
            assertEquals("已购买", ((TextView) vip.findViewById(R.id.btn_medal_vip_buy_1)).getText().toString());
            assertFalse(vip.findViewById(R.id.btn_medal_vip_buy_1).isEnabled());
        }
        vip.findViewById(R.id.btn_medal_vip_buy_2).performClick();
        // next() is used because the order page may start only after an asynchronous step.
        Intent toOrder = next(vip);
        assertEquals(UserMedalVipOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("2020", toOrder.getStringExtra("code"));

        UserMedalVipOrderActivity order = Robolectric.buildActivity(UserMedalVipOrderActivity.class, toOrder).setup().get();
        assertEquals("VIP黄金勋章", ((TextView) order.findViewById(R.id.tv_medal_vip_order_name)).getText().toString());
        assertEquals("¥9.90", ((TextView) order.findViewById(R.id.tv_medal_order_price)).getText().toString());
        return order;
    }

    /** VIP勋章: 商品列表没到时三档 (名称, 购买) 都不显示, 列表到了才显示. */
    @Test
    public void vipRowsStayHiddenUntilTheGoodsListArrives() {
        // Every goods-list request now fails with code "500" and this message, which the app shows
        // as a toast. The override lasts until restoreStartRoutes below.
        server.routes.on("benefitGoodApp/list", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                throw new PortalServer.Fail("500", "商品列表暂时取不到");
            }
        });
        UserLogin.asUser1();
        final UserMedalChargeActivity none = openCharge();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "商品列表暂时取不到".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(none.findViewById(R.id.tv_medal_vip_2).isShown());
        assertFalse(none.findViewById(R.id.btn_medal_vip_buy_2).isShown());

        // With the default routes back, a second charge page fetches the goods again. Its tier
        // rows must then appear.
        server.routes.restoreStartRoutes();
        final UserMedalChargeActivity vip = openCharge();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return vip.findViewById(R.id.btn_medal_vip_buy_2).isShown();
            }
        }));
        assertEquals("黄金", ((TextView) vip.findViewById(R.id.tv_medal_vip_2)).getText().toString());
    }

    /** 黄金一档的说明以价格开头, 钻石一档没上架: 页面照常显示, 点钻石的“升级”不去下单. */
    @Test
    public void vipGoodsPricedFirstAndOneLevelMissing() {
        // setWhere's return value is what the finally block writes back, so the seed is restored.
        // This description starts with a price, and the expected text shows "¥" added in front of
        // the whole string.
        String name = CoreData.setWhere("discounts", "goodid", "2020", "groupname", "9.9元每月，等级+7");
        // Setting catid to "off" for good 2019 leaves one tier unlisted. Clicking tier 3's buy
        // button must then start nothing.
        String cat = CoreData.setWhere("discounts", "goodid", "2019", "catid", "off");
        try {
            UserLogin.asUser1();
            final UserMedalChargeActivity vip = openCharge();
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "黄金".equals(((TextView) vip.findViewById(R.id.tv_medal_vip_2)).getText().toString());
                }
            }));
            assertEquals("¥9.9元每月，等级+7", ((TextView) vip.findViewById(R.id.tv_medal_vip_msg_2)).getText().toString());
            vip.findViewById(R.id.btn_medal_vip_buy_3).performClick();
            // The idle runs any posted work first, so the null check also covers an activity start
            // that happens asynchronously.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(vip).getNextStartedActivity());
        } finally {
            CoreData.setWhere("discounts", "goodid", "2020", "groupname", name);
            CoreData.setWhere("discounts", "goodid", "2019", "catid", cat);
        }
    }

    @Test
    public void buyVipMedalWithBalanceEndsUnpaid() {
        // 下单存进用户中心的订单集合 userorders; 先去掉别的测试留下的 VIP 黄金订单
        PortalData.removeWhere("userorders", "goodid", "2020");
        final UserMedalVipOrderActivity order = openVipOrder(UserLogin.PHONE_1, UserLogin.PASSWORD_1);
        order.findViewById(R.id.btn_user_medal_order).performClick();
        // Either outcome ends the wait: the password screen starting, or an insufficient-balance
        // toast. If the toast wins, the next assertion fails with its text as the message.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(order).peekNextStartedActivity() != null
                        || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余额不足");
            }
        }));
        Intent toPwd = shadowOf(order).getNextStartedActivity();
        // 用户 1 的种子余额 1280.50 够付 9.90: 去输支付密码, 不是“余额不足”
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), toPwd != null);
        assertEquals(PayPasswordActivity.class.getName(), toPwd.getComponent().getClassName());
        assertEquals("9.90", toPwd.getStringExtra("price"));
        // This stands in for the password screen returning RESULT_OK. Unlike "000000" in the next
        // test, this password leads to an order being created.
        shadowOf(order).receiveResult(toPwd, Activity.RESULT_OK, new Intent().putExtra("pwd", "135790"));
        // 订单生成但未支付 (金额 > 0): 没有“支付成功”, 仍在下单页
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PortalData.count("userorders", "goodid", "2020") == 1;
            }
        }));
        // The extra idle flushes UI callbacks that follow the order write, before the activity's
        // state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // pay_status "0" with amount "9.90" means the order stays unpaid. The page stays open, and
        // no pay-password dialog is showing.
        assertEquals("0", PortalData.find("userorders", "goodid", "2020", "pay_status"));
        assertEquals("9.90", PortalData.find("userorders", "goodid", "2020", "order_amount"));
        assertFalse(order.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !(d instanceof com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog));
    }

    /** 支付密码错 (7007): 不生成订单, 弹出重试/忘记密码框. */
    @Test
    public void wrongPayPasswordCreatesNoVipOrder() {
        // Same cleanup as the balance test, so a count of zero really means no order was created.
        PortalData.removeWhere("userorders", "goodid", "2020");
        final UserMedalVipOrderActivity order = openVipOrder(UserLogin.PHONE_1, UserLogin.PASSWORD_1);
        order.findViewById(R.id.btn_user_medal_order).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(order).peekNextStartedActivity() != null;
            }
        }));
        Intent toPwd = shadowOf(order).getNextStartedActivity();
        shadowOf(order).receiveResult(toPwd, Activity.RESULT_OK, new Intent().putExtra("pwd", "000000"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog;
            }
        }));
        assertEquals(0, PortalData.count("userorders", "goodid", "2020"));
    }

    @Test
    public void buyingWithoutPayPasswordAsksToSetOne() {
        // User 2 is used here; ordering must open the set-password dialog instead of the password
        // screen.
        final UserMedalVipOrderActivity order = openVipOrder(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        order.findViewById(R.id.btn_user_medal_order).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPasswordSetDialog;
            }
        }));
    }

    @Test
    public void unsubscribeAnAutoRenewingMedal() {
        // 没有订阅的用户 2: 空白提示
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        // User 2 has no subscriptions, so only the empty view with its message shows.
        final UserMedalOrderListActivity none = openSubscriptions();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.rel_empty).isShown();
            }
        }));
        assertEquals("暂无已开通业务", ((TextView) none.findViewById(R.id.empty_tv)).getText().toString());

        UserLogin.asUser1();
        final UserMedalOrderListActivity orders = openSubscriptions();
        final ListView lv = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                orders.findViewById(R.id.prl_user_order_medal)).getRefreshableView();
        // Each call re-reads the ListView's current adapter and unwraps any header wrapper. This
        // lets the polls and rowView always see the latest data.
        final Callable<ListAdapter> rows = new Callable<ListAdapter>() {
            public ListAdapter call() {
                ListAdapter ad = lv.getAdapter();
                return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
            }
        };
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return rows.call() != null && rows.call().getCount() == 1;
            }
        }));
        // 有订阅: 不显示空白提示
        assertFalse(orders.findViewById(R.id.empty_tv).isShown());
        View row = rowView(rows, orders);
        assertEquals("VIP会员", ((TextView) row.findViewById(R.id.tv_medal_unorder_item_name)).getText().toString());
        assertEquals("(到期自动续订)", ((TextView) row.findViewById(R.id.tv_medal_order_list_item_msg)).getText().toString());
        // The confirm dialog is read straight after the click with no wait, so the click shows it
        // synchronously.
        row.findViewById(R.id.btn_medal_unorder_item).performClick();
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // The row view is rebuilt from the adapter on each poll, so the button text reflects the
        // reloaded data.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "已退订".equals(((Button) rowView(rows, orders).findViewById(R.id.btn_medal_unorder_item)).getText().toString());
            }
        }));
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        // The unsubscribe sets medalType to "1" in the store; the @After hook resets it to "0".
        assertEquals("1", PortalData.field("usermedals", "5", "medalType"));
        assertFalse(rowView(rows, orders).findViewById(R.id.btn_medal_unorder_item).isEnabled());
    }

    /**
     * This always builds the row at position 0. It wraps the checked exception that Callable.call
     * declares, so callers inside and outside polls need no throws clause.
     */
    private static View rowView(Callable<ListAdapter> rows, Activity a) {
        try {
            return rows.call().getView(0, null, new FrameLayout(a));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
