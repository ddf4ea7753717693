/*
 * Checks that the call-state listener registered at startup sends the radio service a pause
 * command (flag 1) when a call rings or is answered, and nothing when the line goes idle.
 * radioCommand drains the shadow's started-service queue and returns the first intent aimed at the
 * radio service.
 */
package com.syvafen.znj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.syvafen.znj.ui.broadcast.MediaPlayerQingningService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * core-04 来电时电台自己暂停: 程序启动时登记的来电监听, 铃响或接听都让电台服务收到 flag=1 (暂停).
 */
public class ZNJApplicationTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent radioCommand() {
        Intent i;
        // Each call removes one entry from the queue, so services for other components are dropped
        // on the way and an earlier radio command cannot be seen twice.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && MediaPlayerQingningService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void ringingAndAnsweringPauseTheRadio() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Draining here means later calls only see intents caused by the call-state changes below.
        radioCommand(); // 启动时已有的, 不算

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "02584000000");
        Intent pause = radioCommand();
        assertNotNull(pause);
        assertEquals("com.syvafen.qingningfm.service.music.meidaplayerqingning", pause.getAction());
        assertEquals(1, pause.getIntExtra("flag", 0));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "02584000000");
        assertEquals(1, radioCommand().getIntExtra("flag", 0));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Going idle must queue no radio command at all, so the drain returns null.
        assertEquals(null, radioCommand());
    }
}
