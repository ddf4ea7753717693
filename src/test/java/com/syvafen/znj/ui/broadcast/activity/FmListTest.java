/*
 * Covers the frequency screens. The all-frequencies pager is built from the loaded frequency list
 * and opened at the passed fm_id. The second test follows the path from the frequency list to one
 * frequency's programme list, and on to a programme's live forum. Each step takes the started
 * intent from Robolectric and builds the next activity from it, so the extras are passed along the
 * way the system would pass them.
 */
package com.syvafen.znj.ui.broadcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.broadcast.ForumListView;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 电台频率: 全部频率 (标签页), 频率列表, 一个频率的节目. */
public class FmListTest extends BroadcastTestBase {

    /** broadcast-01: 全部频率做成标签页, 打开时停在传入的频率上. */
    @Test
    public void allFrequenciesBecomeTabsAndOpenOnTheGivenOne() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GbAllFmListActivity.class);
        // fm_id 2 should end up at page index 1 out of three pages, and that page's title should
        // be the expected frequency name.
        i.putExtra("fm_id", "2");
        GbAllFmListActivity a = Robolectric.buildActivity(GbAllFmListActivity.class, i).setup().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.all_fm_pager);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter appears only after the list loads, so its presence and its count are
                // polled together.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        }));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("南京音乐广播", String.valueOf(pager.getAdapter().getPageTitle(1)));
    }

    /** broadcast-15 / 26: 频率列表 -> 点一个频率 -> 它的节目列表 -> 点节目进互动区. */
    @Test
    public void frequencyListOpensTheFrequencysProgrammes() {
        GbFmListActivity a = Robolectric.buildActivity(GbFmListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.fm_listview)).getRefreshableView();
        // Both the frequency name and its band label must be found somewhere in the adapter's
        // items, serialized as JSON.
        assertTrue(listHas(lv, "南京交通广播"));
        assertTrue(listHas(lv, "FM105.8"));
        // performItemClick calls the list's item listener directly with position 1 and id 1,
        // without a real touch.
        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GbForumListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("fm_id"));

        // The programme list is built from the captured intent, so it receives fm_id "1" as a
        // string extra.
        final GbForumListActivity list = Robolectric.buildActivity(GbForumListActivity.class, next).setup().get();
        final ForumListView flv = (ForumListView) list.findViewById(R.id.forum_list_view);
        assertTrue(listHas(flv.getListView(), "早高峰路况直播间"));
        flv.getListView().performItemClick(null, 1, 0);
        Intent forum = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveForumActivity.class.getName(), forum.getComponent().getClassName());
        // The forum id also travels as a string extra, and the started screen must be the live
        // forum.
        assertEquals("1", forum.getStringExtra("forumId"));
    }
}
