/*
 * Robolectric tests for the splash screen. The screen shows an ad with a skip countdown and then
 * opens home. A tapped ad opens its article by way of home. A stored gesture password with a uid
 * sends the user to the unlock screen instead. A missing ad picture or a non-JSON push message
 * leads straight home, and leaving during the countdown opens nothing. Started activities are read
 * through CoreTests.nextStarted with a timeout, and teardown clears the gesture and uid.
 */
package com.syvafen.znj.ui.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.news.activity.NewsDetailActivity;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * core-01: 启动页先查版本, 再取 15 号广告位, 显示广告和"Ns 跳过"倒计时, 倒计时完了进首页;
 * 存了手势密码时改进手势解锁页.
 */
public class LoadActivityTest extends PortalTestBase {

    /**
     * JUnit creates a new instance for each test, so this field is read afresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearGesture() {
        // Reset after every test; a stored gesture or uid would otherwise send later tests to the
        // unlock screen.
        SharedPreferencesUtil.setGesturePassWord(app, "");
        ZNJApplication.getInstance().uid = "";
    }

    @Test
    public void splashAdCountsDownThenOpensHome() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        final TextView timer = (TextView) splash.findViewById(R.id.timer_textview);

        assertTrue("广告图和倒计时出来", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The countdown counts as shown once its view is visible and its text contains the
                // skip word.
                return timer.getVisibility() == View.VISIBLE && timer.getText().toString().contains("跳过");
            }
        }));
        // 种子广告 showtime 为 3 秒
        Intent next = CoreTests.nextStarted(app, TIMEOUT_MS);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** 点启动页广告 (秦淮灯会开幕): 倒计时停下, 先进首页, 首页再打开广告链接的新闻 (秦淮灯会即将亮灯). */
    @Test
    public void tappedSplashAdOpensItsArticleAfterHome() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        final TextView timer = (TextView) splash.findViewById(R.id.timer_textview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return timer.getVisibility() == View.VISIBLE;
            }
        }));
        // Tapping the ad image must start home within 2000 ms, without waiting for the countdown
        // to finish.
        splash.findViewById(R.id.load_imageview).performClick();

        Intent home = CoreTests.nextStarted(app, 2000);
        assertNotNull("点了广告马上进首页", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home has to be built and set up because the article is started by home, not by the
        // splash screen.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent article = CoreTests.nextStarted(app, TIMEOUT_MS);
        assertNotNull("首页打开广告链接的页面", article);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "秦淮灯会即将亮灯".equals(((TextView) news.findViewById(R.id.news_title_tv)).getText().toString());
            }
        }));
    }

    @Test
    public void storedGesturePasswordOpensUnlockPage() {
        // Both a uid and a stored gesture are set before the splash screen starts; clearGesture
        // removes both afterwards.
        ZNJApplication.getInstance().uid = "1";
        SharedPreferencesUtil.setGesturePassWord(app, "01258");

        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent next = CoreTests.nextStarted(app, TIMEOUT_MS);

        assertNotNull(next);
        assertEquals(GesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The defaults -1 and false mean a missing extra fails these checks instead of passing by
        // accident.
        assertEquals(2, next.getIntExtra("intent.gesture.pwd.key", -1));
        assertTrue(next.getBooleanExtra("isLoadActivity", false));
        assertTrue(splash.isFinishing());
    }

    /** 广告没有图片时不停在闪屏上, 直接进首页. */
    @Test
    public void adWithoutPictureGoesStraightHome() {
        goesStraightHomeWithoutAdPicture(null);
    }

    /** 广告没有图片时, 用 open 打开的启动页 (null: 从桌面点开) 直接进首页. */
    private void goesStraightHomeWithoutAdPicture(Intent open) {
        // setWhere returns the previous imgurl value. The finally block restores it even if an
        // assertion fails, so other tests still see the ad picture.
        String picture = com.syvafen.portal.CoreData.setWhere("ads", "advname", "秦淮灯会开幕", "imgurl", "");
        try {
            // A null intent builds the activity as if it were opened from the launcher.
            LoadActivity splash = Robolectric.buildActivity(LoadActivity.class, open).setup().get();
            Intent next = CoreTests.nextStarted(app, TIMEOUT_MS);
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            com.syvafen.portal.CoreData.setWhere("ads", "advname", "秦淮灯会开幕", "imgurl", picture);
        }
    }

    /** 倒计时中按返回离开启动页: 倒计时不再接着打开首页. */
    @Test
    public void backDuringCountdownDoesNotOpenHomeLater() {
        org.robolectric.android.controller.ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class).setup();
        final TextView timer = (TextView) c.get().findViewById(R.id.timer_textview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return timer.getVisibility() == View.VISIBLE;
            }
        }));
        // Back is pressed and then the full lifecycle is torn down. Waiting 5000 ms must yield no
        // started activity, so the countdown cannot open home after destroy.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        org.junit.Assert.assertNull(CoreTests.nextStarted(app, 5000));
    }

    /** 通知带来的消息不是 JSON 时, 启动页照常进首页. */
    @Test
    public void pushMessageThatIsNotJsonStillOpensHome() {
        // A non-JSON "msg" extra is combined with the picture-less ad, so home is expected right
        // away.
        goesStraightHomeWithoutAdPicture(new Intent(app, LoadActivity.class).putExtra("msg", "新春红包今晚开抢"));
    }
}
