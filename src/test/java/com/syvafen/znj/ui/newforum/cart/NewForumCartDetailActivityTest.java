/*
 * Exercises the topic page against store records: reading, liking, commenting, the part hidden
 * until the user replies, the closing dialog for bad parameters, deletion by the author and by a
 * moderator, replies, and the all-replies screen. Most tests create their own topic and comments
 * through newTopic and newComment, so the seed records and other tests stay as they were. Checks
 * go to the store through records and field, or to the view tree through visibleTexts and
 * textView. Several tests use a 2000dp tall screen so that more of the comment list is laid out as
 * views.
 */
package com.syvafen.znj.ui.newforum.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * FORUM-08 读帖子和评论, 点赞; FORUM-09 评论; 服务器参数异常时关闭; FORUM-10 作者删帖, 版主设推荐;
 * FORUM-11 作者删自己的评论; FORUM-12 一条评论的全部回复.
 */
public class NewForumCartDetailActivityTest extends ForumTestBase {

    /**
     * The page is given only postId and loads the topic and its comments from it.
     */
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
        // 没有隐藏内容、视频, 也不是版主: 这几样都不显示
        String seen = visibleTexts(root).toString();
        // visibleTexts ignores hidden views, so the hidden-content notice, the play label and the
        // manage label must each be absent or hidden.
        assertFalse(seen, seen.contains("需要回复才可查看") || seen.contains("播放") || seen.contains("管理"));
        // 评论 (带前 2 条回复) 在帖子头部下面, 屏幕外: 查列表的数据
        android.widget.ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(list, "周六去吃过，确实好吃！"));
        assertTrue(listHas(list, "下次一起去"));
    }

    @Test
    public void likeIsStoredAndCounted() {
        login();
        // praiseNum is read before the click, so the check holds whatever count other tests left;
        // for example, 5 before must become 6.
        final int before = Integer.parseInt(field("sqposts", "praiseNum", "id", "3"));
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("3")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "下班从新街口到鼓楼"));
        a.findViewById(R.id.topic_detail_zan_btn_iv).performClick();
        // A sqpraises record for post 3 and uid 1 shows the like was stored; only then is the
        // count compared.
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
        // The fresh topic by uid 2 already has one comment, so the new comment is not the first
        // one and must be appended after it.
        final String id = newTopic("2", "夫子庙老王", "上班怎么走");
        newComment(id, "2", "夫子庙老王", "我骑车", null);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "上班怎么走的正文。"));
        // The comment button must be pressed before typing; it opens the input that the send
        // button reads.
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        ((EditText) a.findViewById(R.id.gb_topic_et_reply)).setText("我一般走地铁");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqcomments", "postId", id, "content", "我一般走地铁").isEmpty();
            }
        }));
        // The stored comment belongs to the logged-in uid 1.
        assertEquals("1", field("sqcomments", "uid", "postId", id, "content", "我一般走地铁"));
        // 页面取 "最后一条之后的" 评论, 新评论接在已有评论后面显示
        android.widget.ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(list, "我一般走地铁"));
    }

    @Test
    public void hiddenPartShowsOnlyAfterTheUserReplied() {
        login();
        final String id = newTopic("2", "夫子庙老王", "回复可见的帖子");
        // With haveHidden "1" and hiddenContent set, the page shows a notice instead of the text
        // until the user has commented on this topic.
        setField("sqposts", "haveHidden", "1", "id", id);
        setField("sqposts", "hiddenContent", "暗号是桃叶渡", "id", id);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "回复可见的帖子的正文。"));
        String seen = visibleTexts(root).toString();
        assertTrue(seen, seen.contains("此处内容已隐藏，需要回复才可查看"));
        assertFalse(seen, seen.contains("暗号是桃叶渡"));
        // 回复以后再打开帖子: 隐藏的内容显示, 提示不再显示
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        ((EditText) a.findViewById(R.id.gb_topic_et_reply)).setText("我来看看");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        // Once a comment by uid 1 exists, the check is made on a newly built page rather than on
        // the open one.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqcomments", "postId", id, "uid", "1").isEmpty();
            }
        }));
        final View again = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get()
                .getWindow().getDecorView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(again).contains("暗号是桃叶渡");
            }
        }));
        assertFalse(visibleTexts(again).toString().contains("需要回复才可查看"));
    }

    @Test
    public void emptyCommentIsRefused() {
        login();
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic("3")).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "下班从新街口到鼓楼"));
        a.findViewById(R.id.gb_pb_comment_btn_ll).performClick();
        // No text is set, so sending an empty input must raise the minimum-length toast.
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "评论最少需1个字".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
    }

    @Test
    public void unknownVisibilityClosesTheTopic() {
        // seeLevel and canReply are set to "1" on seed post 2 to reach the parameter-error dialog.
        // finally removes both fields (value null), leaving the seed post as it was.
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

    /** 测试自己的帖子 (不动种子帖). */
    private static String newTopic(String uid, String userName, String subject) {
        // Every value is passed as a string. The content is the subject followed by "的正文。", which
        // the tests wait for to know the page has loaded.
        return addRecord("sqposts", "id", "forumId", "1", "forumName", "秦淮杂谈", "uid", uid, "userName", userName,
                "subject", subject, "content", subject + "的正文。", "color", "", "type", "1", "isTop", "0",
                "isRec", "0", "isHot", "0", "praiseNum", "0", "commentNum", "0", "clickNum", "0", "status", "0");
    }

    private static String newComment(String postId, String uid, String userName, String content, String parentId) {
        // A null parentId makes a top-level comment of type "1" with an empty parentId; otherwise
        // it makes a reply of type "2" under that comment. Each one gets floor "1", and the new
        // commentId is returned.
        return addRecord("sqcomments", "commentId", "postId", postId, "type", parentId == null ? "1" : "2",
                "parentId", parentId == null ? "" : parentId, "floor", "1", "uid", uid, "userName", userName,
                "content", content, "forumName", "秦淮杂谈", "status", "0");
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. It returns null when
     * none does, so callers use it only after waitShows has found the text.
     */
    private static android.widget.TextView textView(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = textView(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void confirmDelete() {
        // The latest dialog is taken to be the delete confirmation. Its text is checked before
        // getButton is clicked to confirm.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shows(d.getWindow().getDecorView(), "确认删除吗？"));
        ((com.syvafen.znj.widget.NoticeCancleAndOKDialog) d).getButton().performClick();
    }

    @Test
    public void authorDeletesTheTopicFromItsPage() {
        login();
        final String id = newTopic("1", "秦淮居民", "作者自己删的帖子");
        final Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "作者自己删的帖子的正文。"));
        // 长按正文: 作者的菜单右边一项是 "删除", 确认后删帖并关掉页面
        a.findViewById(R.id.forum_content).performLongClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(java.util.Arrays.asList("复制", "删除"), visibleTexts(menu));
        android.widget.TextView right = (android.widget.TextView) menu.findViewById(R.id.jubao_tv);
        assertEquals("删除", right.getText().toString());
        // jubao_tv is the right-hand slot of the menu, and for the author it carries delete.
        right.performClick();
        confirmDelete();
        // Success means the sqposts record is gone and the page has closed itself.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records("sqposts", "id", id).isEmpty() && a.isFinishing();
            }
        }));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void authorDeletesOwnCommentWhichThenShowsAsDeleted() {
        login();
        String id = newTopic("2", "夫子庙老王", "删评论用的帖子");
        newComment(id, "2", "夫子庙老王", "别人的评论", null);
        final String cid = newComment(id, "1", "秦淮居民", "这条评论我要删掉", null);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "这条评论我要删掉"));
        // 别人的评论只能复制
        textView(root, "别人的评论").performLongClick();
        // Someone else's comment gets a popup with only copy; it is dismissed before the next menu
        // is opened.
        android.widget.PopupWindow others = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(java.util.Arrays.asList("复制"), visibleTexts(others.getContentView()));
        others.dismiss();
        // 自己的评论: 复制 / 删除 / 举报
        textView(root, "这条评论我要删掉").performLongClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(java.util.Arrays.asList("复制", "删除", "举报"), visibleTexts(menu));
        menu.findViewById(R.id.delete_tv).performClick();
        confirmDelete();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // An author's delete sets status to "1" instead of removing the record, and the
                // row then reads "该评论已被删除".
                return "1".equals(field("sqcomments", "status", "commentId", cid));
            }
        }));
        assertTrue(waitShows(root, "该评论已被删除"));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void replyButtonOfACommentRepliesToIt() {
        login();
        String id = newTopic("2", "夫子庙老王", "回复评论用的帖子");
        final String cid = newComment(id, "2", "夫子庙老王", "周末去栖霞山吗", null);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "周末去栖霞山吗"));
        // 评论那一行的 回复 按钮
        View row = textView(root, "周末去栖霞山吗");
        // Climbs from the text view to the list's direct child, the comment row, so iv_show is
        // looked up within that row only.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        View reply = row.findViewById(R.id.iv_show);
        assertTrue(reply.isShown());
        assertEquals("回复", reply.getContentDescription());
        reply.performClick();
        EditText et = (EditText) a.findViewById(R.id.gb_topic_et_reply);
        // The hint names the commenter being replied to, which shows the reply is aimed at that
        // comment.
        assertEquals("回复夫子庙老王：", et.getHint().toString());
        et.setText("去，早上八点出发");
        a.findViewById(R.id.gb_topic_send_tv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The reply is stored with parentId set to the comment's id.
                return !records("sqcomments", "parentId", cid, "content", "去，早上八点出发").isEmpty();
            }
        }));
        assertTrue(waitShows(root, "去，早上八点出发"));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void moreRepliesFooterOpensAllRepliesOfTheComment() {
        String id = newTopic("2", "夫子庙老王", "回复很多的帖子");
        String cid = newComment(id, "2", "夫子庙老王", "大家来接龙", null);
        // One comment gets three replies. The row shows the first two, oldest first, plus a footer
        // counting the rest: 3 - 2 = 1.
        for (int i = 1; i <= 3; i++) {
            newComment(id, "1", "秦淮居民", "接龙第" + i + "条", cid);
        }
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        View root = a.getWindow().getDecorView();
        // 评论下只带前 2 条回复 (先回的在前), 另有 "查看更多1条回复"
        assertTrue(waitShows(root, "查看更多1条回复"));
        assertTrue(shows(root, "接龙第1条"));
        assertFalse(shows(root, "接龙第3条"));
        android.widget.TextView more = textView(root, "查看更多1条回复");
        ((View) more.getParent()).performClick();
        // The click goes to the footer's parent. The next started intent should open
        // NewForumAllReplyActivity, which lists the comment and all three replies.
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewForumAllReplyActivity.class.getName(), next.getComponent().getClassName());
        Activity all = Robolectric.buildActivity(NewForumAllReplyActivity.class, next).setup().get();
        View allRoot = all.getWindow().getDecorView();
        assertTrue(waitShows(allRoot, "大家来接龙"));
        assertTrue(waitShows(allRoot, "接龙第1条"));
        assertTrue(waitShows(allRoot, "接龙第3条"));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void boardModeratorRecommendsATopicAndDeletesAComment() {
        // 种子用户 2 是版块 1 (秦淮杂谈) 的版主 (登录时带回 sqForumIdList)
        com.syvafen.znj.ui.userinfo.UserLogin.as(com.syvafen.znj.ui.userinfo.UserLogin.PHONE_2, com.syvafen.znj.ui.userinfo.UserLogin.PASSWORD_2);
        // The user is logged in as seed user 2, a moderator of board 1. The topic and comment
        // belong to uid 1, so only moderator rights allow the actions below.
        final String id = newTopic("1", "秦淮居民", "版主推荐的帖子");
        final String cid = newComment(id, "1", "秦淮居民", "版主要删的评论", null);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "版主推荐的帖子的正文。"));
        // 版主才有的下拉箭头: 普通 / 推荐
        a.findViewById(R.id.arrow_down).performClick();
        // The arrow_down popup offers normal and recommend, and tv_right holds recommend.
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("推荐", ((android.widget.TextView) menu.findViewById(R.id.tv_right)).getText().toString());
        com.syvafen.znj.ui.main.activity.MainActivityTest.clickableWith(menu, "推荐").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "推荐成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        // Recommending sets isRec to "1" on the post.
        assertEquals("1", field("sqposts", "isRec", "id", id));
        // 别人的评论: 版主可以删, 显示为管理员删除
        textView(root, "版主要删的评论").performLongClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_tv).performClick();
        confirmDelete();
        assertTrue(waitShows(root, "该评论已被管理员删除"));
        // A moderator's delete gives status "2", while the author's delete in the test above gives
        // "1". The row text differs to match.
        assertEquals("2", field("sqcomments", "status", "commentId", cid));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void deletingTheSecondReplyShowsOnlyThatReplyAsDeleted() {
        login();
        String id = newTopic("2", "夫子庙老王", "删回复用的帖子");
        String cid = newComment(id, "2", "夫子庙老王", "哪里能修自行车", null);
        // The comment gets two replies; the second one, by the logged-in uid 1, is the one
        // deleted.
        newComment(id, "2", "夫子庙老王", "我先顶一下", cid);
        final String rid = newComment(id, "1", "秦淮居民", "这条回复我要删掉", cid);
        Activity a = Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "这条回复我要删掉"));
        textView(root, "这条回复我要删掉").performLongClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_tv).performClick();
        confirmDelete();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(field("sqcomments", "status", "commentId", rid));
            }
        }));
        assertTrue(waitShows(root, "该评论已被删除"));
        // 删的是第二条回复: 第一条照常显示
        java.util.List<String> seen = visibleTexts(root);
        assertTrue(seen.toString(), seen.contains("我先顶一下"));
        // Exactly one deleted notice means neither the parent comment nor the first reply was
        // marked deleted.
        assertEquals(seen.toString(), 1, java.util.Collections.frequency(seen, "该评论已被删除"));
    }

    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    @Test
    public void commentsAreNotRepeatedWhenTheTopicReloadsAfterALike() {
        login();
        final String id = newTopic("2", "夫子庙老王", "点赞后回来的帖子");
        // There is one comment before the like, and the later reload must not show it twice.
        newComment(id, "2", "夫子庙老王", "只有这一条评论", null);
        org.robolectric.android.controller.ActivityController<NewForumCartDetailActivity> c =
                Robolectric.buildActivity(NewForumCartDetailActivity.class, topic(id)).setup();
        final NewForumCartDetailActivity a = c.get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "只有这一条评论"));
        a.findViewById(R.id.topic_detail_zan_btn_iv).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !records("sqpraises", "postId", id, "uid", "1").isEmpty();
            }
        }));
        // 离开再回到页面: 帖子重新读取 (带上这期间新加的评论)
        newComment(id, "2", "夫子庙老王", "回来以后的新评论", null);
        // pause and resume simulate leaving and returning. The page reloads the topic and picks up
        // the comment added in the meantime.
        c.pause().resume();
        final android.widget.ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                a.findViewById(R.id.comments_listview)).getRefreshableView();
        assertTrue(listHas(list, "回来以后的新评论"));
        // Items holding the original comment are counted by their JSON; a duplicate from the
        // reload would make times 2.
        int times = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o != null && !(o instanceof View) && new com.google.gson.Gson().toJson(o).contains("只有这一条评论")) {
                times++;
            }
        }
        assertEquals(1, times);
    }
}
