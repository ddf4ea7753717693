/*
 * Checks that the server grants recommend rights per programme. Seeded user 2 recommends a new
 * post in programme 1, and the server row's isRec becomes "1". After the post's forumId is changed
 * on the server, clearing the recommendation is refused with the server's message, and isRec stays
 * "1". addRecord, field, setField and waitFor come from ForumTestBase.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.activity.MainActivityTest;
import com.syvafen.znj.ui.newforum.ForumTestBase;
import com.syvafen.znj.ui.userinfo.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** broadcast-09 推荐 / 取消推荐: 服务器按用户和帖子所在的节目判断版主. */
public class GbForumRecommendTest extends ForumTestBase {

    /**
     * Opens the arrow menu and returns the content view of the popup it shows, where options are
     * then found by their label.
     */
    private static View arrowMenu(GbForumDetailActivity a) {
        a.findViewById(R.id.arrow_down).performClick();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Polls until the latest toast equals the text. String.valueOf turns a missing toast into
     * "null", so no null check is needed.
     */
    private static boolean toast(final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
    }

    @Test
    public void programmeModeratorRecommendsButNotInAnotherProgramme() {
        // 种子用户 2 是节目 1 (早高峰路况直播间) 的版主 (登录时带回 forumIdList)
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        // This addRecord returns the new post's id, which is used to open its detail screen.
        final String id = addRecord("bcposts", "postId", "forumId", "1", "forumName", "早高峰路况直播间", "uid", "1",
                "userName", "秦淮居民", "subject", "", "content", "版主要推荐的路况帖", "type", "1", "seeLevel", "0",
                "isHost", "0", "isTop", "0", "isRec", "0", "praiseNum", "0", "commentNum", "0", "clickNum", "0", "status", "0");
        GbForumDetailActivity a = Robolectric.buildActivity(GbForumDetailActivity.class, GbForumDetailActivityTest.post(id)).setup().get();
        assertTrue(waitShows(a.getWindow().getDecorView(), "版主要推荐的路况帖"));
        MainActivityTest.clickableWith(arrowMenu(a), "推荐").performClick();
        assertTrue(toast("推荐成功"));
        assertEquals("1", field("bcposts", "isRec", "postId", id));
        // 帖子移到了用户 2 不管的节目: 取消推荐被拒, 提示服务器的话
        setField("bcposts", "forumId", "2", "postId", id);
        MainActivityTest.clickableWith(arrowMenu(a), "普通").performClick();
        assertTrue(toast("只有版主可以设置推荐"));
        // An unchanged isRec shows that the refusal left the server row as it was.
        assertEquals("1", field("bcposts", "isRec", "postId", id));
    }
}
