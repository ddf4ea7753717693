package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.portal.PortalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * 启动程序（不是测试；名字不合 Surefire 的 include，普通 mvn test 不跑它）：
 * <pre>mvn -q test -Dtest=StartApp [-Dportal.data=自己的数据目录]</pre>
 * 起替身门户服务器，经 PackageManager 找到清单里的启动页（MAIN/LAUNCHER），在 Robolectric 里运行它，
 * 让启动页走完（版本检查、广告倒计时）交给下一页，然后打印屏幕上的视图树（类、id、位置、文字），
 * 并把首页存成 target/start-app.png。
 */
@org.junit.runner.RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** 等一页走完的时限（实际时间） */
    private static final long PAGE_TIMEOUT_MS = 60000;

    @Test
    public void start() throws Exception {
        PortalServer.start();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(app.getPackageName());
        // MATCH_ALL widens the query, and only the first match is used, so with several launcher
        // entries the returned order decides which activity runs.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
        if (found.isEmpty()) {
            throw new IllegalStateException("清单里没有 MAIN/LAUNCHER 的 Activity");
        }
        String launcher = found.get(0).activityInfo.name;
        System.out.println("[start] launcher: " + launcher);

        Activity activity = run(launcher, launch);
        // 启动页交给下一页（首页或手势解锁）；每一页都等它开出下一页或安定下来
        // （只跟着自己关掉的页走：首页不会关，停在它上面）
        long timeout = PAGE_TIMEOUT_MS;
        // Five is the hop limit; a chain of pages longer than that leaves the loop on whichever
        // page it reached.
        for (int i = 0; i < 5; i++) {
            Intent next = waitForNext(app, activity, timeout);
            // Stops when nothing was started, when the intent names no component to build, or when
            // the current page is still alive; a page that opens another without finishing stays
            // current, which is how the loop ends on the home page.
            if (next == null || next.getComponent() == null || !activity.isFinishing()) {
                break;
            }
            // The next page is built from the captured intent so its extras and action reach it.
            activity = run(next.getComponent().getClassName(), next);
            // From the second hop on, each page gets 3000 ms of real time instead of the full page
            // limit.
            timeout = 3000;
        }
        // 让首页把数据取回来画好
        settle(8000);

        System.out.println("[start] screen: " + activity.getClass().getName());
        layOut(activity);
        dump(activity.getWindow().getDecorView(), "");
        File png = new File("target/start-app.png");
        save(activity, png);
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }

    /**
     * setup() drives create, start, resume and visible, so the returned activity already has its
     * views inflated; a manifest name that does not load throws ClassNotFoundException.
     */
    private Activity run(String className, Intent intent) throws ClassNotFoundException {
        System.out.println("[start] running " + className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * 跑主线程（每轮让假时钟走 50ms，倒计时、延时消息因此会到期），直到 activity 开出下一页
     * 或结束（结束却没开页就返回 null），或过了时限。
     */
    private Intent waitForNext(Application app, Activity activity, long timeoutMs) throws InterruptedException {
        // The limit is wall-clock time, while each round moves the fake clock 50 ms; since every
        // round sleeps at least 20 ms, 60000 ms allows at most 3000 rounds, up to about 150 s of
        // fake time.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances the fake clock and runs every main-looper task that comes due,
            // which is what lets countdowns and delayed messages fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // page is seen once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Checked after the started intent so a page that starts the next one and finishes in
            // the same slice still hands over.
            if (activity.isFinishing()) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Each round advances 20 ms of fake time and sleeps 20 ms of real time, so fake time roughly
     * keeps pace with real time and work posted back from other threads gets run.
     */
    private void settle(long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** 按窗口大小量一遍、排一遍，让刚到的数据也在视图树里 */
    private void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Falls back to 720x1280 when the decor view was never sized, which is 360x640 dp at the
        // xhdpi density of 2 set in the configuration.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // Runs anything posted to the main looper during measure or layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dump(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws when the id has no resource entry, as with ids set
                // in code; the numeric id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        Rect r = new Rect();
        // The rect is in window coordinates and covers only the visible part, so clipped views
        // print smaller sizes than their layout.
        view.getGlobalVisibleRect(r);
        line.append(" [").append(r.left).append(',').append(r.top).append(' ')
                .append(r.width()).append('x').append(r.height()).append(']');
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Newlines become spaces so each view stays on one output line.
                line.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Same size fallback as layOut, so the picture matches the laid-out tree.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so areas nothing draws on are not transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The path is relative to the working directory; mkdirs creates target when it is missing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed in finally even when compress throws.
            out.close();
        }
    }
}
