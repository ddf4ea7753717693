package com.syvafen.znj.ui.userinfo.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageDetailActivity;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * FORUM-15 消息中心, FORUM-16 系统消息列表, FORUM-17 一条系统消息, FORUM-18 私信 (会话列表, 聊天, 发文字).
 */
public class UserNewsTest extends ForumTestBase {

    @Test
    public void messageCentreShowsLatestNoticeAndOpensBothLists() {
        login();
        Activity a = Robolectric.buildActivity(UserNewsMainActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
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
    public void noticeDetailShowsTitleAndBody() {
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
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserMessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("friendUid"));
    }

    @Test
    public void chatShowsHistoryAndSendsText() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageDetailActivity.class);
        intent.putExtra("friendUid", "2");
        Activity a = Robolectric.buildActivity(UserMessageDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "你好，自行车还在吗？"));
        ((EditText) a.findViewById(R.id.et_input_content)).setText("周六见");
        a.findViewById(R.id.iv_send_msg).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqmessages", "content", "周六见").isEmpty();
            }
        }));
        assertTrue(waitShows(root, "周六见"));
    }

    @Test
    public void blankChatMessageIsNotSent() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageDetailActivity.class);
        intent.putExtra("friendUid", "2");
        Activity a = Robolectric.buildActivity(UserMessageDetailActivity.class, intent).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "你好，自行车还在吗？"));
        int before = records("sqmessages").size();
        ((EditText) a.findViewById(R.id.et_input_content)).setText("   ");
        a.findViewById(R.id.iv_send_msg).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, records("sqmessages").size());
    }
}
