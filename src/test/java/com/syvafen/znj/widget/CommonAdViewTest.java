/*
 * Takes the ad strip on the sign-in screen through one life cycle in a single test. A new user is
 * logged in and the test waits for the strip to become visible. Its left part is then clicked, and
 * the started intent is replayed into UserBalanceActivity. The close button then hides it, and a
 * second SignRewardActivity checks that the closed state outlasts the first screen. Each step
 * depends on state left by the one before, so the steps cannot be reordered.
 */
package com.syvafen.znj.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.sign.SignRewardActivity;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * core-32 页面上的广告条 (签到页, 广告位 17): 从替身服务器来并显示, 点广告 (签到送积分) 进它链接的零钱页;
 * 关掉后记住, 再进这页不再出现 (直到广告换了).
 */
public class CommonAdViewTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adStripOpensItsLinkAndStaysClosedOnceClosed() {
        MoneyLogin.asNewUser(app);
        SignRewardActivity sign = Robolectric.buildActivity(SignRewardActivity.class).setup().get();
        final View strip = sign.findViewById(R.id.common_ad_view);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return strip.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, strip.findViewById(R.id.common_ad_left).getVisibility());

        strip.findViewById(R.id.common_ad_left).performClick();
        // Under Robolectric the click only records the intent; it is read from the shadow and used
        // to build the balance screen by hand.
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertNotNull("点广告打开它链接的页面", next);
        assertEquals(UserBalanceActivity.class.getName(), next.getComponent().getClassName());
        UserBalanceActivity balance = Robolectric.buildActivity(UserBalanceActivity.class, next).setup().get();
        final TextView available = (TextView) balance.findViewById(R.id.userinfo_balance_available);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the available balance reads 0.00, the figure expected for the
                // new user.
                return "0.00".equals(available.getText().toString());
            }
        }));

        strip.findViewById(R.id.ad_cancel).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        SignRewardActivity again = Robolectric.buildActivity(SignRewardActivity.class).setup().get();
        final View strip2 = again.findViewById(R.id.common_ad_view);
        // This wait is expected to run out: its result is ignored, and 3000 limits how long the
        // strip gets to reappear before the GONE assert.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return strip2.getVisibility() == View.VISIBLE;
            }
        }, 3000);
        assertEquals(View.GONE, strip2.getVisibility());
    }
}
