/*
 * Tests refunds to a bank card and refund records under Robolectric against the portal test
 * server. A helper builds a default card, and applyScreen builds the apply screen with money, fee
 * and card extras. The tests drive activities by clicks and by simulated activity results, such as
 * returning a pay password or a picked card. They then wait for toasts, dialogs, list contents or
 * finishing states. One test overrides the server's bank-list route so that the card has no owner
 * field, and it checks that every screen still shows the card. Most tests log in user 1 through
 * MoneyLogin before opening a screen.
 */
package com.syvafen.znj.ui.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 退款到银行卡 (USER-16): 选卡, 申请 (支付密码, 1000 元起短信码), 余额付款未支付;
 * 退款记录和详情 (USER-17).
 */
public class RefundActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a new card on each call, so callers may change the copy they get. banknum matches
     * the cardSn extra that applyScreen sends.
     */
    private static RefundBankItem card() {
        RefundBankItem c = new RefundBankItem();
        c.bankid = "1";
        c.bankitem = "中国工商银行";
        c.banknum = "6222020200112233445";
        c.bankowner = "张小明";
        c.banktype = "0";
        c.isdefault = "1";
        return c;
    }

    private RefundBindPhoneActivity applyScreen(String money) {
        return applyScreen(money, card());
    }

    /**
     * The card travels as a Serializable extra, the same way it is read back from the select
     * screen's result. The fee is fixed at "1.00", and isFromBalance is set to true.
     */
    private RefundBindPhoneActivity applyScreen(String money, RefundBankItem card) {
        Intent in = new Intent(app, RefundBindPhoneActivity.class)
                .putExtra("money", money).putExtra("fee", "1.00").putExtra("isFromBalance", true)
                .putExtra("cardSn", "6222020200112233445").putExtra("refundBankItem", card).putExtra("backType", "0");
        return Robolectric.buildActivity(RefundBindPhoneActivity.class, in).setup().get();
    }

    /** 余额页进来的退款页, 等默认银行卡显示出来. */
    private RefundActivity refundFromBalanceShowingCard() {
        final RefundActivity a = Robolectric.buildActivity(RefundActivity.class,
                new Intent(app, RefundActivity.class).putExtra("isFromBalance", true).putExtra("price", "360.0")).setup().get();
        final TextView bank = (TextView) a.findViewById(R.id.refund_bank_info_name);
        // The screen counts as ready only when the default card's bank name has loaded, which also
        // shows the bank request has returned.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "中国工商银行".equals(bank.getText().toString());
            }
        }));
        return a;
    }

    /** 余额页进来: 显示默认银行卡; 点卡打开选卡页, 选一张设为默认并带回. */
    @Test
    public void refundShowsDefaultCardAndPicksAnother() {
        MoneyLogin.asUser1(app);
        final RefundActivity a = refundFromBalanceShowingCard();
        a.findViewById(R.id.refund_bank_info_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(RefundBankSelectActivity.class.getName(), pick.getComponent().getClassName());

        final RefundBankSelectActivity select = Robolectric.buildActivity(RefundBankSelectActivity.class, pick).setup().get();
        final ListView lv = (ListView) select.findViewById(R.id.refund_bank_select_list);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() >= 1;
            }
        }));
        // Position getHeaderViewsCount() is the first data row. The view argument is null and the
        // id is 0.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return select.isFinishing();
            }
        }));
        // The select screen is expected to return result code 2000 with the chosen card in
        // "refundBankItem".
        assertEquals(2000, shadowOf(select).getResultCode());
        RefundBankItem back = (RefundBankItem) shadowOf(select).getResultIntent().getSerializableExtra("refundBankItem");
        assertEquals("6222020200112233445", back.banknum);
    }

    /** 申请 100 元: 输支付密码后提交, 余额付款替身答未支付, 页面提示. */
    @Test
    public void applyWithPayPasswordEndsUnpaid() {
        MoneyLogin.asUser1(app);
        RefundBindPhoneActivity a = applyScreen("100");
        a.findViewById(R.id.refund_apply_bt).performClick();
        Intent pwd = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        // Simulates the pay password screen returning "135790". The apply screen then submits the
        // refund, and the balance payment is expected to answer unpaid.
        shadowOf(a).receiveResult(pwd, Activity.RESULT_OK, new Intent().putExtra("pwd", "135790"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** 支付密码错 (7007): 弹出重试/忘记密码; 1000 元起要先填短信验证码. */
    @Test
    public void wrongPayPasswordAndLargeAmountRules() {
        MoneyLogin.asUser1(app);
        RefundBindPhoneActivity a = applyScreen("100");
        a.findViewById(R.id.refund_apply_bt).performClick();
        Intent pwd = shadowOf(a).getNextStartedActivity();
        // "000000" is the wrong password. It is expected to raise PayPasswordErrorDialog instead
        // of a toast.
        shadowOf(a).receiveResult(pwd, Activity.RESULT_OK, new Intent().putExtra("pwd", "000000"));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPasswordErrorDialog;
            }
        }));

        RefundBindPhoneActivity big = applyScreen("1000");
        big.findViewById(R.id.refund_apply_bt).performClick();
        // At 1000, the same tap that opened the password screen for 100 is stopped first by the
        // SMS code check.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
    }

    /** USER-17: 退款记录列出我的两条, 点一条看详情 (失败原因). */
    @Test
    public void refundRecordsAndDetail() {
        MoneyLogin.asUser1(app);
        final RefundListActivity a = Robolectric.buildActivity(RefundListActivity.class,
                new Intent(app, RefundListActivity.class)).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.refund_listview)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Data rows are counted with header and footer views subtracted, and the total
                // must be exactly 2 records.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2;
            }
        }));
        RefundItem failed = null;
        // Keeps the last item with status "1". If there is none, failed stays null and the detail
        // screen gets a null extra.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof RefundItem && "1".equals(((RefundItem) o).status)) {
                failed = (RefundItem) o;
            }
        }
        RefundDetailActivity d = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent(app, RefundDetailActivity.class).putExtra("refundItem", failed)).setup().get();
        // Status "1" is expected to display as "申请失败".
        assertEquals("申请失败", ((TextView) d.findViewById(R.id.refund_detail_status)).getText().toString());
    }

    /** 没有户名 (bankowner 为空) 的银行卡: 退款页、选卡页和申请页照样显示这张卡, 不崩. */
    @Test
    public void cardWithoutOwnerStillShows() {
        // Replaces the bank-list route for this test. The card JSON has no bankowner key.
        server.routes.on("memberMentionApp/mybank", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                // 应答的 JSON 由服务器自己的 Gson (另一个类加载器) 做成
                String json = "[{\"bankid\":\"1\",\"bankitem\":\"中国工商银行\",\"banknum\":\"6222020200112233445\","
                        + "\"banktype\":\"0\",\"isdefault\":\"1\"}]";
                try {
                    // Loads JsonParser through the server's class loader and calls the static
                    // parseString (null target), so the returned element belongs to the server's
                    // Gson classes.
                    return com.syvafen.portal.PortalServer.class.getClassLoader().loadClass("com.google.gson.JsonParser")
                            .getMethod("parseString", String.class).invoke(null, json);
                } catch (Exception e) {
                    // Any reflection failure is turned into an unchecked exception so the route
                    // fails loudly.
                    throw new IllegalStateException(e);
                }
            }
        });
        MoneyLogin.asUser1(app);
        final RefundActivity a = refundFromBalanceShowingCard();
        a.findViewById(R.id.refund_bank_info_layout).performClick();
        final RefundBankSelectActivity select = Robolectric.buildActivity(RefundBankSelectActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView lv = (ListView) select.findViewById(R.id.refund_bank_select_list);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Scans only the row views currently laid out. The null check skips children that
                // have no bank name view.
                for (int i = 0; i < lv.getChildCount(); i++) {
                    TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.refund_bank_list_name);
                    if (name != null && "中国工商银行".equals(name.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }));

        RefundBankItem noOwner = card();
        // Sets the owner to null on a fresh copy, so the card used by the earlier screens is
        // unchanged.
        noOwner.bankowner = null;
        RefundBindPhoneActivity apply = applyScreen("100", noOwner);
        // startsWith is used because the label may hold more text after the bank name.
        assertTrue(((TextView) apply.findViewById(R.id.refund_apply_bank_name)).getText().toString().startsWith("中国工商银行"));
    }
}
