/*
 * Tests the My Posts screen, UserIssueActivity. It holds a radio side (fragment tag FmFragment,
 * shown by default) and a forum side (ForumFragment, reached through tv_right). Each side pages
 * through my topics, my replies and replies to me in a ViewPager. The tests add comment records,
 * then check list data, visible texts and the extra point view on the third tab. The point state
 * comes from the application fields fmHasNewComemnt and forumHasNewComment, which the tests wait
 * on or clear.
 */
package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivityTest;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.ui.userinfo.issue.MyReplyPagerView;
import com.syvafen.znj.ui.userinfo.issue.MySubjectPagerView;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * FORUM-14 我的帖子: 论坛一侧列出我发的帖子.
 */
public class UserIssueActivityTest extends ForumTestBase {

    @Test
    public void forumSideListsMyTopics() {
        login();
        Activity a = Robolectric.buildActivity(UserIssueActivity.class).setup().get();
        a.findViewById(R.id.tv_right).performClick();
        // 论坛一侧 "我的帖子" 页 (别的测试发的帖可能排在前面, 所以查列表的数据)
        final View root = a.getWindow().getDecorView();
        // visibleSubjectPage returns null until the forum side is the one shown, which keeps the
        // hidden radio side's page from matching.
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                MySubjectPagerView page = visibleSubjectPage(root);
                if (page == null) {
                    return false;
                }
                android.widget.ListAdapter ad = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                        page.findViewById(R.id.page_view_list)).getRefreshableView().getAdapter();
                for (int i = 0; ad != null && i < ad.getCount(); i++) {
                    Object o = ad.getItem(i);
                    if (o != null && !(o instanceof View) && new com.google.gson.Gson().toJson(o).contains("中山路晚高峰太堵了")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void radioSideListsOnlyMyRadioTopics() {
        login();
        // 缺省显示电台一侧
        Activity a = Robolectric.buildActivity(UserIssueActivity.class).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // subjectsJson gives an empty string while no subject page is visible, so the wait
                // simply keeps polling.
                return subjectsJson(root).contains("中山路往新街口方向有点堵");
            }
        }));
        // 别人 (夫子庙老王) 在节目里发的帖不在 "我的帖子" 里
        assertFalse(subjectsJson(root).contains("本节目互动规则"));
    }

    /** 论坛一侧 (ForumFragment) 的视图, 已切到这一侧. */
    private static View forumSide(Activity a) {
        // Idles the main looper once after switching sides, so the fragment change has run before
        // findFragmentByTag.
        a.findViewById(R.id.tv_right).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("ForumFragment").getView();
    }

    @Test
    public void myRepliesSayWhatTheyReplyTo() {
        login();
        // The added comment is by uid 1 on topic 2, so the forum side's My Replies page should
        // name topic 2's subject in its row.
        addRecord("sqcomments", "commentId", "postId", "2", "type", "1", "floor", "9", "uid", "1", "userName", "秦淮居民",
                "content", "我也想去尝尝", "forumName", "秦淮杂谈", "status", "0");
        View forum = forumSide(Robolectric.buildActivity(UserIssueActivity.class).setup().get());
        // "我的回复" 页: 新的在前, 每行说回复的是哪个话题
        ((android.support.v4.view.ViewPager) forum.findViewById(R.id.user_issue_viewpager)).setCurrentItem(1);
        // The row text is "回复话题：" followed by the subject of the topic replied to.
        assertTrue(waitShows(forum, "回复话题：老门东新开了一家鸭血粉丝汤"));
    }

    @Test
    public void newCommentOnMyTopicShowsTheDots() {
        login();
        // A comment from uid 2 on topic 3 is what should put a point on user 1's My Posts cell.
        // The wait below also needs forumHasNewComment to be set.
        addRecord("sqcomments", "commentId", "postId", "3", "type", "1", "floor", "9", "uid", "2", "userName", "夫子庙老王",
                "content", "我也常堵在那里", "forumName", "秦淮杂谈", "status", "0");
        // "我的" 标签: "我的帖子" 格子上有红点
        com.syvafen.znj.ui.main.activity.MainActivity main = Robolectric.buildActivity(com.syvafen.znj.ui.main.activity.MainActivity.class).setup().get();
        ((com.syvafen.znj.widget.bottombar.StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(4).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = ((com.syvafen.znj.ui.userinfo.MyFragment) main.fragments[4]).getView();
        // Child 1 of my_navigation_layout is the My Posts cell, and its first child is the
        // BubbleTextView that carries the point.
        final ViewGroup cell = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.my_navigation_layout)).getChildAt(1);
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ((com.syvafen.znj.widget.bottombar.BubbleTextView) cell.getChildAt(0)).isPointShown()
                        && com.syvafen.znj.ZNJApplication.getInstance().forumHasNewComment != null;
            }
        }));
        // 点开 "我的帖子" -> 论坛: 第三个标签 (回复我的) 上有红点
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // 主界面自己启动的
        }
        // The empty loop above drains the activities MainActivity started on its own, so the next
        // started intent is the one from this click.
        cell.performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        View forum = forumSide(Robolectric.buildActivity(UserIssueActivity.class, next).setup().get());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) forum.findViewById(R.id.user_issue_title_indicator)).getChildAt(0);
        // Two children means the forum side shows the new-comment point on its third tab.
        assertEquals(2, ((ViewGroup) tabs.getChildAt(2)).getChildCount());
    }

    @Test
    public void radioRepliesListMineAndRepliesToMeWhichClearsTheDot() {
        login();
        // One comment by user 1 on post 1 should show under My Replies. The other, by uid 2 on
        // post 2, should show under Replies to Me and set the point.
        addRecord("bccomments", "commentId", "postId", "1", "uid", "1", "userName", "秦淮居民", "content", "明早继续报路况",
                "isHost", "0", "status", "0");
        addRecord("bccomments", "commentId", "postId", "2", "uid", "2", "userName", "夫子庙老王", "content", "汉中路现在也堵了",
                "isHost", "0", "status", "0");
        // 我的 -> 我的帖子: 缺省是电台一侧, 别人评论了我的电台帖子, "回复我的" 标签上有红点
        View fm = radioSide(MyTab.open());
        View indicator = fm.findViewById(R.id.user_issue_title_indicator);
        // Before any page is opened, the third tab holds its text plus the point.
        assertEquals(2, replyMeTabViews(indicator));
        MainActivityTest.clickableWith(indicator, "我的回复").performClick();
        assertTrue(waitShows(fm, "明早继续报路况"));
        assertTrue(shows(fm, "回复话题：本节目互动规则"));
        MainActivityTest.clickableWith(indicator, "回复我的").performClick();
        assertTrue(waitShows(fm, "汉中路现在也堵了"));
        assertTrue(shows(fm, "回复我的话题：中山路往新街口方向有点堵, 大家绕行汉中路。"));
        // 看过了: 程序重开, 再从 "我的" 打开 "我的帖子", 红点没了
        com.syvafen.znj.ZNJApplication.getInstance().fmHasNewComemnt = null;
        // Resetting fmHasNewComemnt to null makes radioSide wait for a fresh server answer. Since
        // Replies to Me has now been viewed, the tab holds only its text, 1 view.
        assertEquals(1, replyMeTabViews(radioSide(MyTab.open()).findViewById(R.id.user_issue_title_indicator)));
    }

    /** 电台一侧 "我的回复": 上拉第二页时断网, 再上拉一次还是要第二页, 那页的评论照样出来, 不跳过. */
    @Test
    public void failedPullUpOnMyRepliesLoadsThatPageNextTime() {
        login();
        // 不在哪个帖子下 (没有帖子 99), 别的测试的评论列表不受影响; 后加的排在前, 第 1 条落在第二页
        for (int i = 1; i <= 11; i++) {
            addRecord("bccomments", "commentId", "postId", "99", "uid", "1", "userName", "秦淮居民",
                    "content", "我的第" + i + "条评论", "status", "0");
        }
        FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(UserIssueActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.getSupportFragmentManager()
                .findFragmentByTag("FmFragment").getView().findViewById(R.id.user_issue_viewpager);
        // Page 1 of the radio side's pager is My Replies; the loop then picks the MyReplyPagerView
        // among the pager's children.
        pager.setCurrentItem(1);
        MyReplyPagerView replies = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MyReplyPagerView) {
                replies = (MyReplyPagerView) pager.getChildAt(i);
            }
        }
        android.widget.ListView lv = replies.getListView();
        assertTrue(listHas(lv, "我的第2条评论"));
        // Every listMyReply request now throws inside the route, so the pull-up fails and the
        // network-error toast appears.
        server.routes.on("bcComment/listMyReply", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        PullToRefreshListView ptr = (PullToRefreshListView) replies.findViewById(R.id.page_view_list);
        LiveForumActivityTest.pullUp(ptr);
        final String netError = a.getString(R.string.network_error);
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return netError.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        // restoreStartRoutes puts the normal handler back. The second pull-up has to ask for page
        // two again for record 1 to appear.
        server.routes.restoreStartRoutes();
        LiveForumActivityTest.pullUp(ptr);
        assertTrue(listHas(lv, "我的第1条评论"));
    }

    /** 第三个标签 (回复我的) 里的视图数: 文字, 有新评论时再加一个红点. */
    private static int replyMeTabViews(View indicator) {
        // Goes from the indicator to its first child, the tab strip, then to the third tab; this
        // index chain ties the helper to the indicator's layout.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) indicator).getChildAt(0)).getChildAt(2)).getChildCount();
    }

    /** 我的 -> 我的帖子 (服务器答过电台一侧有没有新评论之后), 电台一侧的视图. */
    private static View radioSide(MyTab my) {
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return com.syvafen.znj.ZNJApplication.getInstance().fmHasNewComemnt != null;
            }
        }));
        // navigate(1) follows MyTab's My Posts entry, and the returned intent opens a fresh
        // UserIssueActivity.
        Intent next = my.navigate(1);
        FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(UserIssueActivity.class, next).setup().get();
        return a.getSupportFragmentManager().findFragmentByTag("FmFragment").getView();
    }

    /** 显示着的 "我的帖子" 页列表的数据 (JSON 文字). */
    private static String subjectsJson(View root) {
        MySubjectPagerView page = visibleSubjectPage(root);
        if (page == null) {
            return "";
        }
        // View items are skipped and the rest are joined as Gson JSON, so a contains check matches
        // any field of any row.
        android.widget.ListAdapter ad = page.getListView().getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            if (o != null && !(o instanceof View)) {
                b.append(new com.google.gson.Gson().toJson(o));
            }
        }
        return b.toString();
    }

    /** 显示着的那一侧 (电台 / 论坛) 里的 "我的帖子" 页. */
    private static MySubjectPagerView visibleSubjectPage(View v) {
        // A view that is not visible returns null for its whole subtree, so only the side being
        // shown is searched. The first page in view-tree order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof MySubjectPagerView) {
            return (MySubjectPagerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MySubjectPagerView p = visibleSubjectPage(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
