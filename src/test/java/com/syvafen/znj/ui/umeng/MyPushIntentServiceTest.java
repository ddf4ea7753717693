/*
 * Calls MyPushIntentService.onMessage directly and checks its two outcomes. The outcome depends on
 * whether the fake process list marks the app as foreground or background. In the foreground, a
 * prompt activity starts, and its OK button opens the browser activity on the pushed link. In the
 * background, a notification appears whose tap starts LoadActivity with the raw message in "msg".
 * A body that is not JSON still produces a notification, and its prompt simply closes.
 */
package com.syvafen.znj.ui.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.ui.load.LoadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * core-15 推送: 程序在前台时弹出提示页, "确定" 打开推送指的页面; 在后台时发系统通知, 点通知打开启动页
 * (带着消息, 启动页交给主界面去打开).
 */
public class MyPushIntentServiceTest extends PortalTestBase {

    /**
     * A JSON push whose body has a title, a text and a custom block with the link fields the
     * service reads.
     */
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{"
            + "\"title\":\"在楼下\",\"text\":\"新春红包今晚开抢\",\"custom\":{\"linktype\":\"0\","
            + "\"linkurl\":\"http://www.cityportal.example/h5/hongbao.html\",\"linkto\":\"001\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the shadow ActivityManager's only running process to this package, marked foreground or
     * background. Then it builds the service and delivers MESSAGE under the "body" extra.
     */
    private void receive(boolean foreground) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.processName = app.getPackageName();
        me.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
        service.onMessage(service, new Intent().putExtra("body", MESSAGE));
    }

    @Test
    public void pushWhileOpenAsksThenOpensItsPage() {
        receive(true);
        // nextStarted is called with 2000, and the test treats a null result as no start
        // happening.
        Intent prompt = CoreTests.nextStarted(app, 2000);
        assertNotNull(prompt);
        assertEquals(HandlerPushActivity.class.getName(), prompt.getComponent().getClassName());

        HandlerPushActivity a = Robolectric.buildActivity(HandlerPushActivity.class, prompt).setup().get();
        assertEquals("新春红包今晚开抢", ((TextView) a.findViewById(R.id.tv_notice_msg)).getText().toString());
        a.findViewById(R.id.btn_notice_dialog_ok).performClick();

        Intent web = CoreTests.nextStarted(app, 2000);
        assertNotNull(web);
        assertEquals(XweiBrowerActivity2.class.getName(), web.getComponent().getClassName());
        // The browser intent carries the pushed link as its data URI.
        assertEquals("http://www.cityportal.example/h5/hongbao.html", web.getDataString());
    }

    @Test
    public void pushInBackgroundPostsNotificationThatOpensTheApp() {
        receive(false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under id 0x0a01.
        Notification n = shadowOf(nm).getNotification(0x0a01);
        assertNotNull(n);
        assertEquals("在楼下", shadowOf(n).getContentTitle().toString());
        assertEquals("新春红包今晚开抢", shadowOf(n).getContentText().toString());

        // The content intent is unwrapped to the intent it was built from. That intent has to open
        // LoadActivity and carry the unparsed message.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MESSAGE, open.getStringExtra("msg"));
    }

    /** 推送内容不是 JSON: 在后台时照样发通知 (正文是推送内容), 在前台时提示页点 "确定" 就关掉. */
    @Test
    public void plainTextPushStillNotifiesAndItsPromptCloses() {
        String body = "新春红包今晚开抢";
        // Same setup as receive(false), but with a plain-text body.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.processName = app.getPackageName();
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
        service.onMessage(service, new Intent().putExtra("body", body));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0x0a01);
        assertNotNull(n);
        // With no JSON to parse, the whole body serves as both the notification text and the "msg"
        // extra.
        assertEquals(body, shadowOf(n).getContentText().toString());
        assertEquals(body, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));

        // The prompt is started by hand with the plain text, and OK has to finish it instead of
        // opening a page.
        Intent prompt = new Intent(app, HandlerPushActivity.class).putExtra("msg", body);
        HandlerPushActivity a = Robolectric.buildActivity(HandlerPushActivity.class, prompt).setup().get();
        a.findViewById(R.id.btn_notice_dialog_ok).performClick();
        org.junit.Assert.assertTrue(a.isFinishing());
    }
}
