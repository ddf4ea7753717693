/*
 * Runs SinaOauthHttpThread on plain threads against the portal server. An unknown code must leave
 * no token in the weibo preferences. A known code must store the uid and token, make the passed
 * Oauth2AccessToken valid and send message 1. The handler is bound to the main looper, so its
 * messages are only delivered when the test idles that looper.
 */
package com.syvafen.znj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.syvafen.znj.PortalTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * core-42 新浪微博授权码换令牌: 服务器认得的授权码换来 uid/令牌并存下, 认不得的不存.
 */
public class SinaOauthHttpThreadTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codeIsExchangedForTokenAndUnknownCodeIsRefused() throws Exception {
        final List<Integer> told = new ArrayList<Integer>();
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        // Unknown code, and no token object passed in.
        Thread refused = new Thread(new SinaOauthHttpThread(app, null, "987654", ui, null));
        refused.start();
        // Waits at most 10000 ms. The assertion then relies on the thread having finished.
        refused.join(10000);
        SharedPreferences prefs = app.getSharedPreferences("com_weibo_sdk_android", 0);
        assertFalse(prefs.contains("sina_access_token"));

        Oauth2AccessToken token = new Oauth2AccessToken();
        Thread exchange = new Thread(new SinaOauthHttpThread(app, null, "4b2c9e1f7a3d", ui, token));
        exchange.start();
        exchange.join(10000);
        // Delivers the messages both threads posted. A list equal to [1] means the refused run
        // posted nothing at all.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1), told); // 只有换到令牌时界面才收到 1
        assertEquals("5820104417", prefs.getString("sina_uid", ""));
        assertEquals("2.00ZnjWeiboToken4b2c9e", prefs.getString("sina_access_token", ""));
        // The thread fills the token object the caller handed it.
        assertTrue(token.isSessionValid());
    }
}
