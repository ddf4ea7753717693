/*
 * Checks the auction list screen, whose ViewPager holds an ongoing tab and a history tab. Each tab
 * is a fragment with a pull-to-refresh list, and rows, has and shows read that list's adapter. The
 * test waits for the ongoing list to fill, checks a bidder count and that a past lot is absent,
 * then pages to the history tab and waits for that lot to appear. Finally it follows the title's
 * right button to the help screen and waits for the web view there to load the rules.
 */
package com.syvafen.znj.ui.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.fragment.HistoryAuctionFragment;
import com.syvafen.znj.ui.auction.fragment.UnderActionFragment;
import com.syvafen.znj.ui.shake.HelpActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/** SHOP-16 竞买列表: 正在竞买 (auctionType 1) 和历史竞买 (3) 两页, "?" 打开竞买帮助. */
public class AuctionMainActivityTest extends PortalTestBase {

    /**
     * Returns an empty list while the wanted fragment is missing or has no view yet, so idleUntil
     * keeps polling until the tab has loaded.
     */
    private static List<AuctionListItem> rows(AuctionMainActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.auction_listview)).getRefreshableView();
                return AuctionTestUtil.items(list.getAdapter(), AuctionListItem.class);
            }
        }
        return java.util.Collections.emptyList();
    }

    /**
     * Matches the goods name exactly; an empty list gives false.
     */
    private static boolean has(List<AuctionListItem> rows, String name) {
        for (AuctionListItem i : rows) {
            if (name.equals(i.getGoodsName())) {
                return true;
            }
        }
        return false;
    }

    /** 正在竞买页里 name 那一行显示 text. */
    private static boolean shows(AuctionMainActivity a, String name, String text) {
        // Each row is rendered afresh through getView with no recycled view and then flattened to
        // its visible texts. Only the first row containing name decides the result, and false
        // comes back when no such row exists.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnderActionFragment && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.auction_listview)).getRefreshableView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    String row = AuctionTestUtil.texts(list.getAdapter().getView(i, null, list));
                    if (row.contains(name)) {
                        return row.contains(text);
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void tabsListOngoingAndPastAuctions() {
        final AuctionMainActivity a = Robolectric.buildActivity(AuctionMainActivity.class).setup().get();
        // The test polls for the row instead of idling once, because the list fills from a network
        // reply.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return has(rows(a, UnderActionFragment.class), "宜兴紫砂壶 (顾景舟款)");
            }
        }));
        // 有人出了价的场次显示出价人数
        assertTrue(shows(a, "南京云锦围巾", "1人出价"));
        // 正在竞买只有 auctionType 1 的场次
        assertTrue(!has(rows(a, UnderActionFragment.class), "金陵刻经处线装书"));
        // 历史竞买在翻到它时才加载
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return has(rows(a, HistoryAuctionFragment.class), "金陵刻经处线装书");
            }
        }));

        // The module extra on the help intent is checked here, and the help page built from that
        // intent is then expected to contain the auction rules.
        a.findViewById(R.id.common_title_right).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("AUCTION", help.getStringExtra("module"));
        // 活动规则页显示竞买的帮助
        final HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page =
                        shadowOf((android.webkit.WebView) h.findViewById(R.id.webview_help)).getLastLoadDataWithBaseURL();
                return page != null && page.data.contains("竞买规则");
            }
        }));
    }
}
