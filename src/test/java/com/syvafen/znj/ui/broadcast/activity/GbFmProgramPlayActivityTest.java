/*
 * Tests the frequency programme screen, which opens when a frequency's live button is tapped in
 * the frequency list. Today's schedule plays the live stream in the screen's VideoView. Choosing a
 * past day from the popup date menu swaps in a replay list whose items play through the shared
 * background player service, and the back button returns to the live list. Before each test, Wi-Fi
 * is reported as connected and both replay URLs get media info so the shadow media player can
 * prepare them. Individual tests switch to mobile data to reach the data-use prompt, or override a
 * server route so that today's schedule fails to load.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** 频率节目单 (GbFmProgramPlayActivity): 今天的直播, 选往日听回放, 回到直播. */
public class GbFmProgramPlayActivityTest extends BroadcastTestBase {

    /**
     * The live stream URL the seeded frequency is expected to hand both to the application
     * instance and to the VideoView.
     */
    static final String LIVE = "https://app.cityportal.example/live/fm981.m3u8";
    /**
     * Replay URLs for the past day's two programmes, in list order, so index 1 matches the second
     * replay row.
     */
    static final String[] REPLAYS = {"https://app.cityportal.example/replay/xw-1216.mp3",
            "https://app.cityportal.example/replay/xw-1216n.mp3"};

    @Before
    public void mediaCanPlay() {
        wifi(true);
        for (String url : REPLAYS) {
            // ShadowMediaPlayer can only prepare a data source that has media info registered.
            // Here that is a 60000 ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** 系统做的事: 连着 Wi-Fi, 或者只有手机流量. */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi when on is true and mobile otherwise. Either way it is
        // connected, so the device always counts as online.
        int type = on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The TYPE_WIFI entry is kept in step with on, so looking up Wi-Fi by type and looking up
        // the active network give the same answer.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** 全部频率列表里点 "听直播" -> 这个频率的节目单 (频率 id, 名称, 台标). */
    static GbFmProgramPlayActivity openFromFrequencyList(String fmName) {
        GbFmListActivity list = Robolectric.buildActivity(GbFmListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.fm_listview)).getRefreshableView();
        assertTrue(listHas(lv, fmName));
        // row keeps the last index whose JSON contains fmName. It stays −1 only if the list
        // changed after listHas had already found a match.
        int row = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o != null && !(o instanceof View) && new com.google.gson.Gson().toJson(o).contains(fmName)) {
                row = i;
            }
        }
        // The live button sits inside the row, so the row view is built from the adapter, detached
        // from the list, and the button is clicked on it directly.
        View rowView = lv.getAdapter().getView(row, null, lv);
        rowView.findViewById(R.id.tv_fm_live).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GbFmProgramPlayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GbFmProgramPlayActivity.class, next).setup().get();
    }

    /**
     * The row is rebuilt from the adapter, so the check reflects the adapter's current data even
     * when that row is not laid out on screen.
     */
    static boolean rowShows(ListView lv, int position, String text) {
        View row = lv.getAdapter().getView(position, null, lv);
        return shows(row, text);
    }

    /** broadcast-14: 节目单列出今天的节目, 正在播的那条标 "直播中", 频率的直播流开始播放. */
    @Test
    public void todaysScheduleHighlightsTheCurrentProgrammeAndPlaysTheLive() {
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        final ListView live = (ListView) a.findViewById(R.id.live_program_listview);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getAdapter() != null && live.getAdapter().getCount() == 2;
            }
        }));
        // 种子: 整点新闻 00:00~12:00, 新闻夜话 12:00~00:00
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 1;
        // now is 0 before noon and 1 from noon on, so exactly one of the two rows must carry the
        // live mark. For example, at 15:00 row 1 is marked and row 0 is not.
        assertTrue(rowShows(live, now, "直播中"));
        assertTrue(!rowShows(live, 1 - now, "直播中"));
        // The live URL must be stored on the application instance and also loaded into the
        // screen's VideoView.
        assertEquals(LIVE, ZNJApplication.getInstance().livePath);
        assertEquals(LIVE, String.valueOf(((VideoView) a.findViewById(R.id.gb_surface_view)).getVideoURI()));
        // Opening the frequency also sets the application's forumId, which is "3" for this seeded
        // frequency.
        assertEquals("3", ZNJApplication.getInstance().forumId);
        assertEquals("南京新闻广播", ((TextView) a.findViewById(R.id.common_title_center_text)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_date)).getText().toString().startsWith("今天("));
    }

    /** broadcast-14: 选昨天 -> 回放列表; 点第二条在后台服务里播它; "返回" 回到今天的直播. */
    @Test
    public void pastDayListsReplaysThatPlayInTheServiceThenBackToLive() {
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        final ListView live = (ListView) a.findViewById(R.id.live_program_listview);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getAdapter() != null && live.getAdapter().getCount() == 2;
            }
        }));

        // iv_more opens the date popup. The application shadow's latest popup window is the only
        // handle the test has on it.
        a.findViewById(R.id.iv_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView days = (ListView) pop.getContentView().findViewById(R.id.popwindow_listview);
        // The menu offers seven days, and clicking position 1 switches the screen to the replay
        // list.
        assertEquals(7, days.getAdapter().getCount());
        days.performItemClick(null, 1, 1);

        final ListView vod = (ListView) a.findViewById(R.id.vod_program_listview);
        // The two lists share one area. Picking a past day shows the replay list and hides the
        // live list at once, before the replay data has arrived.
        assertEquals(View.VISIBLE, vod.getVisibility());
        assertEquals(View.GONE, live.getVisibility());
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vod.getAdapter() != null && vod.getAdapter().getCount() == 2;
            }
        }));
        // Row 1 is the second replay, and its label joins the programme name with the day.
        assertTrue(rowShows(vod, 1, "新闻夜话 12月16日"));

        vod.performItemClick(null, 1, 1);
        // The replay plays in playerService, not in the VideoView. The poll waits for service
        // state 3 before checking which song the service holds.
        assertTrue(ListenTest.playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return playerService.getPlayerState() == 3;
            }
        }));
        assertEquals(REPLAYS[1], playerService.getSong().getNetUrl());
        // Once the service is playing it, the clicked row is relabelled as the one currently
        // playing.
        assertTrue(rowShows(vod, 1, "正在播放"));

        // Back shows the live list again, hides the replay list, and puts the live URL back into
        // the VideoView.
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(View.GONE, vod.getVisibility());
        assertEquals(LIVE, String.valueOf(((VideoView) a.findViewById(R.id.gb_surface_view)).getVideoURI()));
        // Stops the replay so that playback started by this test does not keep running after it
        // ends.
        playerService.stop();
    }

    /** 日期菜单里选昨天, 等回放列表出来 (两条). */
    private static ListView yesterdaysReplays(GbFmProgramPlayActivity a) {
        a.findViewById(R.id.iv_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.popwindow_listview)).performItemClick(null, 1, 1);
        final ListView vod = (ListView) a.findViewById(R.id.vod_program_listview);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vod.getAdapter() != null && vod.getAdapter().getCount() == 2;
            }
        }));
        return vod;
    }

    /** broadcast-14 (门槛): 只有手机流量时点回放先问 "网络提醒", 不播; 选 "继续使用" 记下以后可以用流量. */
    @Test
    public void replayOnMobileDataAsksFirst() {
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        final ListView vod = yesterdaysReplays(a);

        // The network changes to mobile only after the replay list has loaded, so only the replay
        // click meets the mobile-data check.
        wifi(false);
        // Position 0 is the first replay.
        vod.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络提醒", shadowOf(dialog).getTitle().toString());
        // While the prompt is showing, no media player manager is set on the application and the
        // service state is still 0.
        assertEquals(null, ZNJApplication.getInstance().mMediaPlayerManager);
        assertEquals(0, playerService.getPlayerState());

        // Idling the main looper after the positive click lets the button's handler run, and it
        // stores "yes" under the mobile-network preference key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("yes", com.syvafen.znj.util.SharedPreferencesUtil.getSharedPreferences(a, "sp_key_open_mobile_network", ""));
    }

    /** broadcast-14: 没有 Wi-Fi 模块的手机 (系统给不出 Wi-Fi 的网络信息) 用流量点回放, 同样先问 "网络提醒". */
    @Test
    public void replayOnAPhoneWithoutWifiAsksFirst() {
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        final ListView vod = yesterdaysReplays(a);

        wifi(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for TYPE_WIFI is how Robolectric presents a device with no Wi-Fi. The
        // same prompt is still expected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        vod.performItemClick(null, 0, 0);
        assertEquals("网络提醒", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }

    /** broadcast-14: 回放播完一条, 后台服务接着播列表里的下一条 (顺序播放). */
    @Test
    public void finishedReplayGoesOnToTheNextOne() {
        // Registering REPLAYS[0] again with a 2000 ms duration replaces the 60 s entry from
        // mediaCanPlay, so the first replay ends quickly.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(REPLAYS[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        final ListView live = (ListView) a.findViewById(R.id.live_program_listview);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getAdapter() != null && live.getAdapter().getCount() == 2;
            }
        }));
        // Today's list is waited for first, so the date switch cannot race the live schedule's
        // load.
        final ListView vod = yesterdaysReplays(a);
        vod.performItemClick(null, 0, 0);
        // The first wait needs state 3 with the first URL. The second wait needs state 3 with the
        // second URL, which only happens after the 2 s first replay completes.
        assertTrue(ListenTest.playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return playerService.getPlayerState() == 3 && playerService.getSong() != null
                        && REPLAYS[0].equals(playerService.getSong().getNetUrl());
            }
        }));
        assertTrue(ListenTest.playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return playerService.getPlayerState() == 3 && REPLAYS[1].equals(playerService.getSong().getNetUrl());
            }
        }));
        playerService.stop();
    }

    /** broadcast-14: 今天的节目单取不到时显示无数据; 看过往日回放, 点 "返回" 回到今天的列表. */
    @Test
    public void backToTodayWhenTodaysScheduleFailedToLoad() {
        // From now on, every bcProgramList/list request throws Fail with code 500 and a message,
        // and the screen is expected to show that message as a toast.
        server.routes.on("bcProgramList/list", new com.syvafen.portal.Routes.Op() {
            public Object run(com.syvafen.portal.PortalServer.Req q, com.syvafen.portal.Routes.Route r) {
                throw new com.syvafen.portal.PortalServer.Fail("500", "节目单暂时取不到");
            }
        });
        final GbFmProgramPlayActivity a = openFromFrequencyList("南京新闻广播");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "节目单暂时取不到".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        // With no schedule loaded, the empty-state view is visible in place of the list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_empty).getVisibility());
        final ListView vod = yesterdaysReplays(a);
        // Back must still restore the live list, even though today's schedule never loaded.
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_program_listview).getVisibility());
        assertEquals(View.GONE, vod.getVisibility());
    }
}
