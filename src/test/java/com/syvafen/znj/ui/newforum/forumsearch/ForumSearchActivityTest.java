/*
 * Tests forum search and liking a post from a search result card, running each activity under
 * Robolectric. Each test types a keyword into the search field and fires the editor action, then
 * waits for matching topic text to appear in the decor view. The first test checks that a
 * non-matching topic is absent and that the keyword is saved as search history in shared
 * preferences. The second test logs in and seeds a post first, then taps the like button on the
 * card. It checks the stored praise row, the post's praiseNum field and the count shown on the
 * card.
 */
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
 * FORUM-13 按关键字搜索帖子, 记下搜索历史; FORUM-03 列表里的帖子卡片: 点赞.
 */
public class ForumSearchActivityTest extends ForumTestBase {

    @Test
    public void searchFindsTopicsAndKeepsTheKeyword() {
        Activity a = Robolectric.buildActivity(ForumSearchActivity.class).setup().get();
        EditText et = (EditText) a.findViewById(R.id.et_search_forum);
        et.setText("鸭血");
        // 按键盘上的动作键 (布局给的是 搜索)
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info.imeOptions from the EditText, so masking with
        // IME_MASK_ACTION keeps only the action bits set by the layout, and the action the
        // keyboard key would send is performed.
        et.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "老门东新开了一家鸭血粉丝汤"));
        // Runs after the wait above, so the result list has loaded before the absence of this
        // other topic is checked.
        assertTrue(!shows(root, "中山路晚高峰太堵了"));
        // After a single search the stored history under "historyList" is expected to be exactly
        // the keyword, with nothing else in it.
        assertEquals("鸭血", SharedPrefsUtil.getValue(a, "historyList", ""));
    }

    @Test
    public void likeOnATopicCardIsStoredAndCounted() {
        login();
        // The seeded post starts with praiseNum "0", so a single like should make it "1". The id
        // is final so the anonymous Callable below can read it.
        final String id = addRecord("sqposts", "id", "forumId", "1", "forumName", "秦淮杂谈", "uid", "2",
                "userName", "夫子庙老王", "subject", "卡片点赞用的帖子", "content", "卡片点赞用的帖子内容。", "color", "",
                "type", "1", "isTop", "0", "isRec", "0", "isHot", "0", "praiseNum", "0", "commentNum", "0",
                "clickNum", "0", "status", "0");
        final Activity a = Robolectric.buildActivity(ForumSearchActivity.class).setup().get();
        EditText et = (EditText) a.findViewById(R.id.et_search_forum);
        et.setText("卡片点赞");
        // Sends IME_ACTION_SEARCH straight to the view instead of going through an input
        // connection as the first test does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = a.getWindow().getDecorView();
        assertTrue(waitShows(root, "卡片点赞用的帖子"));
        // findViewById returns the first matching like button in the tree. The keyword is chosen
        // so the seeded post is the card expected to be shown.
        a.findViewById(R.id.new_forum_item_zan_click).performClick();
        assertTrue(idleUntil(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // A praise row is expected for this post and uid "1", the user the test expects
                // login() to sign in.
                return !records("sqpraises", "postId", id, "uid", "1").isEmpty();
            }
        }));
        // Counter traced: praiseNum was "0" when seeded, and one like gives "1".
        assertEquals("1", field("sqposts", "praiseNum", "id", id));
        // 卡片上的赞数跟着加一
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((android.widget.TextView) a.findViewById(R.id.new_forum_item_zanNum_tv)).getText().toString());
            }
        }));
    }
}
