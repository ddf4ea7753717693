/*
 * Robolectric tests for the ChengE entry point. They read the integrity list shipped as an asset,
 * check that an order without a sign is refused through the callback, and follow an accepted order
 * into the launched ChengEActivity, whose init fragment gives way to a web fragment after two
 * seconds. A last test covers the result code when the activity receives no data. Back records the
 * callback outcome, order() builds the request map, and the waits use idleUntil from
 * PortalTestBase so the server's reply can reach the main thread.
 */
package com.pingan.bank.apps.chenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pingan.bank.apps.chenge.fragment.PaFragment;
import com.pingan.bank.apps.chenge.fragment.PaPreFragment;
import com.pingan.bank.apps.chenge.util.Base64;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.zld.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * SHOP-34 平安橙e网: 构造时校验包内文件 (asset "file" 里的 CRC), start 检查参数后向服务代理校验,
 * 通过则打开 ChengEActivity (启动页, 2 秒后网页).
 */
@Config(application = Application.class)
public class ChengETest extends PortalTestBase {

    /**
     * Only the outcome is kept: finishCheck sets finished, and failedCheck stores the message. The
     * start and process callbacks do nothing.
     */
    static class Back implements PaBack {
        String failed;
        boolean finished;

        public void startCheck() {
        }

        public void processCheck() {
        }

        public void finishCheck() {
            finished = true;
        }

        public void failedCheck(String msg) {
            failed = msg;
        }
    }

    /**
     * A fresh map is built on each call, so a test can remove keys without touching other tests;
     * this is the full set the accepted-order test sends.
     */
    private static HashMap<String, String> order() {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("sign", "c2lnbg==");
        m.put("orgvalue", "order=1");
        m.put("mobile", "13800000001");
        m.put("cstid", "9001");
        m.put("cstno", "ZNJ");
        m.put("notifyurl", "https://app.cityportal.example/chenge/notify");
        return m;
    }

    /** 校验信息 asset "file" 是 Base64 的 JSON, 列出模块自己的图片. */
    @Test
    public void integrityListNamesTheModuleImages() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        java.io.InputStream in = host.getAssets().open("file");
        // The asset is read whole and passed through Base64.a, and the checks look for the quoted
        // image paths in the resulting string.
        String json = new String(Base64.a(new String(in.readAllBytes())));
        assertTrue(json.contains("\"assets/images/logo-mini.png\""));
        assertTrue(json.contains("\"assets/images/loading_96.png\""));
    }

    /** 缺签名: 不发请求, 回调失败原因. */
    @Test
    public void missingSignIsRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChengE chengE = new ChengE(host, "ZNJ-APP", true);
        Back back = new Back();
        HashMap<String, String> m = order();
        // Only sign is removed, which ties the expected refusal message to that one field.
        m.remove("sign");
        chengE.start(back, m);
        assertEquals("未包含签名，不能处理该请求", back.failed);
    }

    /** 校验通过: 打开 ChengEActivity, 先显示"正在启动", 2 秒后换成网页. */
    @Test
    public void agentAcceptsAndOpensChengEScreen() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChengE chengE = new ChengE(host, "ZNJ-APP", true);
        final Back back = new Back();
        chengE.start(back, order());
        // The wait ends on either callback, within the default 15-second limit, so a refusal shows
        // up as a message rather than a timeout.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return back.finished || back.failed != null;
            }
        }));
        assertEquals(null, back.failed);
        // ChengE launches its screen for a result from the host. The request code and the type
        // extra are the values the test expects it to pass.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        assertEquals(512, started.intent.getIntExtra("type", 0));

        // Started activities are not launched automatically here, so the screen is built from the
        // captured intent.
        ChengEActivity screen = Robolectric.buildActivity(ChengEActivity.class, started.intent).setup().get();
        assertEquals("", ((TextView) screen.findViewById(R.id.pa_title)).getText().toString());
        Fragment pre = screen.getSupportFragmentManager().findFragmentByTag("init");
        assertTrue(pre instanceof PaPreFragment);
        // Advancing the main looper's clock by two seconds runs the delayed swap from the init
        // fragment to the web fragment.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("web"));
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("web") instanceof PaFragment);
        screen.onBackPressed();
        assertEquals(4096, shadowOf(screen).getResultCode());
    }

    /** 没有数据: 以 4098 结束. */
    @Test
    public void noDataFinishesWith4098() {
        Intent intent = new Intent();
        // setup runs create through resume, and by then the screen must already be finishing.
        ChengEActivity screen = Robolectric.buildActivity(ChengEActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(4098, shadowOf(screen).getResultCode());
    }
}
