/*
 * Drives the My Favourites screen, CollectActivity, against the portal server from ForumTestBase.
 * The tests cover opening a favourite topic, removing one by long press, and checking that
 * removing a topic favourite leaves a board follow that shares its id. Others check that paging
 * never lists a favourite twice, that a failed pull-up retries the same page, and that two
 * overlapping deletes remove the rows that were pressed. The shared helpers find a page in the
 * ViewPager, long-press a row by its text, pull up and wait, and count distinct rows. Rows added
 * with addRecord go into the tables the test later queries.
 */
package com.syvafen.znj.ui.userinfo.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivityTest;
import com.syvafen.znj.ui.cheap.ShopRecords;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.fragment.ForumFocusFragment;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;
import com.syvafen.znj.widget.forumdetail.ForumDetailTitleLayout;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * FORUM-19 我的收藏: 社区页列出收藏的帖子, 点开帖子, 长按删去 (只删这个收藏).
 */
public class CollectActivityTest extends ForumTestBase {

    /** 测试加的收藏测试后删掉. */
    @Rule
    public final ShopRecords added = new ShopRecords("collects");

    @Test
    public void communityTabListsFavouriteTopicsAndOpensOne() {
        login();
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.forum_viewpager);
        // Index 3 is the community page in this and the next test.
        pager.setCurrentItem(3);
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "老门东新开了一家鸭血粉丝汤"));
        // findPage only sees pages the pager has already added as children, so it runs after
        // waitShows has seen the topic on screen.
        ListView list = findPage(pager, CollectForumPagerView.class).getListView();
        // In the seed data, position 1 is the row for post "2", as the extras check below
        // confirms.
        list.performItemClick(null, 1, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewForumCartDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("postId"));
    }

    @Test
    public void longPressRemovesAFavouriteTopic() {
        login();
        // The id returned for the new post becomes the favourite's itemid, which ties the collect
        // row to this post.
        String post = addRecord("sqposts", "id", "forumId", "1", "forumName", "秦淮杂谈", "uid", "2", "userName", "夫子庙老王",
                "subject", "收藏了又不要的帖子", "content", "收藏了又不要的帖子的正文。", "type", "1", "isTop", "0", "status", "0");
        addRecord("collects", "id", "uid", "1", "itemid", post, "ctype", "6", "itemname", "收藏了又不要的帖子");
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.forum_viewpager);
        pager.setCurrentItem(3);
        final View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "收藏了又不要的帖子"));
        // 长按这一行 -> "确认删除吗？" -> 确认: 行没了, 服务器上的收藏也没了
        remove(pager, "收藏了又不要的帖子");
        // Checks the server as well as the screen: no collect row for user 1 with this ctype and
        // itemid may remain.
        assertTrue(records("collects", "uid", "1", "ctype", "6", "itemid", post).isEmpty());
    }

    @Test
    public void removingAFavouriteTopicLeavesTheBoardFollow() {
        login();
        // 种子里用户 1 关注版块 "摄影交流" 的那条收藏, id 是 1, 和帖子 1 (版规) 的 id 相同
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewForumCartDetailActivity.class);
        intent.putExtra("postId", "1");
        // The detail page stays open for the rest of the test, and its star is clicked again after
        // the favourite has been removed elsewhere.
        Activity topic = Robolectric.buildActivity(NewForumCartDetailActivity.class, intent).setup().get();
        assertTrue(waitShows(topic.getWindow().getDecorView(), "版规：文明发言"));
        final View star = topic.findViewById(R.id.forum_detail_title_collection);
        star.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // 我的 -> 我的收藏 -> 社区: 长按这个帖子, 确认删除
        Activity a = Robolectric.buildActivity(CollectActivity.class, MyTab.open().navigate(3)).setup().get();
        // Switches the favourites pager to its community tab through the indicator label rather
        // than by index.
        MainActivityTest.clickableWith(a.findViewById(R.id.forum_title_indicator), "社区").performClick();
        assertTrue(waitShows(a.getWindow().getDecorView(), "版规：文明发言"));
        remove((ViewPager) a.findViewById(R.id.forum_viewpager), "版规：文明发言");
        // 还开着的帖子页上再点收藏 (等这次请求答完)
        star.performClick();
        View v = star;
        // Climbs the parent chain from the star to its enclosing ForumDetailTitleLayout, whose
        // loading flag tells when the second star request has finished.
        while (!(v instanceof ForumDetailTitleLayout)) {
            v = (View) v.getParent();
        }
        final View title = v;
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // isLoading is private, so reflection reads it. The wait ends once it is false,
                // which means the response has been handled.
                Field loading = ForumDetailTitleLayout.class.getDeclaredField("isLoading");
                loading.setAccessible(true);
                return !loading.getBoolean(title);
            }
        }));
        // 社区 -> 关注: 摄影交流还在
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(3).performClick();
        // Idling the main looper lets the tab switch and its fragment transactions finish before
        // the next indicator is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.clickableWith(main.findViewById(R.id.pagerindicator), "关注").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View focus = null;
        // Keeps the view of the last ForumFocusFragment among the community tab's child fragments.
        // If none is found, focus stays null.
        for (Fragment f : main.fragments[3].getChildFragmentManager().getFragments()) {
            if (f instanceof ForumFocusFragment) {
                focus = f.getView();
            }
        }
        assertTrue(waitShows(focus, "摄影交流"));
    }

    /** 长按社区页里 subject 这一行 -> "确认删除吗？" -> 确认, 等这一行没了. */
    private static void remove(ViewPager pager, final String subject) {
        // Confirms with the dialog's positive button, then waits until the subject text is gone
        // from the whole window, not just from the list.
        longPress(findPage(pager, CollectForumPagerView.class).getListView(), subject)
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final View root = pager.getRootView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows(root, subject);
            }
        }));
    }

    /**
     * Returns the first child of the requested class, or null if the pager has not created that
     * page yet.
     */
    private static <T extends View> T findPage(ViewPager pager, Class<T> page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (page.isInstance(pager.getChildAt(i))) {
                return page.cast(pager.getChildAt(i));
            }
        }
        return null;
    }

    /** 紫金FM 上拉看了两页, 换到别的页再回来上拉, 离开页面再回来: 哪个收藏都只列一次. */
    @Test
    public void favouritesShowOnceAfterSwitchingTabsAndComingBack() {
        login();
        // Twenty radio favourites with distinct itemids. For example, i = 1 gives "901" and i = 20
        // gives "9020", with subTitles 节目1 to 节目20.
        for (int i = 1; i <= 20; i++) {
            addRecord("collects", "id", "uid", "1", "itemid", "90" + i, "ctype", "5", "itemname", "{\"subTitle\":\"节目" + i + "\"}");
        }
        // 建页面时和 onResume 各要一次第 1 页: 两次都到了再上拉
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).create();
        // 还没显示, ViewPager 里没有页面: 紫金FM 是建好的第一页
        CollectRadioPagerView page = (CollectRadioPagerView) org.robolectric.util.ReflectionHelpers
                .<java.util.List<View>>getField(c.get(), "mViews").get(0);
        // Ten rows after create means the first page holds 10 of the 20 favourites.
        assertTrue(rowsOnce(page.getListView(), 10));
        // The counter is a one-element array so that the anonymous observer can change it.
        final int[] loads = {0};
        page.getListView().getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            public void onChanged() {
                loads[0]++;
            }
        });
        // The rest of the lifecycle triggers the onResume request for page 1. The observer's count
        // shows when that second answer has landed, and the list must still hold 10 rows rather
        // than 20 with duplicates.
        c.start().postCreate(null).resume().visible();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loads[0] > 0;
            }
        }));
        assertTrue(rowsOnce(page.getListView(), 10));
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.forum_viewpager);
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.page_view_list);
        // The second page brings the total to 20 (rows 11 to 20).
        pullUp(ptr);
        assertTrue(rowsOnce(page.getListView(), 20));
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Pulling up again after switching tabs must not append anything, because all 20
        // favourites are already listed.
        pullUp(ptr);
        assertTrue(rowsOnce(page.getListView(), 20));
        // Pausing and resuming reloads from page 1, so the list drops back to 10 rows.
        c.pause().resume();
        assertTrue(rowsOnce(page.getListView(), 10));
    }

    /** 精选: 上拉下一页时断网, 再上拉还是要那一页, 不跳过. */
    @Test
    public void failedPullUpAsksForTheSamePageAgain() {
        login();
        for (int i = 1; i <= 15; i++) {
            // Fifteen favourites: 10 on the first page and 5 on the second.
            addRecord("collects", "id", "uid", "1", "itemid", "90" + i, "ctype", "0");
        }
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.forum_viewpager);
        pager.setCurrentItem(2);
        CollectCheapPagerView page = findPage(pager, CollectCheapPagerView.class);
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.page_view_list);
        assertTrue(rowsOnce(page.getListView(), 10));
        server.routes.on("siteCollectApp/mycollect", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new IllegalStateException("网络断了"); // 替身服务器答 HTTP 500, 应用当作网络错误
            }
        });
        // This pull-up fails because of the overriding route. The start routes are restored before
        // the next one.
        pullUp(ptr);
        server.routes.restoreStartRoutes();
        pullUp(ptr);
        // Fifteen rows proves the retry asked for page 2 again. Asking for a later page would have
        // left the list at 10.
        assertTrue(rowsOnce(page.getListView(), 15));
    }

    /** 本地生活: 删一个收藏的应答未到时长按另一个, 应答到了再确认: 删去的正是按的这两个. */
    @Test
    public void secondDeleteWhileTheFirstIsOnItsWayRemovesThePressedRows() {
        login();
        String first = addRecord("collects", "id", "uid", "1", "itemid", "1", "ctype", "1");
        // Both favourites have ctype "1" and are listed on the page at index 1. Their returned ids
        // are checked on the server at the end.
        String second = addRecord("collects", "id", "uid", "1", "itemid", "2", "ctype", "1");
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.forum_viewpager);
        pager.setCurrentItem(1);
        ListView list = findPage(pager, CollectDiscountPagerView.class).getListView();
        assertTrue(listHas(list, "秦淮河夜游船票"));
        longPress(list, "老门东鸭血粉丝汤双人餐").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The second long press happens before the first delete's answer has been handled, while
        // the first row may still be listed.
        android.app.AlertDialog confirm = longPress(list, "秦淮河夜游船票");
        // Once the first delete lands, only the second favourite may remain, and its confirm
        // dialog is still open.
        assertTrue(rowsOnce(list, 1) && listHas(list, "秦淮河夜游船票"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(rowsOnce(list, 0));
        // Both server rows must be gone, which proves that each confirm deleted the row that was
        // pressed.
        assertTrue(records("collects", "id", first).isEmpty() && records("collects", "id", second).isEmpty());
    }

    /** 长按列表里含 text 的一行, 返回弹出的 "确认删除吗？". */
    private static android.app.AlertDialog longPress(ListView list, String text) {
        int row = -1;
        // Matches each row by its Gson JSON. If several rows contain the text, the last one wins.
        // If none does, row stays -1 and is passed to the listener as is.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (new com.google.gson.Gson().toJson(list.getAdapter().getItem(i)).contains(text)) {
                row = i;
            }
        }
        // Calls the long-click listener directly with a null view, so only the listener's handling
        // of the position matters.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        // The dialog is taken as the latest AlertDialog, so any other dialog opened by the long
        // press would be returned instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 上拉一次, 等这次的应答收完. */
    private static void pullUp(final PullToRefreshListView ptr) {
        LiveForumActivityTest.pullUp(ptr);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A pull-up counts as done once the list has stopped refreshing, whether the load
                // succeeded or failed.
                return !ptr.isRefreshing();
            }
        }));
    }

    /** 列表正好 n 行, 没有哪一行列了两次. */
    private static boolean rowsOnce(final ListView list, final int n) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Set<String> rows = new HashSet<String>();
                int count = 0;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object o = list.getAdapter().getItem(i);
                    // Null items and View items are not counted, so only data rows count.
                    if (o != null && !(o instanceof View)) {
                        count++;
                        rows.add(new com.google.gson.Gson().toJson(o));
                    }
                }
                // Both conditions are needed. For example, 10 items with one duplicated give count
                // 10 but only 9 distinct JSON strings, so the check fails and waitFor keeps
                // polling.
                return count == n && rows.size() == n;
            }
        });
    }
}
