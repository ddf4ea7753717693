/*
 * Opens the community tab (bottom offset 3) of MainActivity and checks its three pages (hot posts
 * with an ad banner, the board directory, followed boards), search, the real-name gate on a
 * restricted board, and the closed-forum notice. Tests that change portal rows with setField
 * restore them in a finally block, so a failed assertion does not leave the forum closed or
 * restricted for later tests. Waiting, login and lookup helpers come from ForumTestBase; views are
 * found by their text.
 */
package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvafen.znj.R;

import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.newforum.forumsearch.ForumSearchActivity;
import com.syvafen.znj.ui.newforum.fragment.CommunityFragment;

import org.junit.Ignore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * FORUM-01 社区标签 (热门 / 版块 / 关注, 搜索, 关闭时的公告), FORUM-02 热门帖子, FORUM-04 版块目录.
 */
public class CommunityTabTest extends ForumTestBase {

    /**
     * Taps tab button 3 and idles the main looper so the community fragment is attached before the
     * caller inspects it.
     */
    private MainActivity openCommunity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.syvafen.znj.widget.bottombar.StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(3).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void communityTabShowsHotTopicsAndBoards() {
        MainActivity main = openCommunity();
        View root = main.getWindow().getDecorView();
        // FORUM-02: 热门帖子 (isHot=1) 来自 sqPost/list, 新的在前 (第二条在屏幕下面, 查列表的数据)
        assertTrue(waitShows(root, "中山路晚高峰太堵了"));
        CommunityFragment hot = (CommunityFragment) main.fragments[3];
        assertTrue(listHas(((com.syvafen.znj.widget.view.PullToRefreshListView) hot.getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.page_view_list)).getRefreshableView(), "老门东新开了一家鸭血粉丝汤"));
        // 热门列表上面的广告条 (广告位 10000)
        final View hotPage = hot.getChildFragmentManager().getFragments().get(0).getView();
        // The underlying ListView of the hot page, used to scroll back to the header.
        final android.widget.ListView hotList = ((com.syvafen.znj.widget.view.PullToRefreshListView) hotPage
                .findViewById(R.id.page_view_list)).getRefreshableView();
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // 广告条是列表的头 (帖子先到时列表停在第一条帖子上): 滑到顶上, 等下一帧排版
                hotList.setSelection(0);
                // Lets about 20 ms of queued work run so the list lays out after setSelection
                // before the banner is checked.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                View banner = hotPage.findViewById(R.id.include_banner_with_indicator);
                return banner != null && banner.isShown();
            }
        }));
        // FORUM-04: 版块目录, isExtend=1 的分组自动展开
        CommunityFragment community = (CommunityFragment) main.fragments[3];
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) community.getView().findViewById(R.id.pager);
        // Page 1 of the pager is the board directory; page 2, used below, is the followed boards.
        pager.setCurrentItem(1);
        assertTrue(waitShows(root, "城市生活"));
        assertTrue(waitShows(root, "秦淮杂谈"));
        // 搜索按钮打开 ForumSearchActivity
        com.syvafen.znj.ui.main.activity.MainActivityTest.clickableWith(community.getView(), "搜索").performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void followedTabListsMyBoards() {
        login();
        MainActivity main = openCommunity();
        CommunityFragment community = (CommunityFragment) main.fragments[3];
        ((android.support.v4.view.ViewPager) community.getView().findViewById(R.id.pager)).setCurrentItem(2);
        // FORUM-05: 关注的版块 (sqForum/collect), 点一行打开版块页
        assertTrue(waitShows(main.getWindow().getDecorView(), "摄影交流"));
        View row = textView(community.getView(), "摄影交流");
        // Walks up from the label to the row view that is a direct child of the ListView, and
        // clicks that row.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = com.syvafen.znj.CoreTests.nextStarted(org.robolectric.RuntimeEnvironment.getApplication(), TIMEOUT_MS);
        assertEquals(ForumModuleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The followed board opens with fid "3".
        assertEquals("3", next.getStringExtra("fid"));
    }

    /**
     * First TextView, depth first, whose text equals text exactly; visibility is not checked.
     */
    private static View textView(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View t = textView(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void topicInARealNameBoardRoutesToTheRealNameCheck() {
        login();
        // Marks board 1 as needing real-name verification to browse; restored to "0" in finally.
        setField("sqforums", "isCertificationBrowse", "1", "id", "1");
        try {
            MainActivity main = openCommunity();
            assertTrue(waitShows(main.getWindow().getDecorView(), "中山路晚高峰太堵了"));
            CommunityFragment community = (CommunityFragment) main.fragments[3];
            final android.widget.ListView list = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                    community.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.page_view_list)).getRefreshableView();
            // Position getHeaderViewsCount() is the first post after the header rows such as the
            // banner, so the tap lands on a post and not on a header.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            assertTrue(idleUntil(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                            && shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该版块需要实名认证");
                }
            }));
            assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证"));
        } finally {
            setField("sqforums", "isCertificationBrowse", "0", "id", "1");
        }
    }

    @Test
    public void closedForumShowsTheServersNotice() {
        // Sets the SQ STATUS parameter to "0" (closed) with a notice remark; finally puts back "1"
        // and an open remark.
        setField("params", "value", "0", "module", "SQ", "code", "STATUS");
        setField("params", "remark", "社区系统维护中", "module", "SQ", "code", "STATUS");
        try {
            MainActivity main = openCommunity();
            View root = main.getWindow().getDecorView();
            assertTrue(waitShows(root, "社区系统维护中"));
            CommunityFragment community = (CommunityFragment) main.fragments[3];
            // When closed, the normal layout is GONE and only the server's notice remains.
            assertEquals(View.GONE, community.getView().findViewById(R.id.linear_normal).getVisibility());
            // 热门 / 版块 / 关注 和搜索都不显示
            assertFalse(community.getView().findViewById(R.id.pager).isShown());
            assertFalse(visibleTexts(community.getView()).contains("搜索"));
        } finally {
            setField("params", "value", "1", "module", "SQ", "code", "STATUS");
            setField("params", "remark", "社区开放中", "module", "SQ", "code", "STATUS");
        }
    }
}
