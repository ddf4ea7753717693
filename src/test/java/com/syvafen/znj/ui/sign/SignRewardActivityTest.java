/*
 * Walks the sign-in features the way a user would and checks both the screens and the portal data.
 * A user signs in from the reward page through the ad countdown screen. The agreement box and the
 * once-per-day rule are tested, and then the reward list, the monthly record and the rules list.
 * Sign-in rows are counted directly in the "signins" table, so each assertion checks the server
 * side as well as the toast. signToday() is the shared setup for tests that need one completed
 * sign-in, and it uses the same countdown and click sequence.
 */
package com.syvafen.znj.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.portal.MoneyOps;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 签到收益 (USER-38) 与签到 (SignInAdActivity: 看完广告倒计时, 同意说明, 一天一次),
 * 我的奖励 (USER-39), 签到记录 (USER-40), 活动说明 (USER-41).
 */
public class SignRewardActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the rows for uid in the "signins" table. A new user starts at 0, and each accepted
     * sign-in adds one.
     */
    private static int signs(String uid) {
        return MoneyOps.count("signins", "uid", uid);
    }

    /** 没签到的人: 收益页按钮 "我要签到", 点了进签到页; 倒计时后签到, 服务器记下一次, 页面显示已签到. */
    @Test
    public void signInFromRewardPage() {
        String uid = MoneyLogin.asNewUser(app);
        SignRewardActivity reward = Robolectric.buildActivity(SignRewardActivity.class,
                new Intent(app, SignRewardActivity.class)).setup().get();
        // The button label is loaded asynchronously, so the test waits for the not-yet-signed text
        // before clicking.
        final Button button = (Button) reward.findViewById(R.id.sign_reward_sign_button);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "我要签到".equals(button.getText().toString());
            }
        }));
        button.performClick();
        Intent next = shadowOf(reward).getNextStartedActivity();
        assertEquals(SignInAdActivity.class.getName(), next.getComponent().getClassName());
        // The reward page tells the sign screen that this user has not signed today.
        assertFalse(next.getBooleanExtra("hasSignIn", false));

        final SignInAdActivity sign = Robolectric.buildActivity(SignInAdActivity.class, next).setup().get();
        // The sign controls stay hidden during the countdown and appear once three seconds of
        // looper time have passed.
        assertEquals(View.GONE, sign.findViewById(R.id.sign_in_ad_sign_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_in_ad_sign_layout).getVisibility());
        sign.findViewById(R.id.sign_in_sign_view).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sign.findViewById(R.id.sign_in_has_done_layout).getVisibility() == View.VISIBLE;
            }
        }));
        // A successful sign-in shows the toast and leaves exactly one row for this user.
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, signs(uid));
    }

    /** 签到规则: 不同意说明不签; 一天只能签一次 (服务器拒绝第二次). */
    @Test
    public void signNeedsProtocolAndOnlyOncePerDay() {
        String uid = MoneyLogin.asNewUser(app);
        SignInAdActivity sign = Robolectric.buildActivity(SignInAdActivity.class,
                new Intent(app, SignInAdActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first click clears the agreement box, so the box starts out checked. The sign click
        // is then refused at once, without waiting on the looper.
        sign.findViewById(R.id.sign_in_protocol_checkbox).performClick();
        sign.findViewById(R.id.sign_in_sign_view).performClick();
        assertEquals("请先阅读并同意签到活动说明", ShadowToast.getTextOfLatestToast());
        // Checking the box again allows the request, and it succeeds.
        sign.findViewById(R.id.sign_in_protocol_checkbox).performClick();
        sign.findViewById(R.id.sign_in_sign_view).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "签到成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        // A fresh screen for the same user on the same day passes the countdown, but the server
        // refuses the second sign-in.
        final SignInAdActivity again = Robolectric.buildActivity(SignInAdActivity.class,
                new Intent(app, SignInAdActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        again.findViewById(R.id.sign_in_sign_view).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The refused attempt leaves the count at 1.
        assertEquals(1, signs(uid));

        // With hasSignIn set to true, the screen opens straight in the done state and hides the
        // sign controls.
        SignInAdActivity done = Robolectric.buildActivity(SignInAdActivity.class,
                new Intent(app, SignInAdActivity.class).putExtra("hasSignIn", true)).setup().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.sign_in_has_done_layout).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.sign_in_ad_sign_layout).getVisibility());
    }

    /**
     * Completes one sign-in for the logged-in user and returns only after the done layout is
     * visible, so later reward and record queries can see it.
     */
    private static void signToday() {
        SignInAdActivity sign = Robolectric.buildActivity(SignInAdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInAdActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        sign.findViewById(R.id.sign_in_sign_view).performClick();
        final View done = sign.findViewById(R.id.sign_in_has_done_layout);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return done.getVisibility() == View.VISIBLE;
            }
        }));
    }

    /**
     * USER-39 / USER-40: 签过一次后, 我的奖励里有本月的签到奖励; 收益页的“签到记录”能滑到、点开,
     * 签到记录里本月 1 天; 上个月都没有.
     */
    @Test
    public void rewardsAndRecordsAfterSigning() {
        MoneyLogin.asNewUser(app);
        signToday();

        // The totalIncome extra is passed as a string, "0.10".
        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class,
                new Intent(app, MyRewardActivity.class).putExtra("totalIncome", "0.10")).setup().get();
        final ListView lv = ((PullToRefreshListView) rewards.findViewById(R.id.balance_trade_list)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = lv.getAdapter();
                // Scans the adapter for a RewardItem whose name is the sign-in reward. A null or
                // empty adapter keeps the wait going.
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    if (a.getItem(i) instanceof RewardItem && "签到奖励".equals(((RewardItem) a.getItem(i)).getCname())) {
                        return true;
                    }
                }
                return false;
            }
        }));
        // 点上个月的月份: 那个月没有奖励
        MainActivityTest.clickableAround(rewards.findViewById(R.id.tab_textview05)).performClick();
        // Switching to the month shown on tab_textview05 has to drop the monthly income to 0.00,
        // because that month has no reward.
        final TextView income = (TextView) rewards.findViewById(R.id.userinfo_balance_current_month);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "当月奖励   ¥0.00".equals(income.getText().toString());
            }
        }));

        // 首页标题的“签到”进收益页: 把“签到记录”滑进屏幕, 它整个露出来, 点它进签到记录
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop body is empty. The condition itself removes every activity that MainActivity
        // started on its own, so the next intent read belongs to the sign click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的 (与本页无关)
        }
        main.findViewById(R.id.ll_home_title_sign).performClick();
        Intent toReward = shadowOf(main).getNextStartedActivity();
        assertEquals(SignRewardActivity.class.getName(), toReward.getComponent().getClassName());
        SignRewardActivity reward = Robolectric.buildActivity(SignRewardActivity.class, toReward).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View flag = reward.findViewById(R.id.sign_record_flag);
        // Asks the scroll parents to bring the whole record entry into view right away.
        flag.requestRectangleOnScreen(new Rect(0, 0, flag.getWidth(), flag.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        // The visible rectangle has to be as tall as the view, so the entry is fully on screen
        // before it is clicked.
        assertTrue("签到记录在屏幕上", flag.getGlobalVisibleRect(seen) && seen.height() == flag.getHeight());
        MainActivityTest.clickableAround(flag).performClick();
        Intent toRecord = shadowOf(reward).getNextStartedActivity();
        assertEquals(MySignRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        MySignRecordActivity record = Robolectric.buildActivity(MySignRecordActivity.class, toRecord).setup().get();
        // The record page shows the count for the current month, which is the one sign-in from
        // signToday().
        final TextView month = (TextView) record.findViewById(R.id.userinfo_day_current_month);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "当月累计签到1天".equals(month.getText().toString());
            }
        }));
        // 点上个月的月份: 那个月没有签到
        MainActivityTest.clickableAround(record.findViewById(R.id.tab_textview05)).performClick();
        // The same month tab on the record page shows zero sign-ins.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "当月累计签到0天".equals(month.getText().toString());
            }
        }));
    }

    /** USER-41: 签到活动说明按固定顺序列出四条. */
    @Test
    public void rulesListFourTopics() {
        SignActivityExplanationActivity a = Robolectric.buildActivity(SignActivityExplanationActivity.class,
                new Intent(app, SignActivityExplanationActivity.class)).setup().get();
        final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.sign_activity_explanation_list);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The rules adapter fills in asynchronously, and the test waits for exactly four
                // groups.
                return lv.getExpandableListAdapter().getGroupCount() == 4;
            }
        }));
        // Checks the fixed order by the title of the first group.
        assertEquals("如何退款", ((com.syvafen.znj.logic.model.SignActivityExplanationItem)
                lv.getExpandableListAdapter().getGroup(0)).title);
    }
}
