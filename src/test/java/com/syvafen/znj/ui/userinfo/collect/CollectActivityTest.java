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
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.fragment.ForumFocusFragment;
import com.syvafen.znj.ui.userinfo.MyTab;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;
import com.syvafen.znj.widget.forumdetail.ForumDetailTitleLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * FORUM-19 我的收藏: 社区页列出收藏的帖子, 点开帖子, 长按删去 (只删这个收藏).
 */
public class CollectActivityTest extends ForumTestBase {

    @Test
    public void communityTabListsFavouriteTopicsAndOpensOne() {
        login();
        Activity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.forum_viewpager);
        pager.setCurrentItem(3);
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "老门东新开了一家鸭血粉丝汤"));
        ListView list = findPage(pager).getListView();
        list.performItemClick(null, 1, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NewForumCartDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("postId"));
    }

    @Test
    public void longPressRemovesAFavouriteTopic() {
        login();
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
        assertTrue(records("collects", "uid", "1", "ctype", "6", "itemid", post).isEmpty());
    }

    @Test
    public void removingAFavouriteTopicLeavesTheBoardFollow() {
        login();
        // 种子里用户 1 关注版块 "摄影交流" 的那条收藏, id 是 1, 和帖子 1 (版规) 的 id 相同
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewForumCartDetailActivity.class);
        intent.putExtra("postId", "1");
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
        MainActivityTest.clickableWith(a.findViewById(R.id.forum_title_indicator), "社区").performClick();
        assertTrue(waitShows(a.getWindow().getDecorView(), "版规：文明发言"));
        remove((ViewPager) a.findViewById(R.id.forum_viewpager), "版规：文明发言");
        // 还开着的帖子页上再点收藏 (等这次请求答完)
        star.performClick();
        View v = star;
        while (!(v instanceof ForumDetailTitleLayout)) {
            v = (View) v.getParent();
        }
        final View title = v;
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field loading = ForumDetailTitleLayout.class.getDeclaredField("isLoading");
                loading.setAccessible(true);
                return !loading.getBoolean(title);
            }
        }));
        // 社区 -> 关注: 摄影交流还在
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((StatedButtonBar) main.findViewById(R.id.bottom_tabs)).getStatedButton(3).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.clickableWith(main.findViewById(R.id.pagerindicator), "关注").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View focus = null;
        for (Fragment f : main.fragments[3].getChildFragmentManager().getFragments()) {
            if (f instanceof ForumFocusFragment) {
                focus = f.getView();
            }
        }
        assertTrue(waitShows(focus, "摄影交流"));
    }

    /** 长按社区页里 subject 这一行 -> "确认删除吗？" -> 确认, 等这一行没了. */
    private static void remove(ViewPager pager, final String subject) {
        final ListView list = findPage(pager).getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (new com.google.gson.Gson().toJson(list.getAdapter().getItem(i)).contains(subject)) {
                row = i;
            }
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        final View root = pager.getRootView();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows(root, subject);
            }
        }));
    }

    private static CollectForumPagerView findPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CollectForumPagerView) {
                return (CollectForumPagerView) pager.getChildAt(i);
            }
        }
        return null;
    }
}
