/*
 * Covers ad routing in CommonAdUtil.showAdInfo. An outside link must open XweiBrowerActivity2 with
 * the URL as data and the ad name as the title. A module 13 coupon banner shows the server's
 * not-found toast for an unknown coupon, a success dialog for the first claim, and the server's
 * refusal on the second. hasText, a recursive text search over a view tree, is shared with
 * CommentListActivityTest.
 */
package com.syvafen.znj.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.util.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * core-16 广告/横幅的跳转 (外链打开应用内网页), core-17 横幅领券: 没有的券是服务器的"该优惠券不存在",
 * 领到提示"优惠券领取成功", 再领一次是服务器的"已经领取过".
 */
public class CommonAdUtilTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    @Test
    public void outsideLinkAdOpensInAppWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdItem ad = new AdItem();
        // inlink "0" marks an outside link, so linkurl becomes the page's data and advname its
        // title.
        ad.inlink = "0";
        ad.advname = "本地好店推荐";
        ad.linkurl = "http://www.cityportal.example/help/reward_index.html";

        CommonAdUtil.showAdInfo(host, ad, null);

        Intent web = CoreTests.nextStarted(app, 2000);
        assertNotNull(web);
        assertEquals(XweiBrowerActivity2.class.getName(), web.getComponent().getClassName());
        assertEquals(ad.linkurl, web.getDataString());
        assertEquals("本地好店推荐", web.getStringExtra("title"));
    }

    @Test
    public void couponBannerClaimsOnceThenServerRefuses() {
        // Logs in first, so the claim requests carry a session.
        CoreTests.login(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AdItem ad = new AdItem();
        ad.inlink = "1";
        ad.linkModid = "13";
        ad.itemid = "987654"; // 没有这张券

        CommonAdUtil.showAdInfo(host, ad, null);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "该优惠券不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));

        ad.itemid = "101"; // 种子券 "满100减20元"
        // Success is shown in a dialog rather than a toast, so every shown dialog's decor view is
        // searched.
        CommonAdUtil.showAdInfo(host, ad, null);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && hasText(d.getWindow().getDecorView(), "优惠券领取成功")) {
                        return true;
                    }
                }
                return false;
            }
        }));

        // Same coupon id again; this time the refusal comes from the server as a toast.
        CommonAdUtil.showAdInfo(host, ad, null);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您已经领取过了".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * Depth-first search that returns true when any TextView in the tree contains the text as a
     * substring. A view that is neither a TextView nor a ViewGroup returns false.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
