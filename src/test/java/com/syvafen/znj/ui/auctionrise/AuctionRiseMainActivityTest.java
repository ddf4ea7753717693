/*
 * Drives the rising-auction list screen under Robolectric. The first test polls until the first
 * pager page lists an item still being auctioned, checks that a finished item is not among its
 * rows, then switches to the second page and polls for the finished item there. The second test
 * clicks the title bar's right button twice on the same activity: once logged out, which should
 * open the login screen, and once logged in, which should open the user's own bid list. The shows
 * helper searches every attached fragment of a given class for a goods name.
 */
package com.syvafen.znj.ui.auctionrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** SHOP-19 拍卖列表: 拍卖中 (11) / 历史拍卖 (12) 两页, "我的竞拍" 先要登录. */
public class AuctionRiseMainActivityTest extends PortalTestBase {

    /**
     * Only fragments of the requested class whose view exists are searched, since a pager page
     * that has not been created yet has no list. Returns true at the first row whose goods name
     * equals name exactly, and false if no such fragment has a view or no row matches.
     */
    private static boolean shows(AuctionRiseMainActivity a, Class<? extends Fragment> tab, String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                // The pull-to-refresh wrapper holds the real ListView, and the rows live in that
                // ListView's adapter.
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.page_view_list)).getRefreshableView();
                for (AuctionListItem i : AuctionTestUtil.items(list.getAdapter(), AuctionListItem.class)) {
                    if (name.equals(i.getGoodsName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void currentAndPastTabsListRisingAuctions() {
        final AuctionRiseMainActivity a = Robolectric.buildActivity(AuctionRiseMainActivity.class).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(a, UnderAuctionRiseFragment.class, "明代青花瓷瓶 (仿)");
            }
        }));
        // This runs right after the first page has loaded, so the finished item must be absent
        // from a filled list, not just from an empty one.
        assertTrue(!shows(a, UnderAuctionRiseFragment.class, "民国老相机"));
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        // Page index 1 is the second tab, and its fragment loads only after the switch, hence a
        // second poll instead of a plain check.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(a, HistoryAuctionRiseFragment.class, "民国老相机");
            }
        }));
    }

    @Test
    public void myBidsNeedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes the first click take the not-logged-in branch whatever login
        // state is already stored.
        AuctionTestUtil.logout(app);
        AuctionRiseMainActivity a = Robolectric.buildActivity(AuctionRiseMainActivity.class).setup().get();
        a.findViewById(R.id.common_title_right).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so the
        // later check sees only the intent from the second click.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The same activity instance is reused, so the test relies on the click reading login
        // state when it happens rather than when the screen was created.
        AuctionTestUtil.loginUser1(app);
        a.findViewById(R.id.common_title_right).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAuctionRiseActivity.class.getName(), next.getComponent().getClassName());
    }
}
