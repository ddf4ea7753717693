/*
 * Robolectric tests for the programme interaction screen, LiveForumActivity, run against the base
 * class's server. Helpers build the screen's launch Intent, read the wall's posts straight from
 * the pull-to-refresh list's adapter, or reach the screen the way a user does, through the main
 * screen's radio tab. Each test opens the screen, then polls with waitFor until posts or programme
 * details have arrived. It then clicks real views and checks one or more of three things: the
 * Intent that was started, the text on screen, or the server's rows read back through records().
 * Posts seeded with addRecord before the screen opens are among the posts the screen later loads.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.LocalAlbumTest;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.activity.RadioTabTest;
import com.syvafen.znj.ui.newforum.UserIssueActivity;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;
import com.syvafen.znj.widget.view.PullToRefreshAdapterViewBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** 节目互动区 (LiveForumActivity): 话题墙, 收藏, 简介, 点播, 发话题. */
public class LiveForumActivityTest extends BroadcastTestBase {

    /**
     * Sets isMainFragment to true in every case, so all tests opened this way run the screen in
     * that one configuration; the forum id selects the programme and title_name supplies the
     * header text.
     */
    static Intent forum(String forumId, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveForumActivity.class);
        i.putExtra("forumId", forumId);
        i.putExtra("title_name", name);
        i.putExtra("isMainFragment", true);
        return i;
    }

    /**
     * Keeps only GbCardItem entries, so header rows or other row kinds in the adapter are skipped,
     * and the result is in adapter order, which the pinned-first check depends on.
     */
    static List<GbCardItem> posts(LiveForumActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        List<GbCardItem> out = new ArrayList<GbCardItem>();
        // A null adapter yields an empty list instead of throwing, so polling callers can call
        // this before the first load has attached an adapter.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof GbCardItem) {
                out.add((GbCardItem) ad.getItem(i));
            }
        }
        return out;
    }

    /** 帖子和节目详情都到了 (收藏, 简介, 播放都要用节目详情; 两个请求谁先回来不一定). */
    static boolean loaded(LiveForumActivity a) {
        return !posts(a).isEmpty() && a.gbForumDetailItem != null;
    }

    /** 像用户那样进节目互动区: 首页底栏的广播标签 -> 点节目那一行 -> 用它发出的 Intent 打开互动区. */
    static ActivityController<LiveForumActivity> openFromRadioTab(final String name) {
        // Starts a full MainActivity and taps bottom-bar button 0, the radio tab, so the screen is
        // reached through the same row click and Intent a user would produce.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(0).performClick();
        // One-element array because the anonymous Callable can only capture effectively final
        // locals; it hands the matching row back out of the poll.
        final View[] row = new View[1];
        // Polls until the radio list exists and one of its laid-out children shows the name; only
        // rows currently attached as children are searched, so the programme must be within the
        // first screenful.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = RadioTabTest.radioList(main);
                if (list == null) {
                    return false;
                }
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (RadioTabTest.shows(list.getChildAt(i), name)) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        }));
        row[0].performClick();
        // The click may start other activities first, so Intents are pulled and discarded until
        // one targets LiveForumActivity; if none arrives within TIMEOUT_MS, next is null and the
        // assertion below fails.
        Intent next = CoreTests.nextStarted(RuntimeEnvironment.getApplication(), TIMEOUT_MS);
        while (next != null && !LiveForumActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = CoreTests.nextStarted(RuntimeEnvironment.getApplication(), TIMEOUT_MS);
        }
        assertNotNull(next);
        // Returns the controller already set up, so callers can either get() the activity or keep
        // driving its lifecycle.
        return Robolectric.buildActivity(LiveForumActivity.class, next).setup();
    }

    /** 手指在列表上从下往上拉 (列表先滚到底). */
    public static void pullUp(PullToRefreshAdapterViewBase<? extends ListView> ptr) {
        // Scrolls to the last item and lets the main looper run for 200 ms so the list is laid out
        // at its end before the gesture starts; a pull-up from the middle of the list would only
        // scroll it.
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The finger goes from 50 px above the bottom edge to 50 px below the top; for a height of
        // 800 that is 750 to 50, covered in ten moves of 70 px each.
        float from = ptr.getHeight() - 50, to = 50;
        long t = SystemClock.uptimeMillis();
        // Every event shares the same downTime t; move events are stamped 10 ms apart and the
        // release comes at t + 200, so the gesture reads as one continuous drag.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            // The 10f divisor keeps the interpolation in floating point; at i = 10 the move lands
            // exactly on the target y, matching the ACTION_UP position.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10f, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** broadcast-02: 话题墙列出节目的帖子, 置顶帖在前, 回听帖不在墙上. */
    @Test
    public void topicWallListsTheProgrammesPostsPinnedFirst() {
        // Waits for at least two posts, because the assertions read the first two entries.
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posts(a).size() >= 2;
            }
        }));
        List<GbCardItem> p = posts(a);
        // Index 0 must be the pinned post, so the adapter order itself carries the pinned-first
        // rule.
        assertEquals("本节目互动规则", p.get(0).getSubject());
        assertTrue(p.get(1).getContent().contains("中山路"));
        // Type "3" marks replay posts, the same type the replay test later expects on a replay
        // detail; none may appear on the wall.
        for (GbCardItem c : p) {
            assertFalse("3".equals(c.getType()));
        }
        // The header title is expected to equal the title_name extra given to forum().
        assertEquals("早高峰路况直播间", ((TextView) a.findViewById(R.id.live_forum_title_tv)).getText().toString());
    }

    /** broadcast-02: 墙上一页 10 条; 往上拉加载更多只添上后面的帖子, 不重复. */
    @Test
    public void loadMoreAddsOnlyTheNextPosts() {
        for (int n = 1; n <= 11; n++) { // 这个测试自己的帖子, 够两页
            // The eleven seeded posts alone exceed one page of 10, so the first load must stop at
            // 10 and the pull must fetch the rest.
            GbForumDetailActivityTest.addRecord("bcposts", "forumId", "2", "uid", "3", "userName", "玄武湖畔",
                    "subject", "", "content", "点歌第" + n + "首", "type", "1", "isTop", "0", "status", "0");
        }
        // Computed after seeding, so it counts any earlier forum-2 posts plus the eleven new ones,
        // minus the replay posts that never show on the wall.
        final int all = records("bcposts", "forumId", "2").size() - records("bcposts", "forumId", "2", "type", "3").size();
        final LiveForumActivity a = openFromRadioTab("午后音乐点歌台").get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly 10, not at least 10: the first load must stop at one page even though
                // more posts exist.
                return posts(a).size() == 10;
            }
        }));
        pullUp((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posts(a).size() > 10;
            }
        }));
        // HashSet.add returns false for a postId already seen, so any post listed twice after the
        // load-more fails with its content in the message.
        HashSet<Integer> ids = new HashSet<Integer>();
        for (GbCardItem c : posts(a)) {
            assertTrue("重复的帖子 " + c.getContent(), ids.add(c.getPostId()));
        }
        // After a single pull the wall must hold every non-replay post, so the second load has to
        // deliver all remaining posts with no gaps.
        assertEquals(all, posts(a).size());
        assertTrue(listHas(((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView(), "点歌第1首"));
    }

    /** broadcast-04: 登录后点收藏 -> 已收藏, 服务器存下收藏; 再点 -> 取消. */
    @Test
    public void favouriteTogglesAndIsStored() {
        login();
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("2", "午后音乐点歌台")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        // The label text is the only visible favourite state, so both halves of the toggle are
        // observed through it.
        final TextView tv = (TextView) a.findViewById(R.id.gb_forum_collect_tv);
        // Clicks the surrounding layout, not the label, since the layout is the view that takes
        // the tap.
        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已收藏".equals(tv.getText().toString());
            }
        }));
        // Exactly one row for this user, programme and ctype 5, so a double insert on the first
        // tap would also fail here.
        assertEquals(1, records("collects", "uid", "1", "itemid", "2", "ctype", "5").size());

        // The second tap must both flip the label back and delete the stored row.
        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏".equals(tv.getText().toString());
            }
        }));
        assertTrue(records("collects", "uid", "1", "itemid", "2", "ctype", "5").isEmpty());
    }

    /** broadcast-04 (门槛): 没登录点收藏去登录页, 不发收藏. */
    @Test
    public void favouriteWithoutLoginOpensLogin() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("3", "新闻热线")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either signal counts as loaded, so the test does not depend on programme 3
                // having any posts.
                return !posts(a).isEmpty() || shows(a.getWindow().getDecorView(), "新闻热线");
            }
        }));
        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        // Read at once with no waiting, so the login screen must be started synchronously by the
        // click itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // 只看节目收藏 (ctype 5): 同一个 itemid 3 在种子里还有别的收藏 (社区版块 ctype 7)
        assertTrue(records("collects", "itemid", "3", "ctype", "5").isEmpty());
    }

    /** broadcast-05: 点节目头 -> 节目简介 (logo, 名称, 介绍). */
    @Test
    public void headerOpensProgrammeIntroduction() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The header and its jump target are built from the programme details, so the test
                // waits for them as well as for the posts.
                return loaded(a);
            }
        }));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        // The header is looked up inside the ListView, so it is a list header and not a separate
        // view of the activity.
        lv.findViewById(R.id.ll_jump).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GbForumInfoActivity.class.getName(), next.getComponent().getClassName());

        // The info screen is built from the Intent the forum screen actually sent, so what it
        // shows comes from that Intent's extras.
        GbForumInfoActivity info = Robolectric.buildActivity(GbForumInfoActivity.class, next).setup().get();
        // The expected name is shorter than the title extra used to open the forum, so it has to
        // come from the programme details and not from title_name.
        assertEquals("早高峰路况", ((TextView) info.findViewById(R.id.forum_name)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.forum_subject)).getText().toString().contains("路况"));
    }

    /** broadcast-06: 点播 -> 节目的回听帖列表 -> 点一条进帖子详情 (type 3). */
    @Test
    public void replayListShowsReplayPostsAndOpensThemAsReplay() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        a.findViewById(R.id.gb_forum_dianbo_ll).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GbPlayBackListActivity.class.getName(), next.getComponent().getClassName());

        GbPlayBackListActivity list = Robolectric.buildActivity(GbPlayBackListActivity.class, next).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.playback_listview)).getRefreshableView();
        assertTrue(listHas(lv, "昨日早高峰回听"));
        // Clicks adapter position 1 with a null view and id 1; the assertions below require that
        // row to open post 3 as a replay.
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GbForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("type"));
        assertEquals("3", detail.getStringExtra("postId"));
    }

    /**
     * broadcast-11: 广播 -> 节目 -> 发布话题: 服务器存下帖子, 回到互动区 (结果 1002);
     * 我的 -> 我的帖子 (电台) 里这个话题写着它的节目名.
     */
    @Test
    public void publishTopicStoresPost() {
        login();
        final LiveForumActivity forum = openFromRadioTab("午后音乐点歌台").get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(forum);
            }
        }));
        forum.findViewById(R.id.gb_forum_goto_ll).performClick();
        // The publish screen is built from the Intent the forum screen started, so programme and
        // forum extras come from the real flow.
        final GbIssuedTopicActivity a = Robolectric.buildActivity(GbIssuedTopicActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        ((TextView) a.findViewById(R.id.gb_topic_content_edit)).setText("今天的歌单真不错");
        // The title bar's right button submits the topic.
        a.findViewById(R.id.common_title_right).performClick();
        // The server row is awaited first, then the finish, so a screen that closes without saving
        // cannot pass.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !records("bcposts", "forumId", "2", "content", "今天的歌单真不错").isEmpty();
            }
        }));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        assertEquals(1002, shadowOf(a).getResultCode());
        // MyTab.open().navigate(1) supplies the Intent for the "my posts" screen; its radio list
        // lives in the fragment tagged FmFragment.
        FragmentActivity mine = (FragmentActivity) Robolectric.buildActivity(UserIssueActivity.class, MyTab.open().navigate(1)).setup().get();
        View fm = mine.getSupportFragmentManager().findFragmentByTag("FmFragment").getView();
        assertTrue(waitShows(fm, "今天的歌单真不错"));
        // No wait is needed here: it is checked in the same rendered fragment in which the new
        // post was just found.
        assertTrue(shows(fm, "午后音乐点歌台"));
    }

    /**
     * broadcast-11: 发布话题 -> 图片 -> 从相册选择, 选一红一蓝两张 -> 发布; 回到话题墙,
     * 新话题的卡片上是这两张图; 点开它, 话题页显示这两张图.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishTopicWithTwoAlbumPicturesShowsThemOnWallAndPage() throws Exception {
        // NATIVE graphics mode is set on this test so the chosen pictures decode to real pixels
        // that redAndBlueShown can compare.
        login();
        LocalAlbumTest.redAndBlue();
        final LiveForumActivity forum = openFromRadioTab("午后音乐点歌台").get();
        assertTrue(waitFor(() -> loaded(forum)));
        forum.findViewById(R.id.gb_forum_goto_ll).performClick();
        Intent toPublish = shadowOf(forum).getNextStartedActivity();
        // The controller is kept so the publish screen can be paused and resumed after the album
        // pick.
        ActivityController<GbIssuedTopicActivity> publish = Robolectric.buildActivity(GbIssuedTopicActivity.class, toPublish).setup();
        final GbIssuedTopicActivity a = publish.get();
        // The picture icon reveals the grid; item 0 of the grid then opens a popup, and its
        // select_picture entry launches the album.
        a.findViewById(R.id.gb_topic_pic_iv).performClick();
        ((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        LocalAlbumTest.pickBoth(shadowOf(a).getNextStartedActivity());
        // Pause then resume, as returning from the album screen would, before the text is typed
        // and the topic is sent.
        publish.pause().resume();
        ((TextView) a.findViewById(R.id.gb_topic_content_edit)).setText("两张现场照片");
        a.findViewById(R.id.common_title_right).performClick();
        assertTrue(waitFor(() -> a.isFinishing()));
        // Robolectric does not hand results back by itself, so the publish screen's result code is
        // fed to the forum screen with no data Intent; the wall update that follows comes from the
        // forum's own result handling.
        shadowOf(forum).receiveResult(toPublish, shadowOf(a).getResultCode(), null);

        ListView wall = ((PullToRefreshListView) forum.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        assertTrue(listHas(wall, "两张现场照片"));
        for (int i = 0; i < wall.getAdapter().getCount(); i++) {
            Object o = wall.getAdapter().getItem(i);
            if (o instanceof GbCardItem && "两张现场照片".equals(((GbCardItem) o).getContent())) {
                // getView with a null convertView inflates a fresh card for that position, so the
                // picture grid is checked even if the row is off-screen.
                View card = wall.getAdapter().getView(i, null, wall);
                assertEquals(2, ((GridView) card.findViewById(R.id.live_forum_img_gridview)).getAdapter().getCount());
                // Clicking the matching row starts the detail screen, whose Intent is consumed
                // just below.
                wall.performItemClick(null, i, i);
            }
        }
        View page = Robolectric.buildActivity(GbForumDetailActivity.class, shadowOf(forum).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitShows(page, "两张现场照片"));
        final ViewGroup pictures = (ViewGroup) page.findViewById(R.id.view_container);
        // The page must hold exactly two picture views, one per chosen picture.
        assertEquals(2, pictures.getChildCount());
        assertTrue(waitFor(() -> LocalAlbumTest.redAndBlueShown(pictures)));
    }

    /** broadcast-11 (规则): 正文少于 5 个字不发. */
    @Test
    public void publishTopicRejectsShortText() {
        login();
        // Opens the publish screen directly with programme and forum extras, skipping the forum
        // screen, since only the length rule is under test.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbIssuedTopicActivity.class);
        i.putExtra("programId", "21");
        i.putExtra("forumId", "2");
        GbIssuedTopicActivity a = Robolectric.buildActivity(GbIssuedTopicActivity.class, i).setup().get();
        // Counts every post on the server, so any insert at all, into any forum, would be caught.
        int before = records("bcposts").size();
        ((TextView) a.findViewById(R.id.gb_topic_content_edit)).setText("好");
        a.findViewById(R.id.common_title_right).performClick();
        // Runs all pending main-looper work so a rejected send has finished before counting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, records("bcposts").size());
        assertEquals("正文最少5字", ShadowToast.getTextOfLatestToast());
    }

    /** broadcast-02: 别的节目的帖子有了新评论 (广播带那条帖子的 id): 本节目墙上的帖子和评论数不变, 界面照常. */
    @Test
    public void newCommentOnAnotherProgrammesPostLeavesTheWallAlone() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        // Each post is snapshotted as "postId:commentNum"; comparing the two lists also checks
        // that the order did not change.
        List<String> before = new ArrayList<String>();
        for (GbCardItem c : posts(a)) {
            before.add(c.getPostId() + ":" + c.getCommentNum());
        }
        Intent added = new Intent("add_flag");
        // The postId is taken from a forum-2 post, which belongs to another programme than the
        // forum-1 wall on screen.
        added.putExtra("postId", str(records("bcposts", "forumId", "2").get(0), "postId"));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        // Idling the main looper delivers the broadcast to registered receivers before the second
        // snapshot.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> after = new ArrayList<String>();
        for (GbCardItem c : posts(a)) {
            after.add(c.getPostId() + ":" + c.getCommentNum());
        }
        assertEquals(before, after);
    }

    /** broadcast-03: 赞数空着的帖子 (行里显示 0) 登录后点赞: 服务器记下赞, 行里的赞数变成 1. */
    @Test
    public void praiseOnPostWithoutPraiseCountShowsOne() {
        login();
        final String text = "这条帖子还没有人点过赞";
        // The seeded post has no praise field at all, which is the case where the row must still
        // show 0.
        GbForumDetailActivityTest.addRecord("bcposts", "forumId", "1", "uid", "2", "userName", "夫子庙老王", "subject", "",
                "content", text, "type", "1", "isTop", "0", "status", "0");
        // The server assigns postId when the record is added, so it is read back by content.
        final String postId = str(records("bcposts", "content", text).get(0), "postId");
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        assertTrue(listHas(lv, text));
        // Scrolls to the adapter position of the new post so its row is laid out as a child view;
        // if the content matched twice, the last match wins.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof GbCardItem && text.equals(((GbCardItem) o).getContent())) {
                lv.setSelection(i);
            }
        }
        assertTrue(waitShows(lv, text));
        View row = null;
        // Finds the laid-out child for the post, because clicks and counts live on the row view,
        // not on the adapter item.
        for (int c = 0; c < lv.getChildCount(); c++) {
            if (shows(lv.getChildAt(c), text)) {
                row = lv.getChildAt(c);
            }
        }
        assertEquals("0", ((TextView) row.findViewById(R.id.gb_forum_item_zanNum_tv)).getText().toString());
        row.findViewById(R.id.gb_forum_item_zan_click).performClick();
        // Polls the item model rather than the row text, since the row may be rebound after the
        // praise reply.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (GbCardItem p : posts(a)) {
                    if (text.equals(p.getContent())) {
                        return "1".equals(p.getPraiseNum());
                    }
                }
                return false;
            }
        }));
        // Exactly one praise row for this post and user, so a doubled request would fail.
        assertEquals(1, records("bcpraises", "postId", postId, "uid", "1").size());
    }
}
