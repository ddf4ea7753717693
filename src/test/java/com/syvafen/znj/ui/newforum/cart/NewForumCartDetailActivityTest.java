package com.syvafen.znj.ui.newforum.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.ForumTestBase;

import org.junit.Ignore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * FORUM-08 读帖子和评论, 点赞; FORUM-09 评论; 服务器参数异常时关闭.
 */
public class NewForumCartDetailActivityTest extends ForumTestBase {

    private static Intent topic(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewForumCartDetailActivity.class);
        intent.putExtra("postId", postId);
        return intent;
    }

    @Test
    public void topicShowsContentAndComments() {
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("2")).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "味道很正宗"));
        assertTrue(shows(root, "老门东新开了一家鸭血粉丝汤"));
        // 评论 (带前 2 条回复) 在帖子头部下面, 屏幕外: 查列表的数据
        android.widget.ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(list, "周六去吃过，确实好吃！"));
        assertTrue(listHas(list, "下次一起去"));
    }

    @Test
    public void likeIsStoredAndCounted() {
        login();
        final int before = Integer.parseInt(field("sqposts", "praiseNum", "id", "3"));
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("3")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "下班从新街口到鼓楼"));
        a.findViewById(R.id.topic_detail_zan_btn_iv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqpraises", "postId", "3", "uid", "1").isEmpty();
            }
        }));
        assertEquals(before + 1, Integer.parseInt(field("sqposts", "praiseNum", "id", "3")));
    }

    @Test
    public void commentIsSavedThroughTheReplyGate() {
        login();
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("3")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "下班从新街口到鼓楼"));
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        ((EditText) a.findViewById(R.id.gb_topic_et_reply)).setText("我一般走地铁");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqcomments", "postId", "3", "content", "我一般走地铁").isEmpty();
            }
        }));
        assertEquals("1", field("sqcomments", "uid", "postId", "3", "content", "我一般走地铁"));
    }

    @Test
    public void emptyCommentIsRefused() {
        login();
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("3")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "下班从新街口到鼓楼"));
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "评论最少需1个字".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
    }

    @Test
    public void unknownVisibilityClosesTheTopic() {
        setField("sqposts", "seeLevel", "1", "id", "2");
        setField("sqposts", "canReply", "1", "id", "2");
        try {
            final Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("2")).setup().get();
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null
                            && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "帖子参数异常");
                }
            }));
        } finally {
            setField("sqposts", "seeLevel", null, "id", "2");
            setField("sqposts", "canReply", null, "id", "2");
        }
    }
}
