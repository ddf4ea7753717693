/*
 * Covers CommentListActivity in two modes. With ttype "news", the extras fill the header, a posted
 * comment shows in the list, and it is stored in "ordercomments". With other ttype values,
 * comments go to "tcomments". Each test opens the screen directly, sets the edit text and clicks
 * send, then polls rowShows until the text appears. rowShows builds every data row from the list's
 * adapter and searches its views. The logout method after each test clears the cookie and uid.
 */
package com.syvafen.znj.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * core-21 新闻的全部评论 (CommentListActivity): 程序里没有页面打开它 (新闻详情页的脚本里还留着
 * commentList(), 但页面不调用它, JS 接口也没有这个方法), 所以像新闻详情会做的那样直接带 extras 打开.
 * (回复某条评论的输入框由 replyClick 打开, 但列表的适配器从不调用回复回调, 所以回复走不到.)
 */
public class CommentListActivityTest extends PortalTestBase {

    /** 本测试自己的新闻 id, 别的测试的评价不会混进来 */
    private static final String ITEM = "9021";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        LoginUtil.clearCookie(app);
        ZNJApplication.getInstance().uid = "";
    }

    /**
     * The title and author extras are shown in the header. ITEM keeps this test's stored comments
     * apart from those of other tests.
     */
    private CommentListActivity open() {
        Intent i = new Intent(app, CommentListActivity.class);
        i.putExtra("ttype", "news");
        i.putExtra("itemid", ITEM);
        i.putExtra("news_title", "秦淮灯会即将亮灯");
        i.putExtra("news_time", "2026-12-16");
        i.putExtra("author", "城市头条");
        return Robolectric.buildActivity(CommentListActivity.class, i).setup().get();
    }

    @Test
    public void postedCommentIsStoredAndListed() {
        CoreTests.login(app);
        final CommentListActivity a = open();
        assertEquals("秦淮灯会即将亮灯", ((TextView) a.findViewById(R.id.news_title)).getText().toString());
        assertEquals("城市头条", ((TextView) a.findViewById(R.id.news_author)).getText().toString());

        ((EditText) a.findViewById(R.id.send_comment_edittext)).setText("今年的灯组很好看");
        a.findViewById(R.id.send_comment_button).performClick();

        // Waits for the row first; the toast and the cleared field are checked only after the
        // round trip is done.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowShows(a, "今年的灯组很好看");
            }
        }));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.send_comment_edittext)).getText().toString());
        // Reads the ttype field of the record stored under ITEM, proving the comment was saved in
        // news mode.
        assertEquals("news", PortalData.find("ordercomments", "itemid", ITEM, "ttype"));
    }

    /** 以反斜杠结尾的评论照样列出. */
    @Test
    public void commentEndingInBackslashIsListed() {
        CoreTests.login(app);
        final CommentListActivity a = open();
        ((EditText) a.findViewById(R.id.send_comment_edittext)).setText("灯组在中华门\\");
        a.findViewById(R.id.send_comment_button).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowShows(a, "灯组在中华门\\");
            }
        }));
    }

    @Test
    public void loggedOutPostOpensLoginAndSendsNothing() {
        // Not logged in: sending must start the login screen.
        CommentListActivity a = open();
        ((EditText) a.findViewById(R.id.send_comment_edittext)).setText("没有登录的评论");
        a.findViewById(R.id.send_comment_button).performClick();

        Intent next = CoreTests.nextStarted(app, 2000);
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The condition is always false, so this only lets 300 ms pass under idleUntil. Any
        // request wrongly sent gets time to reach the server before the count is checked, and the
        // false result is ignored on purpose.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 300);
        assertEquals(0, PortalData.count("ordercomments", "content", "没有登录的评论"));
        assertFalse(rowShows(a, "没有登录的评论"));
    }

    /** 不是新闻的评论 (ttype 其它) 走 tcomment 接口: 列出这一类的评论, 发一条后列表里有它. */
    @Test
    public void topicCommentsListAndPost() {
        CoreTests.login(app);
        // No itemid or news extras; ttype "topic" alone selects the other mode.
        Intent i = new Intent(app, CommentListActivity.class);
        i.putExtra("ttype", "topic");
        final CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, i).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // This row comes from the seeded topic comments, so the list has loaded before the
                // post.
                return rowShows(a, "灯会那天地铁加开班次吗?");
            }
        }));

        ((EditText) a.findViewById(R.id.send_comment_edittext)).setText("会的, 加开到零点");
        a.findViewById(R.id.send_comment_button).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowShows(a, "会的, 加开到零点");
            }
        }));
        assertEquals("topic", PortalData.find("tcomments", "content", "会的, 加开到零点", "ttype"));
        // No to_commid is stored, so the comment was saved as a top-level post.
        assertEquals(null, PortalData.find("tcomments", "content", "会的, 加开到零点", "to_commid"));
    }

    /**
     * Returns false when the adapter is null or empty, so it is safe to poll before the list has
     * loaded.
     */
    static boolean rowShows(CommentListActivity a, String text) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.event_comment_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The header the list wraps in reports a negative view type (the header-or-footer
            // type), and rendering it through getView would not give a comment row.
            if (adapter.getItemViewType(i) < 0) {
                continue; // 下拉头
            }
            if (CommonAdUtilTest.hasText(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }
}
