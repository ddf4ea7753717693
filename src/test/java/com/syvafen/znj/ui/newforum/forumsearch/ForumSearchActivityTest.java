package com.syvafen.znj.ui.newforum.forumsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * FORUM-13 按关键字搜索帖子, 记下搜索历史.
 */
public class ForumSearchActivityTest extends ForumTestBase {

    @Test
    public void searchFindsTopicsAndKeepsTheKeyword() {
        Activity a = Robolectric.buildActivity(ForumSearchActivity.class).setup().get();
        EditText et = (EditText) a.findViewById(R.id.et_search_forum);
        et.setText("鸭血");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "老门东新开了一家鸭血粉丝汤"));
        assertTrue(!shows(root, "中山路晚高峰太堵了"));
        assertEquals("鸭血", SharedPrefsUtil.getValue(a, "historyList", ""));
    }
}
