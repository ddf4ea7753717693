/*
 * Tests the gesture password screen as logged-in user 1, with the first-visit prompt already
 * marked as shown. In setup mode, the same pattern drawn twice enables save, which stores it as a
 * digit string and closes the screen. In unlock mode, a wrong pattern shows the remaining tries,
 * and the stored pattern starts the main screen and finishes. draw turns point numbers on the 3x3
 * grid into a touch sequence. @After clears the pattern, the uid and isOpenUnLockPage, so no test
 * sees another's state.
 */
package com.syvafen.znj.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.gesture.locus.LocusPassWordView;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * core-14: 手势密码——画两遍相同的图案后保存; 解锁时画错提示剩余次数, 画对进首页.
 */
public class GesturePasswordActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // A non-empty uid is what the tests use to mark the user as logged in.
        ZNJApplication.getInstance().uid = "1";
        // 首次进入的"是否设置"提示已看过
        SharedPreferencesUtil.saveSharedPreferences(app, "gesture_pwd_dialog_key", "isShow");
    }

    @After
    public void clear() {
        SharedPreferencesUtil.setGesturePassWord(app, "");
        ZNJApplication.getInstance().uid = "";
        ZNJApplication.getInstance().isOpenUnLockPage = false;
    }

    @Test
    public void drawTwiceThenSaveStoresThePattern() {
        GesturePasswordActivity page = Robolectric.buildActivity(GesturePasswordActivity.class).setup().get();
        LocusPassWordView grid = (LocusPassWordView) page.findViewById(R.id.gesture_locus_password_view);
        View save = page.findViewById(R.id.common_title_right);

        // The first drawing records the pattern and the second confirms it; save is enabled only
        // after they match.
        draw(grid, 0, 1, 2, 5);
        draw(grid, 0, 1, 2, 5);
        assertTrue("两遍相同才能保存", save.isEnabled());
        save.performClick();

        // The pattern is stored as its point numbers joined in drawing order.
        assertEquals("0125", SharedPreferencesUtil.getGesturePassword(app));
        assertTrue(page.isFinishing());
    }

    @Test
    public void unlockCountsWrongTriesAndOpensHomeWhenRight() {
        SharedPreferencesUtil.setGesturePassWord(app, "0125");
        Intent unlock = new Intent(app, GesturePasswordActivity.class);
        // These extras open the screen for unlocking against the stored pattern, as the assertions
        // below show.
        unlock.putExtra("intent.gesture.pwd.key", 2);
        unlock.putExtra("isLoadActivity", true);
        GesturePasswordActivity page = Robolectric.buildActivity(GesturePasswordActivity.class, unlock).setup().get();
        LocusPassWordView grid = (LocusPassWordView) page.findViewById(R.id.gesture_locus_password_view);

        draw(grid, 6, 7, 8, 5);
        // After one wrong drawing the message must mention 4 remaining tries.
        assertTrue(((TextView) page.findViewById(R.id.znj_gesture_unlock_msg)).getText().toString().contains("4"));

        draw(grid, 0, 1, 2, 5);
        // nextStarted waits up to 3000 ms for the next started activity.
        Intent next = CoreTests.nextStarted(app, 3000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** 手指依次划过九宫格上的点 (编号 0-8, 从左到右、从上到下), 再抬起. */
    private static void draw(LocusPassWordView grid, int... points) {
        // Advances the main looper 1100 ms first, so delayed work left over from the previous
        // drawing has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // An unlaid view reports width 0, so it is measured and laid out at exactly 600 by 600.
        if (grid.getWidth() == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 600, 600);
        }
        // The grid is treated as a centred square split into three cells per side. Point p sits in
        // column p % 3 and row p / 3, at the cell centre: at 600 px, point 5 is column 2, row 1,
        // so x = 500 and y = 300.
        float size = Math.min(grid.getWidth(), grid.getHeight());
        float left = (grid.getWidth() - size) / 2;
        float top = (grid.getHeight() - size) / 2;
        float cell = size / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * (points[i] % 3) + cell / 2;
            float y = top + cell * (points[i] / 3) + cell / 2;
            // The first point is a DOWN and the rest are MOVEs 10 ms apart; an UP follows 5 ms
            // after the last point, at the same spot.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == points.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs what the touch handling posted, so the result is visible when draw returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
