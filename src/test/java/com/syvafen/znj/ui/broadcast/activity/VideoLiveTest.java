/*
 * Robolectric tests for the video live screens: the category list, the live room, chat, calls to
 * the director, and relogin broadcasts. live() turns a JSON string into a GbVideoLiveInfo with
 * Gson, and room() passes it to the room, so most rooms open without a server lookup. One test
 * swaps in its own server route that blocks its reply, to show that a room closed early ignores a
 * late answer. The call tests drive PlayerCallView directly and compare the returned codes and the
 * player's call state with IPlayer constants.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnefen.media.IPlayer;
import com.galnefen.media.listener.ImplReLoginGalnefenConnListener;
import com.galnefen.media.ui.GalnefenPlayerCallView;
import com.galnefen.media.ui.PlayerCallView;
import com.galnefen.media.ui.PlayerCallViewController;
import com.syvafen.portal.PortalServer;
import com.syvafen.portal.Routes;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 视频直播: 分类列表, 直播间, 聊天, 连麦, 互动登录. */
public class VideoLiveTest extends BroadcastTestBase {

    /**
     * Gson fills fields by matching JSON keys to field names, so the fixture's keys must match
     * GbVideoLiveInfo's fields.
     */
    static GbVideoLiveInfo live(String json) {
        return new Gson().fromJson(json, GbVideoLiveInfo.class);
    }

    /**
     * Fixture room used by most tests here; interact is 1, and the call test relies on the live
     * being open to calls.
     */
    static final String LIVE1 = "{\"id\":\"1\",\"name\":\"秦淮灯会现场\",\"description\":\"带你逛灯会\",\"url\":\"https://app.cityportal.example/live/dh.m3u8\","
            + "\"startTime\":\"1797379200\",\"endTime\":\"2114380800\",\"isLive\":1,\"interact\":1,\"number\":\"1001\",\"topicId\":\"topic_l1\"}";

    /**
     * The whole info object goes in under video_live_item, so the room can show the name at once
     * without asking the server.
     */
    static Intent room(GbVideoLiveInfo info) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoLiveDetailActivity.class);
        i.putExtra("video_live_item", info);
        return i;
    }

    /** broadcast-16: 视频直播分类做成标签页. */
    @Test
    public void liveTypesBecomeTabs() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoLiveAllListActivity.class);
        i.putExtra("fm_id", "2");
        VideoLiveAllListActivity a = Robolectric.buildActivity(VideoLiveAllListActivity.class, i).setup().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.live_all_fm_pager);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager's adapter is filled only after the server's categories arrive, so the
                // poll waits for two pages.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
            }
        }));
        // The second tab, index 1, must be the one selected on open.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("视频直播", ((TextView) a.findViewById(R.id.live_all_title_tv)).getText().toString());
    }

    /** broadcast-17: 直播间显示直播名称; 只带 id (推送/广告) 时向服务器取直播. */
    @Test
    public void liveRoomShowsTheLive() {
        VideoLiveDetailActivity a = Robolectric.buildActivity(VideoLiveDetailActivity.class, room(live(LIVE1))).setup().get();
        // Asserted without waiting, because the name comes straight from the Intent's object.
        assertEquals("秦淮灯会现场", ((TextView) a.findViewById(R.id.live_detail_channel_name)).getText().toString());

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoLiveDetailActivity.class);
        // Only an id is given, so the room must fetch the live from the server, and the name is
        // awaited.
        byId.putExtra("id", "3");
        final VideoLiveDetailActivity b = Robolectric.buildActivity(VideoLiveDetailActivity.class, byId).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "地铁新线探访".equals(((TextView) b.findViewById(R.id.live_detail_channel_name)).getText().toString());
            }
        }));
    }

    /** 取直播的应答到来前就关掉的直播间: 不再显示, 也不开播. */
    @Test
    public void roomClosedBeforeItsLiveArrivesShowsNothing() throws Exception {
        final java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        final java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        // Replaces the live lookup route with a handler that records the request and then holds
        // its reply until the latch opens, giving up after 5 seconds.
        server.routes.on("bcProgramLive/list", new Routes.Op() {
            public Object run(PortalServer.Req q, Routes.Route r) {
                asked.set(true);
                try {
                    closed.await(5, java.util.concurrent.TimeUnit.SECONDS); // 应答在页面关掉之后才到
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return com.syvafen.portal.PortalData.json("{\"bcProgramLiveList\":[{\"name\":\"地铁新线探访\"}]}");
            }
        }).in("map");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), VideoLiveDetailActivity.class);
        byId.putExtra("id", "3");
        VideoLiveDetailActivity a = Robolectric.buildActivity(VideoLiveDetailActivity.class, byId).setup().get();
        // The room is finished before the latch is released, so the reply can only arrive after
        // the page has closed.
        a.finish();
        closed.countDown();
        // Confirms that the request was really made, so the empty name below is not simply a
        // request that never went out.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return asked.get();
            }
        }));
        // Waits for all outstanding requests to end, so the late reply has been handled before the
        // name is checked.
        assertTrue(waitFor(requestsDone()));
        assertEquals("", ((TextView) a.findViewById(R.id.live_detail_channel_name)).getText().toString());
    }

    /** broadcast-18: 登录后在直播间发文字, 消息出现在列表里. */
    @Test
    public void chatMessageIsSentAndShown() {
        login();
        final VideoLiveDetailActivity a = Robolectric.buildActivity(VideoLiveDetailActivity.class, room(live(LIVE1))).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the player reports status 4 before typing and sending.
                return IPlayer.getInstance(a).getStatus() == 4;
            }
        }));
        ((EditText) a.findViewById(R.id.live_detail_input_content)).setText("灯会真漂亮");
        a.findViewById(R.id.live_detail_send).performClick();
        assertTrue(waitShows(a.getWindow().getDecorView(), "灯会真漂亮"));
        // A successful send also clears the input field.
        assertEquals("", ((EditText) a.findViewById(R.id.live_detail_input_content)).getText().toString());
    }

    /** broadcast-19: 可连麦的直播里呼叫导播, 进入呼叫中; 挂断回到空闲. 没登录时不能呼叫. */
    @Test
    public void callDirectorNeedsLoginAndInteractiveLive() {
        VideoLiveDetailActivity a = Robolectric.buildActivity(VideoLiveDetailActivity.class, room(live(LIVE1))).setup().get();
        PlayerCallViewController c = (PlayerCallViewController) a.findViewById(R.id.live_detail_player_controller);
        PlayerCallView view = ((GalnefenPlayerCallView) c.findViewById(R.id.player_call_view)).getVideo();
        IPlayer player = IPlayer.getInstance(a);
        // The caller info is set while logged out, so makeCall must refuse with CODE_NO_USER.
        player.setGalnefenUserInfo(GalnefenVideoManager.getInstance().getCallerInfo());
        assertEquals(IPlayer.CODE_NO_USER, view.makeCall());

        login();
        // After login the caller info is fetched and set again, since the player keeps whatever
        // was set last.
        player.setGalnefenUserInfo(GalnefenVideoManager.getInstance().getCallerInfo());
        assertEquals(IPlayer.CODE_OK, view.makeCall());
        assertEquals(IPlayer.CALL_STATE_CALLING, player.GetPlayerCallState());
        assertEquals(IPlayer.CODE_OK, view.hangUpcall());
        assertEquals(IPlayer.CALL_STATE_IDLE, player.GetPlayerCallState());

        // Switching the callee and call mode makes the same view's makeCall refuse with
        // CODE_CALL_NOT_ALLOWED.
        player.setCalleeAndCallMode("1002", 0);
        assertEquals(IPlayer.CODE_CALL_NOT_ALLOWED, view.makeCall());
    }

    /** broadcast-22: 换了用户后重新登录互动: 退出话题, 广播 relogin, 再登录. */
    @Test
    public void reloginAfterUserChangeBroadcastsRelogin() {
        Application app = RuntimeEnvironment.getApplication();
        UserItem user = new Gson().fromJson("{\"uid\":\"2\",\"username\":\"夫子庙老王\",\"headImageUrl\":\"https://app.cityportal.example/upload/avatar/u2.png\",\"isSystemAdmin\":\"0\"}", UserItem.class);
        GalnefenVideoManager.getInstance().reloginGalnefenTopic(user, app);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Scans every broadcast the shadow application has recorded so far, since others
                // may have been sent before the relogin action.
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (ImplReLoginGalnefenConnListener.RELOGIN_ACTION.equals(i.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /** 连麦中静音, 挂断后手机的麦克风不再静音. */
    @Test
    public void hangingUpAMutedCallUnmutesTheMicrophone() {
        VideoLiveDetailActivity a = Robolectric.buildActivity(VideoLiveDetailActivity.class, room(live(LIVE1))).setup().get();
        PlayerCallViewController c = (PlayerCallViewController) a.findViewById(R.id.live_detail_player_controller);
        PlayerCallView view = ((GalnefenPlayerCallView) c.findViewById(R.id.player_call_view)).getVideo();
        // Logs in after the room is built, so the caller info set just below belongs to a
        // logged-in user.
        login();
        IPlayer.getInstance(a).setGalnefenUserInfo(GalnefenVideoManager.getInstance().getCallerInfo());
        assertEquals(IPlayer.CODE_OK, view.makeCall());
        assertEquals(IPlayer.CODE_OK, view.answerCall());
        assertEquals(IPlayer.CODE_OK, view.EnableMute(true));
        // Reads the real audio service, so the check is that muting reaches the device microphone
        // and that hangUpcall undoes it.
        android.media.AudioManager am = (android.media.AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertTrue(am.isMicrophoneMute());
        assertEquals(IPlayer.CODE_OK, view.hangUpcall());
        assertTrue(!am.isMicrophoneMute());
    }
}
