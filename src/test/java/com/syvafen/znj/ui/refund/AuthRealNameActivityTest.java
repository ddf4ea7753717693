/*
 * Tests real-name verification against the local portal data store under Robolectric. One path
 * opens verification from the settings screen, submits a name and ID number, follows the started
 * result activity, and checks the stored realnames row. Another path temporarily rewrites a seed
 * user's ID number so that user 1's submissions are refused three times, then opens the My tab and
 * expects a notice dialog. A third test checks the local validation toasts for an empty name and a
 * bad check digit. After each test, user 1's realnames and realnametries rows are deleted, so the
 * tests do not depend on run order.
 */
package com.syvafen.znj.ui.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.RadioTabTest;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** USER-18: 实名认证 (姓名 + 身份证号), 从设置页的实名认证一行或“我的”标签进入. */
public class AuthRealNameActivityTest extends PortalTestBase {

    @After
    public void forgetUser1RealName() {
        // Without this cleanup, a successful verification or counted tries would carry over and
        // change the state the next test starts in.
        PortalData.removeWhere("realnames", "uid", "1");
        PortalData.removeWhere("realnametries", "uid", "1");
    }

    @Test
    public void verifyRealNameFromSettings() {
        UserLogin.asUser1();
        final UserSetupActivity setup = Robolectric.buildActivity(UserSetupActivity.class).setup().get();
        // 认证状态问到了 (未认证时状态标记可见)
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The row is clicked on every poll until a started activity is recorded.
                // peekNextStartedActivity leaves the intent queued for getNextStartedActivity
                // below.
                setup.findViewById(R.id.user_setup_auth_layout).performClick();
                return shadowOf(setup).peekNextStartedActivity() != null;
            }
        }));
        Intent toAuth = shadowOf(setup).getNextStartedActivity();
        assertEquals(AuthRealNameActivity.class.getName(), toAuth.getComponent().getClassName());
        // Opening verification from settings is expected to set "noNext" to true.
        assertTrue(toAuth.getBooleanExtra("noNext", false));

        final AuthRealNameActivity auth = Robolectric.buildActivity(AuthRealNameActivity.class, toAuth).setup().get();
        ((EditText) auth.findViewById(R.id.et_user_real_name)).setText("张小明");
        ((EditText) auth.findViewById(R.id.et_user_real_num)).setText("11010519491231002x");
        auth.findViewById(R.id.btn_auth_real_name).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(auth).peekNextStartedActivity() != null;
            }
        }));
        Intent result = shadowOf(auth).getNextStartedActivity();
        assertEquals(AuthRealResultActivity.class.getName(), result.getComponent().getClassName());
        // errCode "200" is what the result screen receives for an accepted verification.
        assertEquals("200", result.getStringExtra("errCode"));
        // 结果页的认证时间是今天
        final AuthRealResultActivity shown = Robolectric.buildActivity(AuthRealResultActivity.class, result).setup().get();
        // Today's date formatted as yyyy-MM-dd in the default time zone, the form the result
        // screen is expected to show.
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return today.equals(((TextView) shown.findViewById(R.id.tv_real_auth_time)).getText().toString());
            }
        }));

        assertEquals("张小明", PortalData.find("realnames", "uid", "1", "name"));
        // Case traced: "…002x" was submitted and "…002X" was stored.
        assertEquals("11010519491231002X", PortalData.find("realnames", "uid", "1", "identityId"));
    }

    @Test
    public void threeRefusedTriesThisMonthShowTheNoticeFromMyTab() {
        // 种子用户 2 的证件号换成能过本地校验的, 用户 1 拿它提交三次都被拒
        String seedId = PortalData.field("realnames", "1", "identityId");
        PortalData.set("realnames", "1", "identityId", "11010519491231002X");
        try {
            UserLogin.asUser1();
            final AuthRealNameActivity auth = Robolectric.buildActivity(AuthRealNameActivity.class).setup().get();
            // Three submissions. getNextStartedActivity removes each recorded intent, so each
            // iteration waits for a new start instead of seeing the previous one.
            for (int i = 0; i < 3; i++) {
                ((EditText) auth.findViewById(R.id.et_user_real_name)).setText("张小明");
                ((EditText) auth.findViewById(R.id.et_user_real_num)).setText("11010519491231002X");
                auth.findViewById(R.id.btn_auth_real_name).performClick();
                assertTrue(idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return shadowOf(auth).getNextStartedActivity() != null;
                    }
                }));
            }
        } finally {
            PortalData.set("realnames", "1", "identityId", seedId);
        }
        // Opens the My tab and navigates with index 5, which is expected to raise the
        // monthly-limit dialog.
        MyTab.open().navigate(5);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Checks the latest dialog's window for the notice text, and also that a dialog
                // exists at all.
                return ShadowDialog.getLatestDialog() != null
                        && RadioTabTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本月实名认证次数已用完，请下月再试");
            }
        }));
    }

    @Test
    public void idCardChecksumAndEmptyNameAreCheckedLocally() {
        // No login here. Both checks are expected to fail before any request is sent, and each
        // shows a toast.
        AuthRealNameActivity auth = Robolectric.buildActivity(AuthRealNameActivity.class).setup().get();
        auth.findViewById(R.id.btn_auth_real_name).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.et_user_real_name)).setText("张小明");
        ((EditText) auth.findViewById(R.id.et_user_real_num)).setText("110105194912310021");
        auth.findViewById(R.id.btn_auth_real_name).performClick();
        assertEquals("请输入正确的证件号", ShadowToast.getTextOfLatestToast());
    }
}
