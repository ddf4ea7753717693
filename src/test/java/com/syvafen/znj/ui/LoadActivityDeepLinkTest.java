/*
 * Checks that a gdmm-zld VIEW link is routed by the manifest to LoadActivity, which reads the
 * query parameters, starts the page they name and then finishes. Each test builds LoadActivity
 * with the link intent and inspects the next started intent. An outside link (linktype 0) opens
 * the in-app browser on the decoded linkurl, and a news link (linktype 1) opens MainActivity with
 * linkmodule and resourceid passed as extras. A link with no query at all must still end with the
 * activity finishing.
 */
package com.syvafen.znj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.ui.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * core-02: 外部链接 gdmm-zld://...?linktype=&linkurl=&linkmodule=&resourceid=&linkto= 打开
 * ui.LoadActivity, 它像广告一样跳到链接的页面, 不需要登录的就关掉自己.
 */
public class LoadActivityDeepLinkTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void outsideLinkOpensTheLinkedPage() {
        // The linkurl value is percent-encoded inside the query, while the browser intent's data
        // is expected in decoded form, so decoding happens somewhere between link and next screen.
        Uri link = Uri.parse("gdmm-zld://open?linktype=0&linkurl=http%3A%2F%2Fwww.cityportal.example%2Fh5%2Fdengmi.html");
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // 清单里 VIEW/BROWSABLE 的 gdmm-zld 过滤器把链接交给 ui.LoadActivity
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(LoadActivity.class.getName(), found.get(0).activityInfo.name);

        LoadActivity router = Robolectric.buildActivity(LoadActivity.class, view).setup().get();
        Intent next = CoreTests.nextStarted(app, 3000);

        assertNotNull(next);
        assertEquals(XweiBrowerActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.cityportal.example/h5/dengmi.html", next.getDataString());
        assertTrue(router.isFinishing());
    }

    @Test
    public void newsLinkOpensNewsTabAtItsCategory() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gdmm-zld://open?linktype=1&linkmodule=1&resourceid=2"));
        Robolectric.buildActivity(LoadActivity.class, view).setup();
        Intent next = CoreTests.nextStarted(app, 3000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // linkmodule=1 becomes the "tag" extra and resourceid=2 becomes the "itemId" extra, both
        // as strings.
        assertEquals("1", next.getStringExtra("tag"));
        assertEquals("2", next.getStringExtra("itemId"));
    }

    @Test
    public void linkWithoutQueryDoesNotCrash() {
        LoadActivity router = Robolectric.buildActivity(LoadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gdmm-zld://open"))).setup().get();
        // Running the main looper lets any finish that LoadActivity posted take effect before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(router.isFinishing());
    }
}
