/*
 * Exercises the message centre, the system-notice list, one notice's detail page and private chat.
 * The notice tests cover swipe-to-delete, retrying a page after a network failure, and a swipe
 * menu closing when its row view is recycled. The chat tests cover history order, sending text and
 * a photo, copying a line, an unknown message kind and a blank message. Tests that add messages
 * remove them in finally blocks, and every chat test ends with closeChat so the chat page's late
 * work cannot run in the next test.
 */
package com.syvafen.znj.ui.userinfo.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvafen.portal.CoreData;
import com.syvafen.portal.PortalData;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivityTest;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageDetailActivity;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageListActivity;
import com.syvafen.znj.ui.userinfo.news.message.moudle.MessageListDetailResponse;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.widget.swipemenu.SwipeMenuListView;
import com.syvafen.znj.widget.view.PullToRefreshListView;
import com.syvafen.znj.widget.view.PullToRefreshSwipeListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * FORUM-15 消息中心, FORUM-16 系统消息列表 (左滑删除), FORUM-17 一条系统消息, FORUM-18 私信 (会话列表, 聊天, 发文字和图片).
 */
public class UserNewsTest extends ForumTestBase {

    @Test
    public void messageCentreShowsLatestNoticeAndOpensBothLists() {
        // Logging in before the activity is built makes its requests run as user 1.
        login();
        Activity a = Robolectric.buildActivity(UserNewsMainActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Each click consumes its started intent with getNextStartedActivity, so the second
        // assertion sees only the second screen.
        assertTrue(waitShows(root, "您的订单已发货"));
        a.findViewById(R.id.linear_main).performClick();
        assertEquals(UserNewsListActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_my_msg).performClick();
        assertEquals(UserMessageListActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeListShowsNotices() {
        login();
        Activity a = Robolectric.buildActivity(UserNewsListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "您的订单已发货"));
        assertTrue(shows(root, "签到提醒"));
    }

    @Test
    public void swipeANoticeAndDeleteIt() {
        login();
        // addRecord returns the new id, which is used later to confirm this exact message was
        // deleted on the server.
        final String id = addRecord("messages", "id", "uid", "1", "title", "停水通知", "content", "明天上午停水.", "isRead", "0");
        Activity a = Robolectric.buildActivity(UserNewsListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "停水通知"));
        final SwipeMenuListView list = ((PullToRefreshSwipeListView) a.findViewById(R.id.news_main_listview)).getRefreshableView();
        // The scan covers every visible child; if more than one shows the title, the last match is
        // used.
        ViewGroup row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "停水通知")) {
                row = (ViewGroup) list.getChildAt(i);
            }
        }
        swipeLeft(list, row);
        // Child 0 is taken as the row content that the swipe shifts left. Child 1 holds the menu,
        // and its first child is the delete control clicked next.
        assertTrue(row.getChildAt(0).getTranslationX() < 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The wait first checks that the server record is gone and then that the list has dropped
        // the row. The seed notice still showing confirms only one row went.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records("messages", "id", id).isEmpty();
            }
        }));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows(list, "停水通知");
            }
        }));
        assertTrue(shows(root, "您的订单已发货"));
    }

    /** 系统消息上拉加载第二页时断网: 再上拉一次, 第二页 (最早的那条) 照样加载出来, 不跳过. */
    @Test
    public void noticePageThatFailedLoadsOnTheNextPullUp() {
        login();
        // Ten newer notices go on top, so the oldest seed notice arrives only with a later page.
        // The shared content marker lets the finally block remove all ten at once.
        for (int i = 1; i <= 10; i++) {
            addRecord("messages", "id", "uid", "1", "title", "通知" + i, "content", "翻页测试", "isRead", "1");
        }
        try {
            Activity a = Robolectric.buildActivity(UserNewsListActivity.class).setup().get();
            PullToRefreshSwipeListView ptr = (PullToRefreshSwipeListView) a.findViewById(R.id.news_main_listview);
            SwipeMenuListView lv = ptr.getRefreshableView();
            assertTrue(listHas(lv, "通知1"));
            server.routes.on("ecsMsgPushData/list", new Routes.Op() {
                public Object run(PortalServer.Req q, Routes.Route r) {
                    throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
                }
            });
            final String netError = a.getString(R.string.network_error);
            // The first pull fails with the network-error toast, and the routes are restored
            // before the second pull. The check after the loop passes only if the failed page is
            // requested again instead of being skipped.
            for (int n = 0; n < 2; n++) {
                LiveForumActivityTest.pullUp(ptr);
                if (n == 0) {
                    assertTrue(idleUntil(new Callable<Boolean>() {
                        public Boolean call() {
                            return netError.equals(ShadowToast.getTextOfLatestToast());
                        }
                    }));
                    server.routes.restoreStartRoutes();
                }
            }
            assertTrue(listHas(lv, "签到提醒"));
        } finally {
            PortalData.removeWhere("messages", "content", "翻页测试");
        }
    }

    /** 左滑露出删除的一行滚出屏幕, 这个行视图换给别的通知时菜单收起, 点删除不会删到别的通知. */
    @Test
    public void openMenuClosesWhenItsRowShowsAnotherNotice() {
        login();
        java.util.List<String> ids = new java.util.ArrayList<String>();
        // Eight extra unread notices make the list long enough that scrolling past its first row
        // reuses that row's view.
        for (int i = 0; i < 8; i++) {
            ids.add(addRecord("messages", "id", "uid", "1", "title", "停电通知" + i, "content", "检修.", "isRead", "0"));
        }
        try {
            Activity a = Robolectric.buildActivity(UserNewsListActivity.class).setup().get();
            assertTrue(waitShows(a.getWindow().getDecorView(), "停电通知7"));
            SwipeMenuListView list = ((PullToRefreshSwipeListView) a.findViewById(R.id.news_main_listview)).getRefreshableView();
            // The first data row's child index is the header count minus the first visible
            // position; at the top, with one header, that is child 1. The newest notice is
            // expected to be first.
            ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            assertTrue(shows(row, "停电通知7"));
            swipeLeft(list, row);
            assertTrue(row.getChildAt(0).getTranslationX() < 0);
            // 向上滚过这一行, 它被拿去显示下面的通知
            list.scrollListBy(row.getBottom() + 1);
            // It is the same view object, still attached and now showing another notice. A
            // translation back at 0 means its menu has closed.
            assertTrue(row.getParent() == list && !shows(row, "停电通知7"));
            assertEquals(0f, row.getChildAt(0).getTranslationX(), 0f);
        } finally {
            for (String id : ids) {
                com.syvafen.portal.PortalData.removeWhere("messages", "id", id);
            }
        }
    }

    @Test
    public void noticeDetailShowsTitleAndBody() {
        // No login is needed here; the detail page loads notice "2" from the msgid extra alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNewsDetailActivity.class);
        intent.putExtra("msgid", "2");
        Activity a = Robolectric.buildActivity(UserNewsDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "签到提醒"));
        assertTrue(shows(root, "今天还没有签到哦."));
    }

    @Test
    public void conversationListOpensTheChat() {
        login();
        Activity a = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "夫子庙老王"));
        assertTrue(shows(root, "好的，周六上午见"));
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.user_message_list);
        // Clicking the first conversation must open the chat with friendUid "2".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserMessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("friendUid"));
    }

    @Test
    public void chatShowsHistoryAndSendsText() {
        login();
        // The controller is kept, not just the activity, so closeChat can run the teardown
        // lifecycle at the end.
        ActivityController<UserMessageDetailActivity> c = chatWithUser2();
        Activity a = c.get();
        View root = a.getWindow().getDecorView();
        assertTrue(listHas(chatList(a), "你好，自行车还在吗？"));
        final EditText input = (EditText) a.findViewById(R.id.et_input_content);
        input.setText("周六见");
        // The sequence is: the message reaches the server, then the input clears, then the
        // refetched list contains it.
        a.findViewById(R.id.iv_send_msg).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqmessages", "content", "周六见").isEmpty();
            }
        }));
        // 发送成功后输入框清空, 重新取回的最新一页里有这条 (输入框里的字不算)
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return input.getText().length() == 0;
            }
        }));
        assertTrue(listHas(((PullToRefreshListView) a.findViewById(R.id.user_message_list)).getRefreshableView(), "周六见"));
        // 从旧到新: 历史在上, 刚发的在最下面
        java.util.List<String> lines = chatLines(a);
        // chatLines keeps adapter order, so the last entry is the newest text message.
        assertEquals("周六见", lines.get(lines.size() - 1));
        assertTrue(lines.indexOf("你好，自行车还在吗？") < lines.indexOf("好的，周六上午见"));
        closeChat(c);
    }

    /** 聊天列表里的文字私信, 按显示的顺序. */
    private static java.util.List<String> chatLines(Activity a) {
        // Only MessageListBean items of type 1 (text) are collected; images and any other adapter
        // items are skipped.
        android.widget.ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.user_message_list)).getRefreshableView().getAdapter();
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            if (o instanceof MessageListDetailResponse.DataBean.MessageListBean
                    && ((MessageListDetailResponse.DataBean.MessageListBean) o).getType() == 1) {
                out.add(((MessageListDetailResponse.DataBean.MessageListBean) o).getContent());
            }
        }
        return out;
    }

    @Test
    public void longPressOnAChatLineCopiesIt() {
        login();
        ActivityController<UserMessageDetailActivity> c = chatWithUser2();
        Activity a = c.get();
        final View root = a.getWindow().getDecorView();
        assertTrue(listHas(chatList(a), "你好，自行车还在吗？"));
        // 屏幕上的一行字: 长按它 (落在包着它的 rl_content 上) -> "复制"
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownLine(root) != null;
            }
        }));
        android.widget.TextView line = shownLine(root);
        ((View) line.getParent()).performLongClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_copy).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the line's text with surrounding whitespace trimmed.
        assertEquals(line.getText().toString().trim(), String.valueOf(clip.getText()));
        closeChat(c);
    }

    private static PullToRefreshListView chatListView(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.user_message_list);
    }

    private static android.widget.ListView chatList(Activity a) {
        return chatListView(a).getRefreshableView();
    }

    /** 屏幕上一行文字私信的字 (tv_content). */
    private static android.widget.TextView shownLine(View v) {
        // The search is depth-first and returns the first shown, non-empty tv_content in child
        // order, or null. The ViewGroup check in the loop condition means a leaf view skips the
        // loop.
        if (v.getId() == R.id.tv_content && v.isShown() && ((android.widget.TextView) v).getText().length() > 0) {
            return (android.widget.TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.TextView t = shownLine(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }


    @Test
    public void chatSendsAPhotoFromTheAlbum() throws Exception {
        login();
        ActivityController<UserMessageDetailActivity> c = chatWithUser2();
        Activity a = c.get();
        assertTrue(listHas(chatList(a), "你好，自行车还在吗？"));
        // 选图按钮 -> 弹框 "从相册选择" -> 相册页
        a.findViewById(R.id.iv_choose_image).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture).performClick();
        assertEquals(LocalAlbum.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 相册页选好一张 (压缩后的图留在 Bimp.recList), 回到聊天页
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_photo.jpg");
        // A real 32×24 JPEG is written with the JVM's ImageIO, so the upload has an actual file to
        // read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ImgCompressItem picked = new ImgCompressItem();
        picked.setPath(jpg.getAbsolutePath());
        picked.setFileName(jpg.getName());
        // Bimp.recList is a static list. Clearing it first keeps picks left by other tests from
        // being sent along.
        Bimp.recList.clear();
        Bimp.recList.add(picked);
        // Pausing and resuming stands in for returning from the album page, and the chat page then
        // sends the picked image.
        c.pause().resume();
        // 一张图一条图片私信
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqmessages", "type", "2", "receiver", "2").isEmpty();
            }
        }));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "图片发送成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // 重新取回的一页里有这张图 (内容是上传后的图片地址)
        final String url = str(records("sqmessages", "type", "2", "receiver", "2").get(0), "content");
        assertTrue(url.startsWith("https://"));
        final android.widget.ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.user_message_list))
                .getRefreshableView().getAdapter();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < ad.getCount(); i++) {
                    Object o = ad.getItem(i);
                    if (o instanceof MessageListDetailResponse.DataBean.MessageListBean
                            && ((MessageListDetailResponse.DataBean.MessageListBean) o).getType() == 2
                            && url.equals(((MessageListDetailResponse.DataBean.MessageListBean) o).getContent())) {
                        return true;
                    }
                }
                return false;
            }
        }));
        closeChat(c);
    }

    /**
     * 聊天页关掉再进下一个测试: 否则它晚到的应答和滚动还在下一个测试里 (那时已是另一个应用和 uid)
     * 重排列表, 行的类型随 uid 变, 复用的行对不上 ViewHolder.
     */
    private static void closeChat(ActivityController<UserMessageDetailActivity> c) {
        // Teardown follows the normal lifecycle order, then the looper is drained so queued
        // callbacks run now instead of in the next test.
        c.pause().stop().destroy();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** 私信里有一条既不是文字也不是图片的 (type 3): 聊天页照常打开, 显示文字私信. */
    @Test
    public void chatWithAnUnknownKindOfMessageOpens() {
        login();
        // A type-3 message from user 2 to user 1 is added to the seed; the page must still open
        // and show the text history.
        java.util.Map<String, String> m = new java.util.HashMap<String, String>();
        m.put("sender", "2");
        m.put("receiver", "1");
        m.put("type", "3");
        m.put("content", "语音");
        m.put("createTime", "1765855000");
        CoreData.add("sqmessages", m);
        try {
            ActivityController<UserMessageDetailActivity> c = chatWithUser2();
            assertTrue(waitShows(c.get().getWindow().getDecorView(), "好的，周六上午见"));
            closeChat(c);
        } finally {
            // The cleanup removes every type-3 message, including this one.
            PortalData.removeWhere("sqmessages", "type", "3");
        }
    }

    @Test
    public void blankChatMessageIsNotSent() {
        login();
        ActivityController<UserMessageDetailActivity> c = chatWithUser2();
        Activity a = c.get();
        assertTrue(listHas(chatList(a), "你好，自行车还在吗？"));
        // The count is taken before sending. A whitespace-only input must produce the
        // empty-content toast and leave the count unchanged.
        int before = records("sqmessages").size();
        ((EditText) a.findViewById(R.id.et_input_content)).setText("   ");
        a.findViewById(R.id.iv_send_msg).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, records("sqmessages").size());
        closeChat(c);
    }

    /** 和用户 2 的私信页 (消息列表点那一行打开的就是它, 见上面的测试). */
    private static ActivityController<UserMessageDetailActivity> chatWithUser2() {
        // Only the friendUid extra is set, the same value the conversation list passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageDetailActivity.class);
        intent.putExtra("friendUid", "2");
        return Robolectric.buildActivity(UserMessageDetailActivity.class, intent).setup();
    }

    /** 向左滑这一行, 露出删除按钮. */
    private static void swipeLeft(SwipeMenuListView list, ViewGroup row) {
        // y is the row's vertical centre in list coordinates, and x starts 10 px from the right
        // edge. The events go through the list's dispatchTouchEvent, so its own swipe handling
        // responds as it would to a finger. The finger travels 40 px and then 300 px to the left,
        // 20 ms apart, before lifting.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
