package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 节目互动区 (LiveForumActivity): 话题墙, 收藏, 简介, 点播, 发话题. */
public class LiveForumActivityTest extends BroadcastTestBase {

    static Intent forum(String forumId, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveForumActivity.class);
        i.putExtra("forumId", forumId);
        i.putExtra("title_name", name);
        i.putExtra("isMainFragment", true);
        return i;
    }

    static List<GbCardItem> posts(LiveForumActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        List<GbCardItem> out = new ArrayList<GbCardItem>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof GbCardItem) {
                out.add((GbCardItem) ad.getItem(i));
            }
        }
        return out;
    }

    /** 帖子和节目详情都到了 (收藏, 简介, 播放都要用节目详情; 两个请求谁先回来不一定). */
    static boolean loaded(LiveForumActivity a) {
        return !posts(a).isEmpty() && a.gbForumDetailItem != null;
    }

    /** broadcast-02: 话题墙列出节目的帖子, 置顶帖在前, 回听帖不在墙上. */
    @Test
    public void topicWallListsTheProgrammesPostsPinnedFirst() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posts(a).size() >= 2;
            }
        }));
        List<GbCardItem> p = posts(a);
        assertEquals("本节目互动规则", p.get(0).getSubject());
        assertTrue(p.get(1).getContent().contains("中山路"));
        for (GbCardItem c : p) {
            assertFalse("3".equals(c.getType()));
        }
        assertEquals("早高峰路况直播间", ((TextView) a.findViewById(R.id.live_forum_title_tv)).getText().toString());
    }

    /** broadcast-04: 登录后点收藏 -> 已收藏, 服务器存下收藏; 再点 -> 取消. */
    @Test
    public void favouriteTogglesAndIsStored() {
        login();
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("2", "午后音乐点歌台")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        final TextView tv = (TextView) a.findViewById(R.id.gb_forum_collect_tv);
        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已收藏".equals(tv.getText().toString());
            }
        }));
        assertEquals(1, records("collects", "uid", "1", "itemid", "2", "ctype", "5").size());

        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏".equals(tv.getText().toString());
            }
        }));
        assertTrue(records("collects", "uid", "1", "itemid", "2", "ctype", "5").isEmpty());
    }

    /** broadcast-04 (门槛): 没登录点收藏去登录页, 不发收藏. */
    @Test
    public void favouriteWithoutLoginOpensLogin() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("3", "新闻热线")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !posts(a).isEmpty() || shows(a.getWindow().getDecorView(), "新闻热线");
            }
        }));
        a.findViewById(R.id.gb_forum_collect_ll).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // 只看节目收藏 (ctype 5): 同一个 itemid 3 在种子里还有别的收藏 (社区版块 ctype 7)
        assertTrue(records("collects", "itemid", "3", "ctype", "5").isEmpty());
    }

    /** broadcast-05: 点节目头 -> 节目简介 (logo, 名称, 介绍). */
    @Test
    public void headerOpensProgrammeIntroduction() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.live_forum_ptrLv)).getRefreshableView();
        lv.findViewById(R.id.ll_jump).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GbForumInfoActivity.class.getName(), next.getComponent().getClassName());

        GbForumInfoActivity info = Robolectric.buildActivity(GbForumInfoActivity.class, next).setup().get();
        assertEquals("早高峰路况", ((TextView) info.findViewById(R.id.forum_name)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.forum_subject)).getText().toString().contains("路况"));
    }

    /** broadcast-06: 点播 -> 节目的回听帖列表 -> 点一条进帖子详情 (type 3). */
    @Test
    public void replayListShowsReplayPostsAndOpensThemAsReplay() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class, forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded(a);
            }
        }));
        a.findViewById(R.id.gb_forum_dianbo_ll).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GbPlayBackListActivity.class.getName(), next.getComponent().getClassName());

        GbPlayBackListActivity list = Robolectric.buildActivity(GbPlayBackListActivity.class, next).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.playback_listview)).getRefreshableView();
        assertTrue(listHas(lv, "昨日早高峰回听"));
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GbForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("type"));
        assertEquals("3", detail.getStringExtra("postId"));
    }

    /** broadcast-11: 发布话题 -> 服务器存下帖子, 回到互动区 (结果 1002). */
    @Test
    public void publishTopicStoresPost() {
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbIssuedTopicActivity.class);
        i.putExtra("programId", "21");
        i.putExtra("forumId", "2");
        final GbIssuedTopicActivity a = Robolectric.buildActivity(GbIssuedTopicActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.gb_topic_content_edit)).setText("今天的歌单真不错");
        a.findViewById(R.id.common_title_right).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !records("bcposts", "forumId", "2", "content", "今天的歌单真不错").isEmpty();
            }
        }));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        assertEquals(1002, shadowOf(a).getResultCode());
    }

    /** broadcast-11 (规则): 正文少于 5 个字不发. */
    @Test
    public void publishTopicRejectsShortText() {
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbIssuedTopicActivity.class);
        i.putExtra("programId", "21");
        i.putExtra("forumId", "2");
        GbIssuedTopicActivity a = Robolectric.buildActivity(GbIssuedTopicActivity.class, i).setup().get();
        int before = records("bcposts").size();
        ((TextView) a.findViewById(R.id.gb_topic_content_edit)).setText("好");
        a.findViewById(R.id.common_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, records("bcposts").size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
