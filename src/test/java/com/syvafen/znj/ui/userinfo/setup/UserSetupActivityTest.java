package com.syvafen.znj.ui.userinfo.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.syvafen.portal.PortalData;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.userinfo.UserAgreementActivity;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordModifyActivity;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 设置页: USER-08 安全退出, USER-29 开关与各入口, USER-30 检查新版本, USER-31 意见反馈,
 * USER-32 关于我们, USER-33 版权声明.
 */
public class UserSetupActivityTest extends PortalTestBase {

    /**
     * setup() runs create, start and resume, so the views exist and any request started while the
     * screen opens is already under way.
     */
    private static UserSetupActivity open() {
        return Robolectric.buildActivity(UserSetupActivity.class).setup().get();
    }

    /**
     * Clicks a row, then takes the next intent from the shadow's queue. Each call consumes one
     * intent, so consecutive calls each see the screen started by their own row.
     */
    private static Intent clicked(UserSetupActivity setup, int row) {
        setup.findViewById(row).performClick();
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheScreens() {
        // Seed user 1 is logged in before the screen opens, so the screen starts with a logged-in
        // state.
        UserLogin.asUser1();
        UserSetupActivity setup = open();
        setup.findViewById(R.id.layout_user_setup_quit).performClick();
        // Logout completes asynchronously, so the test polls until the application's uid has
        // become empty.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "".equals(ZNJApplication.getInstance().uid);
            }
        }));
        boolean sent = false;
        // Any broadcast with action com.znj.logout counts. The |= keeps sent true once one has
        // been seen.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "com.znj.logout".equals(i.getAction());
        }
        assertTrue(sent);
        // The stored uid in userinfo_preference must also be empty. The default "" means a removed
        // key passes as well.
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo_preference", 0).getString("uid", ""));
    }

    @Test
    public void mobileDataSwitchIsStoredAndPayPasswordRowOpensModify() {
        UserLogin.asUser1();
        final UserSetupActivity setup = open();
        View mobileData = setup.findViewById(R.id.user_setup_use_mobiledata_slip_button);
        // The first click turns mobile data on and stores "yes". The second click turns it off and
        // stores "no".
        mobileData.performClick();
        assertEquals("yes", SharedPreferencesUtil.getSharedPreferences(setup, "sp_key_open_mobile_network", ""));
        mobileData.performClick();
        assertEquals("no", SharedPreferencesUtil.getSharedPreferences(setup, "sp_key_open_mobile_network", ""));
        // 推送开关 (开着) 关掉后记住, 再进设置页仍是关
        setup.findViewById(R.id.user_setup_news_slip_button).performClick();
        // The default "0" differs from the expected "1", so this passes only if the click actually
        // wrote share_my_location.
        assertEquals("1", setup.getSharedPreferences("setting_prefence", 0).getString("share_my_location", "0"));

        // 种子用户 1 设过支付密码: isExist 成功后“设置支付密码”提示隐藏, 点这一行去修改
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The hint becomes INVISIBLE only after the pay-password existence query has
                // returned, so the test waits for that before clicking the row.
                return setup.findViewById(R.id.user_setup_pay_psw_status).getVisibility() == View.INVISIBLE;
            }
        }));
        assertEquals(PayPasswordModifyActivity.class.getName(),
                clicked(setup, R.id.user_setup_pay_psw_layout).getComponent().getClassName());
        assertEquals(UserSetupCopyrightNoticeActivity.class.getName(),
                clicked(setup, R.id.user_setup_copyright_layout).getComponent().getClassName());
        assertEquals(UserSetupFeedBackActivity.class.getName(),
                clicked(setup, R.id.user_feedback_layout).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(),
                clicked(setup, R.id.user_about_layout).getComponent().getClassName());
    }

    /** 新版本提示框开着 (不是加载框). */
    private final Callable<Boolean> newVersionPromptShown = new Callable<Boolean>() {
        public Boolean call() {
            // The latest dialog must be showing and must not be a ProgressDialog, so the loading
            // dialog shown while the check runs is not mistaken for the prompt.
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        }
    };

    @Test
    public void versionCheckComparesWithTheInstalledVersion() {
        UserSetupActivity setup = open();
        // Assigned after open(), because the check reads the value when the row is clicked.
        GlobalVariable.versionCode = 67; // 闪屏写入的本机版本号 (= 服务器上的最新版本)
        setup.findViewById(R.id.user_setup_version_check_layout).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "当前已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));

        // 60 is lower than the server's version, so the second click must produce the update
        // prompt instead of the "already latest" toast.
        GlobalVariable.versionCode = 60;
        setup.findViewById(R.id.user_setup_version_check_layout).performClick();
        assertTrue(idleUntil(newVersionPromptShown));
    }

    /** 下载地址打不开 (不是 http 的地址) 时: 进度框关掉, 提示下载失败. */
    @Test
    public void downloadThatCannotStartClosesTheProgress() {
        // Only the version route is replaced. Version 68 is higher than 60, so the prompt appears,
        // and the apkUrl uses ftp rather than http.
        server.routes.on("version/update", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                return PortalData.json("{\"versionCode\":\"68\",\"versionName\":\"1.2.0\",\"type\":\"0\","
                        + "\"apkUrl\":\"ftp://ver.update.example/download/zld-1.2.0.apk\"}");
            }
        });
        UserSetupActivity setup = open();
        GlobalVariable.versionCode = 60;
        setup.findViewById(R.id.user_setup_version_check_layout).performClick();
        assertTrue(idleUntil(newVersionPromptShown));
        // Confirming in the prompt starts the download, which fails for this address.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "下载新版本失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        // progressShown comes from PortalTestBase. After the failure toast, no progress dialog may
        // remain open.
        assertFalse(progressShown());
    }

    @Test
    public void feedbackNeedsContentAndIsStored() {
        final UserSetupFeedBackActivity feedback = Robolectric.buildActivity(UserSetupFeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.common_title_right).performClick();
        // The empty-content check is local, so the toast is already there right after the click
        // without any waiting.
        assertEquals("意见内容不能为空!", ShadowToast.getTextOfLatestToast());

        // System.nanoTime makes the text unique, so a count of exactly 1 proves this submission
        // was stored, even if earlier feedback exists on the server.
        final String text = "希望增加公交查询 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_context_edittext)).setText(text);
        feedback.findViewById(R.id.common_title_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        }));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Looks up the server-side feedbacks table by description. Exactly one row must hold the
        // text.
        assertEquals(1, PortalData.count("feedbacks", "description", text));
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndCall() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String nameVersion = ((android.widget.TextView) about.findViewById(R.id.about_app_name_version)).getText().toString();
        // Only the prefix is checked, because the version number after "V" depends on the build.
        assertTrue(nameVersion, nameVersion.startsWith("城市门户  V"));
        about.findViewById(R.id.ll_about_user_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());

        about.findViewById(R.id.tv_phone).performClick();
        // Tapping the phone number opens an AlertDialog first. The call is only started through
        // its positive button.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the call intent is queued before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Reuses the intent the About page produced, so the agreement page receives exactly what
        // the click sent.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        WebView web = (WebView) page.findViewById(R.id.agreement_content_webview);
        // The agreement comes from a bundled asset, not from the server.
        assertEquals("file:///android_asset/register_help_zld.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void copyrightNoticeIsLoadedFromTheServer() {
        String html = noticeHtml();
        assertTrue(html, html.contains("版权声明"));
        // 相对的图片地址换成论坛主机的绝对地址
        assertTrue(html, html.contains("http://bbs.example-app.example/upload/copyright/seal.png"));
    }

    @Test
    public void copyrightNoticeWithoutContentShowsAnEmptyPage() {
        // The route answers null, standing for a notice with no content.
        server.routes.on("copyRight/getInfo", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                return null;
            }
        });
        String html = noticeHtml();
        // The page may be empty but must not contain the literal text "null" from the missing
        // content.
        assertFalse(html, html.contains("null"));
    }

    /** 打开版权声明, 等网页装上服务器给的内容, 返回网页的 HTML. */
    private static String noticeHtml() {
        final UserSetupCopyrightNoticeActivity notice = Robolectric.buildActivity(UserSetupCopyrightNoticeActivity.class).setup().get();
        final WebView web = (WebView) notice.findViewById(R.id.user_setup_copyright_notice_webview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the page has received its first loadDataWithBaseURL call.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        }));
        // Returns the data of the latest such call.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
