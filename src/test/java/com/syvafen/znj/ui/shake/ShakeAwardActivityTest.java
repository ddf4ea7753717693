/*
 * Drives the shake-for-a-prize screen through a shadow accelerometer and checks what each shake
 * produces. open() builds the activity, and the shadow sensor manager gets an accelerometer before
 * the activity starts. Phone.shake then pushes one reading to the registered listeners. After each
 * shake the main looper is advanced and idleUntil waits for a dialog or a toast. The tests cover a
 * won coupon, a shake below the threshold, a user without real-name verification, and a server
 * error on the eligibility check that still allows a second attempt.
 */
package com.syvafen.znj.ui.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.shake.dialog.ColorDialog2;
import com.syvafen.znj.ui.userinfo.balance.MoneyLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 摇一摇 (USER-46): 加速度传感器的一次摇动过了阈值, 先查资格再要奖品; 中奖的券在中奖框里显示.
 */
public class ShakeAwardActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the activity under test, its SensorManager and the shadow accelerometer, so that
     * shake() can address the same sensor the activity listens to.
     */
    private static class Phone {
        ShakeAwardActivity activity;
        SensorManager sensors;
        Sensor accelerometer;

        /**
         * Sends one reading with the current nanoTime timestamp. Only x varies, and z stays at
         * 9.8, which is about gravity. The tests count 25 as a shake and expect 12 to be ignored.
         */
        void shake(float x) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(System.nanoTime())
                    .setValues(new float[]{x, 0f, 9.8f}).build());
        }
    }

    /** 起动摇一摇页, 手机带加速度传感器. */
    private Phone open() {
        // The goodsId extra "1" goes in with create(). The remaining lifecycle steps wait until
        // the accelerometer exists.
        ActivityController<ShakeAwardActivity> c = Robolectric.buildActivity(ShakeAwardActivity.class,
                new Intent(app, ShakeAwardActivity.class).putExtra("goodsId", "1")).create();
        Phone p = new Phone();
        p.activity = c.get();
        p.sensors = (SensorManager) p.activity.getSystemService(Context.SENSOR_SERVICE);
        p.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added between create and start, so it is present for start, postCreate and
        // resume. A lookup in one of those steps would find nothing if the sensor were added after
        // resume.
        shadowOf(p.sensors).addSensor(p.accelerometer);
        c.start().postCreate(null).resume().visible();
        return p;
    }

    @Test
    public void shakeWinsACoupon() {
        MoneyLogin.asUser2(app);
        Phone p = open();
        p.shake(25f);
        // Advances the paused main looper by two seconds so delayed work posted after the shake
        // runs before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ColorDialog2 && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        Dialog d = ShadowDialog.getLatestDialog();
        // The won coupon's amount is read from the prize dialog's money view.
        assertEquals("￥5", ((TextView) d.findViewById(R.id.color_dialog2_money)).getText().toString());
    }

    /** 晃动没过阈值不算; 没实名认证的人过了阈值也只得到认证提示, 没有奖品. */
    @Test
    public void weakShakeIgnoredAndRealNameNeeded() {
        MoneyLogin.asUser1(app);
        Phone p = open();
        // The latest dialog is remembered so the test can show that the weak shake adds none.
        Dialog before = ShadowDialog.getLatestDialog();
        p.shake(12f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time the latest dialog is still the same one, so the weak
        // shake was ignored.
        assertEquals(before, ShadowDialog.getLatestDialog());

        p.shake(25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        }));
        // A dialog does appear for this user, but it is not the prize dialog, so nothing was
        // awarded.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ColorDialog2);
    }

    /** 资格检查答服务器错误 500: 提示之后还能再摇, 再摇一次又去查资格. */
    @Test
    public void serverErrorOnCheckLetsUserShakeAgain() {
        MoneyLogin.asUser2(app);
        final AtomicInteger checks = new AtomicInteger();
        // Each eligibility check is counted and then fails with code 500. The counter tells
        // whether a later shake reaches the server again.
        server.routes.on("shake/check", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                checks.incrementAndGet();
                throw new PortalServer.Fail("500", "服务器错误");
            }
        });
        Phone p = open();
        p.shake(25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("返回码500，服务段错误");
            }
        }));

        // A second shake after the error toast has to trigger a new check, which raises the count
        // to 2.
        p.shake(25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("又查了一次资格", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return checks.get() == 2;
            }
        }));
    }
}
