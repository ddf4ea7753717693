package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.issue.MySubjectPagerView;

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
                return subjectsJson(root).contains("中山路往新街口方向有点堵");
            }
        }));
        // 别人 (夫子庙老王) 在节目里发的帖不在 "我的帖子" 里
        assertFalse(subjectsJson(root).contains("本节目互动规则"));
    }

    /** 显示着的 "我的帖子" 页列表的数据 (JSON 文字). */
    private static String subjectsJson(View root) {
        MySubjectPagerView page = visibleSubjectPage(root);
        if (page == null) {
            return "";
        }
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
