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

    private static CollectForumPagerView findPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CollectForumPagerView) {
                return (CollectForumPagerView) pager.getChildAt(i);
            }
        }
        return null;
    }
}
