/*
 * Checks that the refund web screen loads exactly the URL given in its webUrl extra, using the
 * WebView shadow's record of the last loaded URL. No login or server route is set up, because only
 * the load call is checked.
 */
package com.syvafen.znj.ui.userinfo.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserInfoRefundWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 退款网页 (USER-47): 打开所给的地址.
 */
public class RefundWebPageTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensGivenRefundPage() {
        String url = "https://app.cityportal.example/siteapp/refund/index.html";
        UserInfoRefundWebViewActivity a = Robolectric.buildActivity(UserInfoRefundWebViewActivity.class,
                new Intent(app, UserInfoRefundWebViewActivity.class).putExtra("webUrl", url)).setup().get();
        WebView web = (WebView) a.findViewById(R.id.userinfo_recharge_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
