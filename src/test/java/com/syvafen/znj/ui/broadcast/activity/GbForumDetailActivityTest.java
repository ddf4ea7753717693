/*
 * Robolectric tests for the post detail screen and the all-replies screen, run against the server
 * that BroadcastTestBase exposes. Each test builds an activity from an intent and waits for server
 * data to appear on screen. It then clicks through the UI and checks both the views and the
 * records the server stored. Helpers such as waitShows, listHas, waitFor, records and str come
 * from the base class. post builds the detail intent, and addRecord seeds rows through reflection.
 * The delete tests create their own rows, so the seeded posts that other tests read stay intact.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.znj.widget.view.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.reward.activity.RewardDoActivity;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 帖子详情 (GbForumDetailActivity) 与全部回复 (GbAllReplyActivity). */
public class GbForumDetailActivityTest extends BroadcastTestBase {

    /**
     * Builds the detail-screen intent for a post id with fixed extras. The position 3 set here is
     * the value deleteOwnPostClosesTheScreen expects back in the delete broadcast.
     * GbForumRecommendTest also uses this method.
     */
    static Intent post(String postId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbForumDetailActivity.class);
        i.putExtra("postId", postId);
        i.putExtra("type", "1");
        i.putExtra("position", 3);
        i.putExtra("title_name", "早高峰路况直播间");
        return i;
    }

    /** broadcast-07: 帖子正文和评论 (带回复) 显示出来. */
    @Test
    public void detailShowsPostAndComments() {
        // setup() drives the activity through create, start and resume, so the screen starts its
        // detail request. waitShows then polls until the post body reaches the view tree.
        GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("2")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "中山路往新街口方向有点堵"));
        // The comment list is a pull-to-refresh wrapper, so the assertions read its inner
        // ListView.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(lv, "谢谢提醒, 已经绕行了。"));
        assertTrue(listHas(lv, "不客气, 一路顺风!"));
    }

    /** broadcast-08: 登录后从互动区进帖子评论: 服务器存下评论, 新评论只列一次, 评论数和列出的一样多. */
    @Test
    public void commentIsSentAndStored() {
        login();
        // Opens the programme's wall the way the radio tab does, so the detail intent comes from
        // the real tap path rather than from post().
        LiveForumActivity wall = LiveForumActivityTest.openFromRadioTab("早高峰路况直播间").get();
        ListView posts = ((PullToRefreshListView) wall.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        assertTrue(listHas(posts, "中山路往新街口方向有点堵"));
        // Clicks the row whose card holds post 2. Robolectric records the started activity instead
        // of launching it.
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            Object o = posts.getAdapter().getItem(i);
            if (o instanceof GbCardItem && ((GbCardItem) o).getPostId() == 2) {
                posts.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity pops the recorded intent, which is then built into a real
        // activity to continue the test.
        Intent next = shadowOf(wall).getNextStartedActivity();
        assertEquals(GbForumDetailActivity.class.getName(), next.getComponent().getClassName());
        final GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, next).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(lv, "谢谢提醒, 已经绕行了。"));
        // Opens the reply input before text is set and sent, the same order a user follows.
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        ((EditText) a.findViewById(R.id.gb_topic_et_reply)).setText("这条路我也绕开了");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        // Sending is asynchronous, so the test polls the server's bccomments collection until a
        // row with this post id and text exists.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !records("bccomments", "postId", "2", "content", "这条路我也绕开了").isEmpty();
            }
        }));
        final JsonObject sent = records("bccomments", "postId", "2", "content", "这条路我也绕开了").get(0); // 最新的在前
        // The stored row must carry uid "1". That is the same uid the delete tests give to rows
        // owned by the logged-in user.
        assertEquals("1", str(sent, "uid"));
        // The search string is a JSON key-value pair, so the list must hold an item carrying the
        // commentId the server assigned.
        assertTrue(listHas(lv, "\"commentId\":\"" + str(sent, "commentId") + "\""));
        // Duplicates are caught because Set.add returns false for an id already present. The
        // assertion then fails with the repeated comment's content.
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GbCommentItem) {
                assertTrue("评论列了两次: " + ((GbCommentItem) o).getContent(), ids.add(((GbCommentItem) o).getCommentId()));
            }
        }
        // Spaces are removed before comparing, so "评论 3" and "评论3" both match a list of 3 distinct
        // comments.
        String count = ((android.widget.TextView) a.findViewById(R.id.tv_assess_count)).getText().toString();
        assertEquals("评论" + ids.size(), count.replace(" ", ""));
    }

    /** broadcast-08 (规则): 空评论不发, 提示至少 1 个字. */
    @Test
    public void emptyCommentIsRefused() {
        login();
        GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("4")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "南京南京"));
        // Counts every comment before and after, which proves that nothing at all was posted, not
        // just nothing with this text.
        int before = records("bccomments").size();
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        ((EditText) a.findViewById(R.id.gb_topic_et_reply)).setText("");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        // The toast is read right after the click with no wait, so the refusal must happen before
        // any request is sent.
        assertEquals("评论最少输入1个字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, records("bccomments").size());
    }

    /** broadcast-09: 登录后点赞, 服务器记下赞, 帖子赞数加一. */
    @Test
    public void likeIsStored() {
        login();
        final GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("1")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "欢迎大家在这里报路况"));
        // Reads praiseNum from the server row before the click. For example, a count of 5 must
        // become "6" once the praise row for user 1 exists.
        final int before = Integer.parseInt(str(records("bcposts", "postId", "1").get(0), "praiseNum"));
        a.findViewById(R.id.topic_detail_zan_btn_iv).performClick();
        // Waits on the praise record rather than on the UI, then reads the post row again so the
        // count check sees the server's update.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !records("bcpraises", "postId", "1", "uid", "1").isEmpty();
            }
        }));
        assertEquals(String.valueOf(before + 1), str(records("bcposts", "postId", "1").get(0), "praiseNum"));
    }

    /** broadcast-10: "查看更多回复" 打开的全部回复页列出这条评论的回复. */
    @Test
    public void allRepliesOfACommentAreListed() {
        // Builds the parent comment straight from JSON, so the reply screen opens without the
        // detail screen. commentId 1 on post 2 matches the parentId that
        // deleteOwnReplyShowsItDeleted gives its own reply.
        GbCommentItem comment = new Gson().fromJson(
                "{\"commentId\":\"1\",\"uid\":\"2\",\"userName\":\"夫子庙老王\",\"content\":\"谢谢提醒, 已经绕行了。\",\"floor\":\"1\",\"status\":\"0\"}",
                GbCommentItem.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbAllReplyActivity.class);
        i.putExtra("commentItem", comment);
        i.putExtra("postId", "2");
        i.putExtra("forumId", "1");
        i.putExtra("pos", 0);
        GbAllReplyActivity a = Robolectric.buildActivity(GbAllReplyActivity.class, i).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.reply_listview)).getRefreshableView();
        assertTrue(listHas(lv, "不客气, 一路顺风!"));
    }

    /** broadcast-13: 分享帖子到微信好友: 链接是帖子地址; 微信没装, 提示分享失败. */
    @Test
    public void shareToWeChatFriendBuildsThePostLink() {
        final GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("2")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "中山路往新街口方向有点堵"));
        // Calls the activity's onClick(int) directly with 0, the index this test uses for sharing
        // to a WeChat friend.
        a.onClick(0);
        // The share ends in a toast, so waiting for any toast shows that url and shareContent have
        // been set by then.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        // The link is the post base URL followed by the id, here GB_POST_URL + "2".
        assertEquals(GlobalConstant.GB_POST_URL + "2", a.url);
        assertFalse(a.shareContent == null);
        assertEquals(a.getString(R.string.share_failure), ShadowToast.getTextOfLatestToast());
    }

    /** broadcast-12: 帖子头部点 "打赏" -> 打赏页 (帖子作者, 帖子 id); 打 2 张粮票后服务器记下, 头部显示 1 人打赏. */
    @Test
    public void tipThePostsAuthor() {
        login();
        final GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("4")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "南京南京"));
        // The count of zero is checked first, so a later "已有1人打赏" can only come from this tip.
        assertTrue(waitShows(a.getWindow().getDecorView(), "已有0人打赏"));
        a.findViewById(R.id.reward_button_iv).performClick();
        // The reward screen may start after a request finishes. peekNextStartedActivity is polled
        // without consuming the intent, and getNextStartedActivity then takes it.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && RewardDoActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RewardBean bean = (RewardBean) next.getSerializableExtra("rewardBean");
        // The bean must name post 4 as the resource and uid 3 as the receiver: the post's author,
        // not the logged-in user 1.
        assertEquals("4", bean.getResourceId());
        assertEquals("3", bean.getUserId());

        RewardDoActivity tip = Robolectric.buildActivity(RewardDoActivity.class, next).setup().get();
        final android.widget.TextView count = (android.widget.TextView) tip.findViewById(R.id.foodstamps_count_tv);
        // none is the counter text for zero stamps. The tip is attempted only once the shown
        // balance differs from it.
        final String none = String.format(tip.getString(R.string.foodstamps_count), "0");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !none.equals(count.getText().toString()); // 粮票数到了才能打赏
            }
        }));
        ((GridView) tip.findViewById(R.id.gv_reward_foodstamps)).performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // 先让排着的加载框出完, 最后一个对话框才是确认框
        // With the loading dialogs flushed, the latest dialog after this click is the
        // confirmation, and its button sends the tip.
        tip.findViewById(R.id.reward_do_btn_tv).performClick();
        ((NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // Polls for a reward row on resource 4 from user 1 with rewardType "1".
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !records("rewards", "resourceId", "4", "rewardType", "1", "uid", "1").isEmpty();
            }
        }));
        // The detail screen is still alive behind the tip screen, and its header must refresh to
        // one tipper.
        assertTrue(waitShows(a.getWindow().getDecorView(), "已有1人打赏"));
    }

    /** broadcast-12 (规则): 自己的帖子不能打赏自己, 不去打赏页. */
    @Test
    public void ownPostCannotBeTipped() {
        login();
        GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post("2")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "中山路往新街口方向有点堵"));
        // Post 2 belongs to the logged-in user, so the tap must be refused on the spot.
        a.findViewById(R.id.reward_button_iv).performClick();
        // Idles the main looper so any posted toast or activity start runs before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("自己不能打赏自己哦", ShadowToast.getTextOfLatestToast());
        // A null intent proves that no activity was started at all, not just that RewardDoActivity
        // was not.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** broadcast-09: 长按自己的帖子正文 -> 删除 -> 确认: 服务器删掉帖子, 通知话题墙删行, 详情页关闭. */
    @Test
    public void deleteOwnPostClosesTheScreen() {
        login();
        // 这个测试自己的帖子 (别的测试还要用种子帖子)
        String text = "这条帖子马上要被作者删掉";
        // Creates a post owned by uid 1, the logged-in user. The server assigns the postId, which
        // is read back by the post's content.
        addRecord("bcposts", "forumId", "1", "uid", "1", "userName", "秦淮居民", "subject", "", "content", text,
                "type", "1", "isTop", "0", "status", "0");
        final String postId = str(records("bcposts", "content", text).get(0), "postId");

        final GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, post(postId)).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), text));
        // A long press on the body opens a PopupWindow. For the author, its jubao_tv item reads
        // "删除".
        a.findViewById(R.id.forum_content).performLongClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.TextView delete = (android.widget.TextView) pop.getContentView().findViewById(R.id.jubao_tv);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        ((NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // The wait needs both conditions: the server row is gone and the activity is finishing.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return records("bcposts", "postId", postId).isEmpty() && a.isFinishing();
            }
        }));
        // Scans every sent broadcast for the delete action carrying position 3, the value post()
        // put into the intent.
        boolean told = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (GbForumDetailActivity.DELETE_FORUM_FALG.equals(i.getAction()) && i.getIntExtra("position", -1) == 3) {
                told = true;
            }
        }
        assertTrue(told);
    }

    /** broadcast-10: 全部回复页长按自己的回复 -> 删除 -> 确认: 服务器记为作者删除, 这一行显示 "该评论已被删除". */
    @Test
    public void deleteOwnReplyShowsItDeleted() {
        login();
        final String text = "这条回复马上要被删掉";
        // Adds a reply by uid 1 under comment 1 of post 2, so the logged-in user owns it.
        addRecord("bccomments", "postId", "2", "parentId", "1", "uid", "1", "userName", "秦淮居民", "content", text, "status", "0");
        GbCommentItem comment = new Gson().fromJson(
                "{\"commentId\":\"1\",\"uid\":\"2\",\"userName\":\"夫子庙老王\",\"content\":\"谢谢提醒, 已经绕行了。\",\"floor\":\"1\",\"status\":\"0\"}",
                GbCommentItem.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbAllReplyActivity.class);
        i.putExtra("commentItem", comment);
        i.putExtra("postId", "2");
        i.putExtra("forumId", "1");
        i.putExtra("pos", 0);
        GbAllReplyActivity a = Robolectric.buildActivity(GbAllReplyActivity.class, i).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.reply_listview)).getRefreshableView();
        assertTrue(waitShows(lv, text));
        // Searches only the laid-out children, so the reply must be on screen. If no row matches,
        // row stays null and the long click below throws.
        android.view.View row = null;
        for (int c = 0; c < lv.getChildCount(); c++) {
            if (shows(lv.getChildAt(c), text)) {
                row = lv.getChildAt(c);
            }
        }
        row.findViewById(R.id.tv_content).performLongClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.delete_tv).performClick();
        ((NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        // Reads the new reply's id by its text, then polls until its status is "1". The row stays
        // in the store rather than being removed.
        final String id = str(records("bccomments", "content", text).get(0), "commentId");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(str(records("bccomments", "commentId", id).get(0), "status"));
            }
        }));
        assertTrue(waitShows(lv, "该评论已被删除"));
    }

    /** 替身服务器里加一条这个测试自己的记录 (服务器在别的类加载器里, 经反射调用 Store.add). */
    static void addRecord(String coll, String... kv) {
        // Pairs the varargs in order: kv[0] is a key, kv[1] its value, and so on. Because the loop
        // needs k + 1 < length, an odd trailing key is dropped; for example ("uid","1","x") gives
        // {uid=1}.
        java.util.Map<String, String> rec = new java.util.LinkedHashMap<String, String>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            rec.put(kv[k], kv[k + 1]);
        }
        try {
            // Matches the method by name and parameter count only, and invokes the first
            // three-argument add it finds, with null as the third argument.
            for (java.lang.reflect.Method m : server.store.getClass().getMethods()) {
                if ("add".equals(m.getName()) && m.getParameterTypes().length == 3) {
                    m.invoke(server.store, coll, rec, null);
                    return;
                }
            }
        } catch (Exception e) {
            // Reflection failures, including exceptions thrown inside add, are rethrown unchecked
            // so the test fails with the cause.
            throw new RuntimeException(e);
        }
        // Reached only when the store has no three-parameter add method.
        throw new AssertionError("Store.add not found");
    }

    /** broadcast-09: 点赞后离开再回来 (界面重新取详情), 评论还是每条只列一次. */
    @Test
    public void commentsAreListedOnceAfterLikingAndComingBack() {
        login();
        org.robolectric.android.controller.ActivityController<GbForumDetailActivity> c =
                Robolectric.buildActivity(GbForumDetailActivity.class, post("2")).setup();
        final GbForumDetailActivity a = c.get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(lv, "谢谢提醒, 已经绕行了。"));
        // The expected count after one praise; for example, praiseNum 4 gives "5".
        final String praised = String.valueOf(Integer.parseInt(str(records("bcposts", "postId", "2").get(0), "praiseNum")) + 1);
        final android.widget.TextView zan = (android.widget.TextView) a.findViewById(R.id.tv_zan_count);
        a.findViewById(R.id.topic_detail_zan_btn_iv).performClick();
        // Right after the click, the label is "赞 " followed by the count, with one space.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return zan.getText().toString().equals("赞 " + praised);
            }
        }));
        // Pausing and resuming triggers the detail reload, whose label has different spacing. The
        // wait below can therefore only pass after that reload.
        c.pause().resume();
        // 重新取到的详情把赞数写成 "赞  N"
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return zan.getText().toString().equals("赞  " + praised);
            }
        }));
        // The list may have been refilled by the reload, but each comment id must still appear
        // only once.
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GbCommentItem) {
                assertTrue("评论列了两次: " + ((GbCommentItem) o).getContent(), ids.add(((GbCommentItem) o).getCommentId()));
            }
        }
        assertTrue(listHas(lv, "谢谢提醒, 已经绕行了。"));
    }
}
