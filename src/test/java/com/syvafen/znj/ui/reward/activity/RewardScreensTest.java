/*
 * Robolectric tests that drive the reward screens end to end against the portal server that
 * PortalTestBase provides: tipping a post, buying food stamps, exchanging gifts, and the stamp and
 * cat-food history lists. Each test logs in and starts from a screen. It clicks real views, takes
 * the Intent that the current activity started, and builds the next activity from that Intent, so
 * every screen is reached the way a user reaches it. Waits go through idleUntil, which polls for
 * laid-out views, toasts, dialogs or server data read with MoneyOps. The helpers share findText,
 * seen and laidOutRow, and payUnpaid needs the latest dialog to be a PayPwdCustomDialog.
 */
package com.syvafen.znj.ui.reward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvafen.portal.MoneyOps;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.reward.model.LjdhDialog;
import com.syvafen.znj.ui.reward.view.PayPwdCustomDialog;
import com.syvafen.znj.ui.reward.view.VerifyCodeDialog;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 打赏 (USER-42), 买粮票 (USER-43, 余额付款未支付), 礼品兑换 (USER-44), 粮票记录 (USER-45).
 */
public class RewardScreensTest extends PortalTestBase {

    /**
     * The application context that builds the hand-made Intents and formats the string resources
     * the tests expect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static int tickets(String uid) {
        // Reads the user's catTicket value from the server's catstamps records, so the test checks
        // the server's balance and not what a screen shows. A non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(MoneyOps.value("catstamps", "uid", uid, "catTicket"));
    }

    private static View findText(View v, String text) {
        // Depth-first search that checks the parent before its children, in child-index order, and
        // returns the first TextView whose text matches exactly. contentEquals compares
        // characters, so styled text still matches. Returns null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 排好了版、用户看得见的视图 (标题栏没把页面占满). */
    private static boolean seen(View v) {
        // isShown alone is also true for a view that has not been laid out or has been squeezed to
        // zero height, so a height above zero is needed to prove it takes up space on screen.
        return v.isShown() && v.getHeight() > 0;
    }

    /** 列表里已排好版的各行中, 含文字 text 的那一行. */
    private static View laidOutRow(final RecyclerView rv, final String text) {
        // A one-element array lets the anonymous Callable hand the matched row back, because
        // captured locals must be final.
        final View[] row = new View[1];
        // The first child that contains the text decides the outcome. If that child is not laid
        // out yet, the poll returns false and tries again, without looking at later children.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < rv.getChildCount(); i++) {
                    if (findText(rv.getChildAt(i), text) != null) {
                        row[0] = rv.getChildAt(i);
                        return seen(row[0]);
                    }
                }
                return false;
            }
        }));
        return row[0];
    }

    /** 我的 -> 礼品兑换 (财富格第 2 格). */
    private LpdhActivity openGifts() {
        // Index 1 is zero-based, so this is the second cell of the fiscal layout.
        Intent toGifts = MyTab.open().cell(R.id.my_fiscal_layout, 1);
        assertEquals(LpdhActivity.class.getName(), toGifts.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views are attached and can be
        // laid out.
        return Robolectric.buildActivity(LpdhActivity.class, toGifts).setup().get();
    }

    /** 礼品兑换列表里点礼品 name, 打开它的详情页. */
    private LpdhGoodDetailActivity openGift(String name) {
        LpdhActivity list = openGifts();
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerView_lpdh)).getRefreshableView();
        // The click goes to the lpdh_item_ll inside the row, and the list activity then records
        // the Intent it started.
        laidOutRow(rv, name).findViewById(R.id.lpdh_item_ll).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(LpdhGoodDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        return Robolectric.buildActivity(LpdhGoodDetailActivity.class, toDetail).setup().get();
    }

    /** 我的 -> 礼品兑换 -> 头部“我的粮票” (粮票记录). */
    private MyLiangPiaoActivity openStampHistory() {
        LpdhActivity list = openGifts();
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerView_lpdh)).getRefreshableView();
        // Waiting for a gift row only proves the list has loaded. The header that holds the
        // my-stamps button is then read as child 0.
        laidOutRow(rv, "秦淮灯彩小夜灯");
        rv.getChildAt(0).findViewById(R.id.lpdh_my_liangpiao).performClick();
        Intent toHistory = shadowOf(list).getNextStartedActivity();
        assertEquals(MyLiangPiaoActivity.class.getName(), toHistory.getComponent().getClassName());
        return Robolectric.buildActivity(MyLiangPiaoActivity.class, toHistory).setup().get();
    }

    /** 粮票记录页标题右边“购买粮票”. */
    private BuyCatTicketActivity openBuyStamps() {
        MyLiangPiaoActivity history = openStampHistory();
        history.findViewById(R.id.reward_title_right_ll).performClick();
        Intent toBuy = shadowOf(history).getNextStartedActivity();
        assertEquals(BuyCatTicketActivity.class.getName(), toBuy.getComponent().getClassName());
        return Robolectric.buildActivity(BuyCatTicketActivity.class, toBuy).setup().get();
    }

    /** 社区 秦淮杂谈 里帖子 postId 的详情页, 等帖子标题 subject 和它的打赏记录到了. */
    private NewForumCartDetailActivity openPost(String postId, final String subject) {
        // The post screen is opened with a hand-made Intent carrying postId and title_name, not by
        // navigating to it.
        Intent toPost = new Intent(app, NewForumCartDetailActivity.class);
        toPost.putExtra("postId", postId);
        toPost.putExtra("title_name", "秦淮杂谈");
        final NewForumCartDetailActivity post = Robolectric.buildActivity(NewForumCartDetailActivity.class, toPost).setup().get();
        // Waits until both the tip-count line (text beginning 已有) and the subject are present
        // anywhere in the window, so that both the post and its tip records have arrived.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                TextView tipped = (TextView) post.findViewById(R.id.reward_person_num);
                return tipped != null && tipped.getText().toString().startsWith("已有")
                        && findText(post.getWindow().getDecorView(), subject) != null;
            }
        }));
        return post;
    }

    /** 点帖子上看得见的“打赏”, 进打赏页, 等它显示我有 stamps 张粮票. */
    private RewardDoActivity tapTip(final NewForumCartDetailActivity post, int stamps) {
        View tip = post.findViewById(R.id.reward_button_iv);
        assertTrue(tip.isShown());
        // The content description is checked as well as visibility, so the test knows it is the
        // tip button.
        assertEquals("打赏", tip.getContentDescription().toString());
        tip.performClick();
        // The activity may start after the click returns, so peekNextStartedActivity polls without
        // consuming the Intent, and getNextStartedActivity takes it afterwards.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(post).peekNextStartedActivity() != null;
            }
        }));
        Intent toTip = shadowOf(post).getNextStartedActivity();
        assertEquals(RewardDoActivity.class.getName(), toTip.getComponent().getClassName());
        RewardDoActivity a = Robolectric.buildActivity(RewardDoActivity.class, toTip).setup().get();
        final TextView count = (TextView) a.findViewById(R.id.foodstamps_count_tv);
        // The expected text is built from the same formatted resource with the given count, so the
        // wait ends only once the server balance has been loaded into the screen.
        final String have = app.getString(R.string.foodstamps_count, String.valueOf(stamps));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return have.equals(count.getText().toString());
            }
        }));
        return a;
    }

    /**
     * USER-42/45: 用户 1 打开夫子庙老王的帖子, 点“打赏”, 选 2 张 (选中的格子显示它的数量), 确认后服务器扣掉
     * 2 张; 我的粮票里本月的第一行是今天这次打赏: 作者、帖子标题和张数.
     */
    @Test
    public void tipFromPostShowsInStampHistory() {
        // MoneyLogin logs in as user 1.
        MoneyLogin.asUser1(app);
        // The server count is read before tipping so the test can check the exact drop afterwards.
        final int before = tickets("1");
        RewardDoActivity a = tapTip(openPost("2", "老门东新开了一家鸭血粉丝汤"), before);
        final GridView grid = (GridView) a.findViewById(R.id.gv_reward_foodstamps);
        assertTrue(seen(grid));
        // Position 1 is the grid cell that shows 2 stamps, as the check on the chosen cell below
        // confirms.
        grid.performItemClick(null, 1, 1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > 1 && seen(grid.getChildAt(1));
            }
        }));
        // The amount is searched for only inside foodstamp_linear of cell 1, so a "2" somewhere
        // else in the grid cannot match.
        View chosen = findText(grid.getChildAt(1).findViewById(R.id.foodstamp_linear), "2");
        assertTrue(chosen != null && chosen.isShown());
        a.findViewById(R.id.reward_do_btn_tv).performClick();
        // The confirmation box names the amount; its getButton() is the confirming button that
        // sends the tip.
        NoticeCancleAndOKDialog ask = (NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定打赏2张粮票吗？", ((TextView) ask.findViewById(R.id.tv_notice_msg)).getText().toString());
        ask.getButton().performClick();
        // The wait ends only when the server's count has dropped by exactly 2. For example, 15
        // before means it waits for 13.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tickets("1") == before - 2;
            }
        }));

        // A fresh history screen is opened so that its list is loaded after the tip has been
        // stored.
        MyLiangPiaoActivity history = openStampHistory();
        RecyclerView rv = ((PullToRefreshRecyclerView) history.findViewById(R.id.my_liangpiao_rv)).getRefreshableView();
        View row = laidOutRow(rv, "我在 夫子庙老王 的文章 《老门东新开...》 中赏了TA2粮票");
        // The tip row is child 1 because child 0 is the month header, which the next line checks
        // reads 本月.
        assertEquals(rv.getChildAt(1), row);
        assertEquals("本月", ((TextView) rv.getChildAt(0).findViewById(R.id.liangpiao_dhjl_title)).getText().toString());
        assertEquals("今天", ((TextView) row.findViewById(R.id.liangpiao_dhjl_item_time)).getText().toString());
        assertEquals("-2", ((TextView) row.findViewById(R.id.liangpiao_dhjl_item_num)).getText().toString());
    }

    /**
     * USER-42 的规则: 夫子庙老王 (用户 2, 没有粮票) 打开自己的帖子没有“打赏”; 在秦淮居民的帖子上点“打赏”,
     * 选 2 张确认, 提示粮票不足, 点确定去买粮票 (intoFlag 1).
     */
    @Test
    public void tipRulesOwnPostAndTooFewStamps() {
        // Logs in as user 2, the author of post 2.
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        NewForumCartDetailActivity own = openPost("2", "老门东新开了一家鸭血粉丝汤");
        // On the author's own post the tip button is not shown.
        assertFalse(own.findViewById(R.id.reward_button_iv).isShown());

        // tapTip is passed 0 because this user has no stamps.
        RewardDoActivity a = tapTip(openPost("3", "中山路晚高峰太堵了"), 0);
        ((GridView) a.findViewById(R.id.gv_reward_foodstamps)).performItemClick(null, 1, 1);
        // Choosing 2 stamps while holding 0 makes the confirm button show the shortfall box
        // instead of the tip confirmation.
        a.findViewById(R.id.reward_do_btn_tv).performClick();
        NoticeCancleAndOKDialog less = (NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的粮票不足，请先购买粮票", ((TextView) less.findViewById(R.id.tv_notice_msg)).getText().toString());
        assertEquals("确定", less.getButton().getText().toString());
        less.getButton().performClick();
        Intent toBuy = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyCatTicketActivity.class.getName(), toBuy.getComponent().getClassName());
        // The default of 0 makes the check fail if the intoFlag extra is missing.
        assertEquals(1, toBuy.getIntExtra("intoFlag", 0));
    }

    /** USER-43: 买 10 张粮票: 输支付密码后提交, 余额付款替身答未支付. */
    @Test
    public void buyFoodStampsEndsUnpaid() {
        MoneyLogin.asUser1(app);
        BuyCatTicketActivity a = openBuyStamps();
        final TextView balance = (TextView) a.findViewById(R.id.buy_foodticket_balance_tv);
        // The balance text appears only after the server answers, so this wait keeps the grid from
        // being clicked on an empty page.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return balance.getText().toString().contains("1280.5");
            }
        }));
        assertTrue(seen(a.findViewById(R.id.gv_buy_foodticket)));
        ((GridView) a.findViewById(R.id.gv_buy_foodticket)).performItemClick(null, 0, 0);
        // Position 0, the first preset amount, is chosen before confirming.
        a.findViewById(R.id.buy_foodticket_confirm_tv).performClick();
        payUnpaid();
        // After the unpaid answer no screen is started, so the user stays on the buy page.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * USER-43: 买 1000 张以上要短信验证码 (发 sendpay, 核对 paycode): 错的码提示验证码错误, 不到输密码;
     * 对的码之后输支付密码, 余额付款替身答未支付.
     */
    @Test
    public void buyingThousandStampsAsksForSmsCode() {
        // Logs in with UserLogin instead of MoneyLogin.
        UserLogin.asUser1();
        final BuyCatTicketActivity a = openBuyStamps();
        final TextView balance = (TextView) a.findViewById(R.id.buy_foodticket_balance_tv);
        final GridView grid = (GridView) a.findViewById(R.id.gv_buy_foodticket);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return balance.getText().toString().contains("1280.5");
            }
        }));
        // 最后一格是自定义数量的输入框 (不显示数量)
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The preset grid has exactly six cells, and the sixth, index 5, is the
                // custom-amount cell.
                return grid.getChildCount() == 6 && seen(grid.getChildAt(5));
            }
        }));
        View custom = grid.getChildAt(5);
        assertFalse(custom.findViewById(R.id.tv_foodstamp_value).isShown());
        // The custom cell is selected before typing into it; the total field then mirrors the
        // typed 1000.
        grid.performItemClick(custom, 5, 5);
        ((EditText) custom.findViewById(R.id.foodstamp_edit)).setText("1000");
        assertEquals("1000", ((TextView) a.findViewById(R.id.taotal_tv)).getText().toString());

        // The code stored before the request lets the wait below notice when a new code has been
        // sent.
        final String before = smsCode(UserLogin.PHONE_1);
        a.findViewById(R.id.buy_foodticket_confirm_tv).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms instanceof VerifyCodeDialog);
        // Asks the server to send a code; the poll then waits for the stored code to change.
        sms.findViewById(R.id.verification_code_button).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String c = smsCode(UserLogin.PHONE_1);
                return c != null && !c.equals(before);
            }
        }));
        String code = smsCode(UserLogin.PHONE_1);
        EditText input = (EditText) sms.findViewById(R.id.verification_code_edit);
        // Adds one and wraps at 10000, then pads to four digits, so the entered code is never the
        // real one. For example 0420 becomes 0421, and 9999 becomes 0000.
        input.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertTrue(sms.findViewById(R.id.verify_code_sure_tv).isClickable());
        sms.findViewById(R.id.verify_code_sure_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // After a wrong code no password dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPwdCustomDialog);

        // Confirming the purchase again opens a new code dialog, which is given the real code this
        // time.
        a.findViewById(R.id.buy_foodticket_confirm_tv).performClick();
        sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.verification_code_edit)).setText(code);
        sms.findViewById(R.id.verify_code_sure_tv).performClick();
        // Only a correct code leads on to the password dialog, which payUnpaid then uses.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayPwdCustomDialog;
            }
        }));
        payUnpaid();
    }

    /**
     * USER-44: 我的 -> 礼品兑换: 头部和两件礼品排在标题栏下面看得见; 点礼品进详情 (名字看得见);
     * 标题“兑换记录”进兑换记录, 有记录行.
     */
    @Test
    public void giftsListDetailAndRecords() {
        MoneyLogin.asUser1(app);
        // MoneyLogin has logged in as user 1 before the list opens.
        LpdhActivity list = openGifts();
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerView_lpdh)).getRefreshableView();
        // Both gifts must be laid out below the title bar before one is clicked.
        laidOutRow(rv, "雨花石书签");
        laidOutRow(rv, "秦淮灯彩小夜灯").findViewById(R.id.lpdh_item_ll).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        // The detail Intent carries the gift's id as a string extra.
        assertEquals("1", toDetail.getStringExtra("id"));
        LpdhGoodDetailActivity detail = Robolectric.buildActivity(LpdhGoodDetailActivity.class, toDetail).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.lpdh_good_detail_name_tv);
        // Waits for both the loaded name and a non-zero height, so a name that is hidden or has no
        // layout does not pass.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "秦淮灯彩小夜灯".equals(name.getText().toString()) && seen(name);
            }
        }));

        // The title's right-hand button opens the exchange records.
        list.findViewById(R.id.reward_title_right_ll).performClick();
        Intent toRecords = shadowOf(list).getNextStartedActivity();
        assertEquals(DhjlActivity.class.getName(), toRecords.getComponent().getClassName());
        DhjlActivity records = Robolectric.buildActivity(DhjlActivity.class, toRecords).setup().get();
        final RecyclerView rec = ((PullToRefreshRecyclerView) records.findViewById(R.id.dhjl_activity_rv)).getRefreshableView();
        // At least one records row must be laid out and visible.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rec.getChildCount() >= 1 && seen(rec.getChildAt(0));
            }
        }));
    }

    /** 礼品详情页底部的“立即兑换”框. */
    private static Dialog exchangeBox(final LpdhGoodDetailActivity a, final String name) {
        final TextView title = (TextView) a.findViewById(R.id.lpdh_good_detail_name_tv);
        // Waits for the gift name, which shows the detail data has loaded, before looking for the
        // exchange box.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(title.getText().toString());
            }
        }));
        // Runs the pending main-looper tasks so that a dialog posted by the page is actually
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = null;
        // ShadowDialog keeps the dialogs of every activity built in this test. The loop overwrites
        // box on each match, so the last LjdhDialog in shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LjdhDialog) {
                box = d; // 最近打开的这一页的
            }
        }
        // Fails when the detail page has shown no exchange box at all.
        assertTrue(box != null);
        return box;
    }

    /** USER-44: 猫粮够、有库存的礼品: 立即兑换, 输支付密码, 替身答未支付; 没库存的礼品提示库存不足, 不要密码. */
    @Test
    public void exchangeGiftEndsUnpaidAndEmptyStockIsRefused() {
        MoneyLogin.asUser1(app);
        LpdhGoodDetailActivity a = openGift("秦淮灯彩小夜灯");
        // The in-stock gift asks for the pay password, and payUnpaid enters it and waits for the
        // unpaid answer.
        exchangeBox(a, "秦淮灯彩小夜灯").findViewById(R.id.ljdh_btn).performClick();
        payUnpaid();
        // An unpaid exchange leaves the detail page open.
        assertFalse(a.isFinishing());

        // The second gift has no stock.
        LpdhGoodDetailActivity empty = openGift("雨花石书签");
        exchangeBox(empty, "雨花石书签").findViewById(R.id.ljdh_btn).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // A refusal for lack of stock must not open the password dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPwdCustomDialog);
    }

    /** USER-45: 礼品兑换头部“我的粮票”: 粮票记录按月分组 (本月有两条), 行看得见. */
    @Test
    public void foodStampHistory() {
        MoneyLogin.asUser1(app);
        MyLiangPiaoActivity a = openStampHistory();
        final RecyclerView rv = ((PullToRefreshRecyclerView) a.findViewById(R.id.my_liangpiao_rv)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Three items means one month header plus two records. The third child must be
                // laid out as well as present in the adapter.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3
                        && rv.getChildCount() >= 3 && seen(rv.getChildAt(2));
            }
        }));
    }

    /** 在支付密码框的键盘上点对的密码 135790, 等替身答未支付 ("支付未完成"). */
    private static void payUnpaid() {
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertTrue(pwd instanceof PayPwdCustomDialog);
        // The password keys are found by their visible digits inside keyboard_view, so the key
        // order does not matter.
        View keys = pwd.findViewById(R.id.keyboard_view);
        for (String digit : new String[]{"1", "3", "5", "7", "9", "0"}) {
            findText(keys, digit).performClick();
        }
        // Moves the clock forward 400 ms so that work posted with a delay after the last digit
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** 等加载框关掉, 服务器时间恢复后在记录页上拉一次, 返回记录列表. */
    private static RecyclerView pullUpOnceServerTimeIsBack(Activity a) {
        // The loading dialog must close by itself after the failure; if it never does, idleUntil
        // fails.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !progressShown();
            }
        }));
        // The normal routes, including server time, are put back before the pull-up, so this
        // second load can succeed.
        server.routes.restoreStartRoutes();
        // Both history activities are looked up by my_liangpiao_rv, so the id must exist in both
        // layouts. The activity itself must implement OnRefreshListener2, or the cast throws
        // ClassCastException.
        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) a.findViewById(R.id.my_liangpiao_rv);
        ((PullToRefreshBase.OnRefreshListener2) a).onPullUpToRefresh(ptr);
        return ptr.getRefreshableView();
    }

    /** 这个测试里服务器时间取不到. */
    private static void serverTimeFails() {
        // Replaces the servertimestamp route so that each call fails with code 500 until
        // restoreStartRoutes puts the normal routes back.
        server.routes.on("timeutil/servertimestamp", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new com.syvafen.portal.PortalServer.Fail("500", "服务器时间暂时取不到");
            }
        });
    }

    /** 服务器时间取不到: 粮票记录页的加载框也要关掉, 不能一直转; 之后上拉, 页面不崩, 列出我的粮票记录. */
    @Test
    public void stampHistoryAfterServerTimeFailed() {
        // The failure is set up before login and before the screen opens, so the first load
        // already meets it.
        serverTimeFails();
        MoneyLogin.asUser1(app);
        MyLiangPiaoActivity a = openStampHistory();
        // Passes once a "+20" record row is laid out after the pull-up.
        laidOutRow(pullUpOnceServerTimeIsBack(a), "+20");
    }

    /**
     * 礼品兑换头部“我的猫粮”: 服务器时间先取不到, 加载框要关掉; 服务器时间好了以后上拉, 页面不崩,
     * 列出我的猫粮记录 (夫子庙老王打赏的 10 猫粮).
     */
    @Test
    public void catFoodHistoryAfterServerTimeFailed() {
        serverTimeFails();
        MoneyLogin.asUser1(app);
        LpdhActivity list = openGifts();
        RecyclerView rv = ((PullToRefreshRecyclerView) list.findViewById(R.id.recyclerView_lpdh)).getRefreshableView();
        laidOutRow(rv, "秦淮灯彩小夜灯");
        // This header button opens the cat-food history, not the stamp history.
        rv.getChildAt(0).findViewById(R.id.lpdh_my_cat_food).performClick();
        Intent toFood = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCatFoodActivity.class.getName(), toFood.getComponent().getClassName());
        MyCatFoodActivity a = Robolectric.buildActivity(MyCatFoodActivity.class, toFood).setup().get();
        final RecyclerView food = pullUpOnceServerTimeIsBack(a);
        // The "+10" text is checked in the record's amount field, not just anywhere in the row.
        assertEquals("+10", ((TextView) laidOutRow(food, "+10").findViewById(R.id.liangpiao_dhjl_item_num)).getText().toString());
    }
}
