/*
 * Opens the offer-history screen for auction id 7 and polls its list until a single row carries
 * both the expected bidder name and money 600. The poll is needed because the list only fills once
 * the offer list request has answered.
 */
package com.syvafen.znj.ui.auctionrise;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** SHOP-22 全部出价记录 (ecsAuction/auctionOfferList). */
public class AuctionRiseOfferActivityTest extends PortalTestBase {

    @Test
    public void listsEveryOfferOfTheAuction() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AuctionRiseOfferActivity.class);
        it.putExtra("auctionId", "7");
        AuctionRiseOfferActivity a = Robolectric.buildActivity(AuctionRiseOfferActivity.class, it).setup().get();
        // Rows come from the ListView inside the pull-to-refresh wrapper. Its adapter can be empty
        // until the request returns, so the lookup runs inside the poll.
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.auction_offer_listview)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (AuctionRiseOfferItem i : AuctionTestUtil.items(list.getAdapter(), AuctionRiseOfferItem.class)) {
                    // Both fields must match on the same row, and money is compared as the string
                    // "600", not as a number.
                    if ("夫子庙老王".equals(i.getUserName()) && "600".equals(i.getMoney())) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
