package com.syvafen.znj.ui.userinfo.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * FORUM-19 我的收藏: 社区页列出收藏的帖子, 点开帖子.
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
        final ListView list = findPage(pager).getListView();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (new com.google.gson.Gson().toJson(list.getAdapter().getItem(i)).contains("收藏了又不要的帖子")) {
                row = i;
            }
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !shows(root, "收藏了又不要的帖子");
            }
        }));
        assertTrue(records("collects", "uid", "1", "ctype", "6", "itemid", post).isEmpty());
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
