/*
 * Checks that in-app advert links open the forum screens. Each AdItem built by link() goes through
 * CommonAdUtil.showAdInfo, and the started Intent is taken from CoreTests.nextStarted. Each Intent
 * is then checked for its target activity and for the extra that activity reads.
 */
package com.syvafen.znj.ui.newforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syvafen.znj.CoreTests;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * FORUM-20 别处靠的约定: 广告/推送的应用内链接 模块 4 (linkTo 1 版块, 2 帖子, 先过 sqForum/check),
 * 模块 24 (私信, 要登录) 打开本区的页面, 带它们要的 extra.
 */
public class ForumLinksTest extends ForumTestBase {

    /**
     * Builds an in-app link (inlink "1"): linkModid picks the module, itemid the target id, and
     * linkTo the kind of target inside module 4. linkTo may be null.
     */
    private static AdItem link(String modid, String itemid, String linkTo) {
        AdItem ad = new AdItem();
        ad.inlink = "1";
        ad.linkModid = modid;
        ad.itemid = itemid;
        ad.linkTo = linkTo;
        return ad;
    }

    @Test
    public void advertLinksOpenBoardTopicAndChat() {
        // Logs in first because the module-24 chat link needs a signed-in user; the bare host
        // activity only serves as the context for showAdInfo.
        login();
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CommonAdUtil.showAdInfo(host, link("4", "1", "1"), null);
        Intent board = CoreTests.nextStarted(app, TIMEOUT_MS);
        assertNotNull(board);
        assertEquals(ForumModuleDetailActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("1", board.getStringExtra("fid"));

        CommonAdUtil.showAdInfo(host, link("4", "2", "2"), null);
        Intent topic = CoreTests.nextStarted(app, TIMEOUT_MS);
        assertNotNull(topic);
        assertEquals(NewForumCartDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("postId"));

        // Here linkTo is left null, and the item id "2" is expected back as the friendUid extra.
        CommonAdUtil.showAdInfo(host, link("24", "2", null), null);
        Intent chat = CoreTests.nextStarted(app, TIMEOUT_MS);
        assertNotNull(chat);
        assertEquals(UserMessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("friendUid"));
    }
}
