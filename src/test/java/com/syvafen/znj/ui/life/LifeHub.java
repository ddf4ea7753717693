/*
 * Test helper that drives the app the way a user would. openFromHome builds the home activity,
 * finds the tile by its visible text with find, clicks it, and builds the hub from the intent that
 * was started. tap clicks one grid cell and returns the intent that click started. payPassword
 * types digits on the keyboard of the password screen and delivers that screen's result back to
 * the calling activity. All waiting idles the main looper through idleUntil, so callers receive
 * screens whose asynchronous loads have finished.
 */
package com.syvafen.znj.ui.life;

import static com.syvafen.znj.PortalTestBase.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.widget.view.MyGridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 生活服务测试用: 像用户那样从首页 (本地生活) 的 "生活缴费" 分类进便民页, 点便民页的格子,
 * 在支付密码页的数字键盘上输入密码并把结果交回调用的页面.
 */
public final class LifeHub {

    private LifeHub() {
    }

    /** 首页 -> "生活缴费" 分类 -> 便民页 (分栏已加载). */
    static LifeNewActivity openFromHome() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the anonymous Callable hand the found view back out, because
        // locals it captures must be effectively final.
        final View[] cell = new View[1];
        assertTrue("首页分类", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                cell[0] = find(main.findViewById(R.id.fragment_content), "生活缴费");
                return cell[0] != null;
            }
        }));
        View v = cell[0];
        // The matching TextView is often not the clickable part, so this walks up to the nearest
        // ancestor that has a click listener and clicks that instead.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // started skips any other activities the home screen launched in the meantime and returns
        // only the hub intent.
        Intent hub = started(LifeNewActivity.class);
        final LifeNewActivity a = Robolectric.buildActivity(LifeNewActivity.class, hub).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The hub counts as ready once its type layout holds two section views; tap
                // indexes those sections by position.
                return ((LinearLayout) a.findViewById(R.id.life_type_layout)).getChildCount() == 2;
            }
        }));
        return a;
    }

    /** 点便民页第 section 栏的第 index 格, 返回打开的页面. */
    static Intent tap(LifeNewActivity hub, int section, int index) {
        // This drains every intent already queued on the hub, so the one returned below belongs to
        // this tap. The loop body is empty because getNextStartedActivity removes each intent as
        // it reads it.
        while (shadowOf(hub).getNextStartedActivity() != null) {
            // 之前打开过的页面不算
        }
        View sec = ((LinearLayout) hub.findViewById(R.id.life_type_layout)).getChildAt(section);
        ((MyGridView) sec.findViewById(R.id.life_gridview)).performItemClick(null, index, index);
        return shadowOf(hub).getNextStartedActivity();
    }

    /** 下一个被打开的 cls 页面 (跳过别的). */
    static Intent started(Class<?> cls) {
        Intent next;
        do {
            // Each poll waits up to 3000 ms. A null result ends the loop, and the assertion then
            // fails with the class's simple name as its message.
            next = CoreTests.nextStarted(RuntimeEnvironment.getApplication(), 3000);
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName(), next);
        return next;
    }

    /** caller 打开的支付密码页 (toPwd) 上按数字键输入 pwd, 结果交回 caller. */
    public static void payPassword(Activity caller, Intent toPwd, String pwd) {
        assertEquals(PayPasswordActivity.class.getName(), toPwd.getComponent().getClassName());
        PayPasswordActivity p = Robolectric.buildActivity(PayPasswordActivity.class, toPwd).setup().get();
        ViewGroup keyboard = (ViewGroup) p.findViewById(R.id.keyboard_view);
        // Each character must match a visible key label exactly; for example, "123456" clicks the
        // keys 1 through 6 in order.
        for (char c : pwd.toCharArray()) {
            find(keyboard, String.valueOf(c)).performClick();
        }
        // Idling the looper for 400 ms lets the screen react to the last digit; after that the
        // screen must already be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(p.isFinishing());
        // The result code and intent are handed to the caller as a delivered activity result,
        // matched by the original request intent toPwd.
        shadowOf(caller).receiveResult(toPwd, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** 视图树里文字正是 text 的可见 TextView. */
    static View find(View v, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text under a
        // hidden parent is never matched.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares character content, so styled text still matches, but only an
        // exact match counts, not a substring. The search is depth-first and the first match in
        // child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
