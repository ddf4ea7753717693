/*
 * Robolectric tests for listening. Some open programme screens, press play and wait for the player
 * service taken from BroadcastTestBase to reach a state, then check the playing URL, the shown
 * times and the pause flag. Others call the service directly or use the local favourites store.
 * Before each test, setUpPlayer reports a connected Wi-Fi network and registers 60-second media
 * for every replay URL, so the shadow player can prepare it. playUntil advances the main looper's
 * clock while polling, because playback starts after a delay.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.MediaPlayerQingningService;
import com.syvafen.znj.ui.broadcast.dao.FavoritesDao;
import com.syvafen.znj.ui.broadcast.entity.Song;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 收听: 节目回听 (后台播放服务), 正在播放标志, 本地收藏库. */
public class ListenTest extends BroadcastTestBase {

    /**
     * Replay URLs used by the tests; each gets media info in setUpPlayer. The on-demand test
     * expects index 0 to play first.
     */
    static final String[] REPLAYS = {"https://app.cityportal.example/replay/yy-1215.mp3",
            "https://app.cityportal.example/replay/jt-1215.mp3", "https://app.cityportal.example/replay/jt-1214.mp3"};

    /**
     * Set from the base class's playerService before each test.
     */
    private MediaPlayerQingningService service;

    /** 播放服务在自己的线程上延时起播: 让假时钟走着等. */
    static boolean playUntil(Callable<Boolean> condition) {
        // The deadline is wall-clock time from TIMEOUT_MS. Each pass advances 200 ms of looper
        // time and sleeps 10 ms of real time, which lets the service thread run.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(10);
            }
            return true;
        } catch (Exception e) {
            // Exceptions from the condition, or an interrupted sleep, fail the test unchecked.
            throw new RuntimeException(e);
        }
    }

    @Before
    public void setUpPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // 系统做的事: Wi-Fi 连着, 服务可绑定, 音频地址能播 (60 秒)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to the app.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String url : REPLAYS) {
            // MediaInfo(60000, 0) means a duration of 60000 ms and no preparation delay. Without
            // an entry, ShadowMediaPlayer has no media for the URL.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        service = playerService;
    }

    /** broadcast-03 / 20: 点播节目按播放, 节目的回听在后台服务里播放, 播放时间按分秒显示 (60 秒的回听 "01:00"). */
    @Test
    public void onDemandProgrammePlaysItsReplaysInTheService() {
        final LiveForumActivity a = LiveForumActivityTest.openFromRadioTab("午后音乐点歌台").get();
        // Waits for the application's player manager to exist before pressing play.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ZNJApplication.getInstance().mMediaPlayerManager != null;
            }
        }));
        a.findViewById(R.id.live_forum_player_play).performClick();
        // Polls for state 3 while the clock advances.
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return service.getPlayerState() == 3;
            }
        }));
        assertEquals(REPLAYS[0], service.getSong().getNetUrl());
        // The pause flag must be false while the replay plays.
        assertFalse(GbPlayBaseActivity.isBothPause());
        final TextView duration = (TextView) a.findViewById(R.id.player_duration_time);
        // A 60000 ms duration shows as "01:00". The playing time, still under a minute, only has
        // to start with "00:".
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "01:00".equals(duration.getText().toString());
            }
        }));
        assertTrue(((TextView) a.findViewById(R.id.player_playing_time)).getText().toString().startsWith("00:"));

        // Calling pauseOrPlayer during playback must lead to state 2, with isBothPause true.
        service.pauseOrPlayer();
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return service.getPlayerState() == 2;
            }
        }));
        assertTrue(GbPlayBaseActivity.isBothPause());
        service.stop();
    }

    /** broadcast-03 / 20: 退出点播节目再进来, 按播放还能播 (共用的播放管理者解绑后再用时重新绑定). */
    @Test
    public void playWorksAgainAfterLeavingAProgramme() {
        ActivityController<LiveForumActivity> first = LiveForumActivityTest.openFromRadioTab("午后音乐点歌台");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ZNJApplication.getInstance().mMediaPlayerManager != null;
            }
        }));
        // Leaves with the back button, then drives the controller through pause, stop and destroy,
        // as a real exit would.
        first.get().findViewById(R.id.live_forum_back_ll).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // A new screen for the same programme must play again through the same service.
        final LiveForumActivity a = LiveForumActivityTest.openFromRadioTab("午后音乐点歌台").get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LiveForumActivityTest.loaded(a);
            }
        }));
        a.findViewById(R.id.live_forum_player_play).performClick();
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return service.getPlayerState() == 3;
            }
        }));
        assertEquals(REPLAYS[0], service.getSong().getNetUrl());
        service.stop();
    }

    /** broadcast-03: 直播节目按播放, 直播流在播放器里打开, 正在播放的互动区记为这个节目. */
    @Test
    public void liveProgrammePlaysItsStream() {
        final LiveForumActivity a = Robolectric.buildActivity(LiveForumActivity.class,
                LiveForumActivityTest.forum("1", "早高峰路况直播间")).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LiveForumActivityTest.loaded(a);
            }
        }));
        a.findViewById(R.id.live_forum_player_play).performClick();
        // Idling runs the posted work, so livePath and the video view's URI are set before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app.cityportal.example/live/jt.m3u8", ZNJApplication.getInstance().livePath);
        assertEquals("https://app.cityportal.example/live/jt.m3u8",
                String.valueOf(((io.vov.vitamio.widget.VideoView) a.findViewById(R.id.forum_surface_view)).getVideoURI()));
        // forumId records which programme is playing, here "1".
        assertEquals("1", ZNJApplication.getInstance().forumId);
    }

    /** broadcast-20: 播放列表的下一首; 播放模式 0 顺序. */
    @Test
    public void serviceMovesToTheNextSong() {
        List<Song> songs = new ArrayList<Song>();
        // i takes the values 1 and 2, so the list holds ids 1 and 2 with REPLAYS[1] and
        // REPLAYS[2].
        for (int i = 1; i < 3; i++) {
            Song s = new Song();
            s.setId(i);
            s.setName("回听" + i);
            s.setNetUrl(REPLAYS[i]);
            songs.add(s);
        }
        // Loads both songs with mode 0 and plays the first. After nextPlayer, the service must
        // reach id 2 and state 3.
        service.initPlayList(songs, 0);
        service.player(songs.get(0), 0);
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                return service.getPlayerState() == 3;
            }
        }));
        service.nextPlayer();
        assertTrue(playUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The null check keeps the poll from throwing while no song is set.
                return service.getSong() != null && service.getSong().getId() == 2 && service.getPlayerState() == 3;
            }
        }));
        service.stop();
    }

    /** broadcast-21: 什么都没播时, 标题栏的正在播放图标点了只提示. */
    @Test
    public void nothingPlayingMeansBothPaused() {
        // With no player manager at all, isBothPause must report true.
        ZNJApplication.getInstance().mMediaPlayerManager = null;
        assertTrue(GbPlayBaseActivity.isBothPause());
    }

    /** broadcast-25: 本地收藏库: 收藏一首, 取得回来, 删除后没有. */
    @Test
    public void favouriteSongsAreStoredLocally() {
        FavoritesDao dao = new FavoritesDao(RuntimeEnvironment.getApplication());
        Song s = new Song();
        s.setId(7);
        s.setName("早高峰路况 12月15日");
        s.setNetUrl(REPLAYS[1]);
        s.setArtist("主播小李");
        // Writes one song to the local database and reads it back by id 7.
        dao.addFavoriteInfo(s);
        Song back = dao.getFavoriteInfo(7);
        assertNotNull(back);
        assertEquals("早高峰路况 12月15日", back.getName());
        assertEquals("主播小李", back.getArtist());

        // 一批里有已收藏的, 其余的照样存下
        Song next = new Song();
        next.setId(8);
        next.setName("晚高峰路况 12月15日");
        List<Song> batch = new ArrayList<Song>();
        batch.add(s);
        batch.add(next);
        // The batch repeats song 7, and addFavoriteInfos must still store song 8.
        dao.addFavoriteInfos(batch);
        assertNotNull(dao.getFavoriteInfo(8));

        List<Song> del = new ArrayList<Song>();
        del.add(s);
        // Deleting a list that holds song 7 removes it, so a lookup by 7 returns null.
        dao.deleteFavoriteInfos(del);
        assertNull(dao.getFavoriteInfo(7));
    }
}
