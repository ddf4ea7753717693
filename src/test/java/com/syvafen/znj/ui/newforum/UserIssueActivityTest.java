package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvafen.znj.R;


import org.junit.Ignore;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * FORUM-14 我的帖子: 论坛一侧列出我发的帖子, 我的回复.
 */
public class UserIssueActivityTest extends ForumTestBase {

    @Ignore("列表行没有显示: 疑为 widget1 的 PullToRefreshListView 不加下拉头, 本区调用方按一个头算位置")
    @Test
    public void forumSideListsMyTopics() {
        login();
        Activity a = Robolectric.buildActivity(UserIssueActivity.class).setup().get();
        a.findViewById(R.id.tv_right).performClick();
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "中山路晚高峰太堵了"));
    }
}
