/*
 * Opens forum screens the way an external gdmm-zld link would. openLink starts LoadActivity with
 * the link, takes the next started intent, checks its target class and builds that activity from
 * it. One test waits for the board's pinned post to render, then checks that clicking it starts
 * the post detail with its postId. The other test binds the player service first, opens a topic
 * page and checks the sort popup behind its title.
 */
package com.syvafen.znj.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.LoadActivity;
import com.syvafen.znj.ui.broadcast.MediaPlayerQingningService;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 外部链接打开的论坛页面上的小部件: core-33 版块的置顶帖 (点开帖子), core-36 话题页标题的排序选项.
 */
public class ForumWidgetsTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 外部链接 gdmm-zld://open?... 经 ui.LoadActivity 打开的下一个页面. */
    private Activity openLink(String query, Class<? extends Activity> expected) {
        // The query is appended to the fixed scheme prefix, so callers pass only the key=value
        // pairs such as linktype and resourceid.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gdmm-zld://open?" + query));
        Robolectric.buildActivity(LoadActivity.class, link).setup();
        // LoadActivity does the routing; nextStarted is given up to 5000 to report the intent it
        // starts, and a null result fails the assert below.
        Intent next = CoreTests.nextStarted(app, 5000);
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void boardShowsPinnedPostThatOpensThePost() {
        Activity board = openLink("linktype=1&linkmodule=4&resourceid=1&linkto=1", ForumModuleDetailActivity.class);
        final View pinned = board.findViewById(R.id.forum_detail_post_container);
        // The row is looked up inside the polled condition and kept in a one-element array,
        // because it exists only once the pinned-post list has loaded.
        final View[] row = new View[1];
        assertTrue("置顶帖显示出来", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                row[0] = MainActivityTest.clickableWith(pinned, "版规：文明发言");
                return row[0] != null;
            }
        }));

        row[0].performClick();
        Intent post = CoreTests.nextStarted(app, 5000);
        assertNotNull(post);
        assertEquals(NewForumCartDetailActivity.class.getName(), post.getComponent().getClassName());
        // getStringExtra returns the id only if it was put as a String, hence the comparison with
        // "1".
        assertEquals("1", post.getStringExtra("postId"));
    }

    @Test
    public void topicTitleOffersDefaultAndReverseSort() {
        // 话题页绑定后台播放服务: 系统替应用启动并绑定它 (Robolectric 要先登记服务的 binder)
        MediaPlayerQingningService player = Robolectric.setupService(MediaPlayerQingningService.class);
        // onBind(null) supplies the binder that bindService calls for this component receive.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerQingningService.class), player.onBind(null));
        Activity topic = openLink("linktype=1&linkmodule=22&resourceid=2", GbForumDetailActivity.class);

        // Clicking the center of the title opens the sort popup, which is read as the app's latest
        // popup window.
        topic.findViewById(R.id.common_title_center_text_fl).performClick();
        PopupWindow sort = shadowOf(app).getLatestPopupWindow();
        assertNotNull(sort);
        assertTrue(sort.isShowing());
        assertEquals("默认排序", ((TextView) sort.getContentView().findViewById(R.id.gb_default_tv)).getText().toString());
        assertEquals("倒序排序", ((TextView) sort.getContentView().findViewById(R.id.gb_daoxu_tv)).getText().toString());

        sort.getContentView().findViewById(R.id.gb_daoxu_tv).performClick();
        // Choosing a sort closes the popup.
        assertFalse(sort.isShowing());
    }
}
