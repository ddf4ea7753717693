/*
 * Builds paged request maps for the auction listings and for the offer list of one auction, then
 * passes each map with a callback to ZNJClient.post. Both methods fix the page size at the string
 * "10" and send the page number as an int under currentPage. The list method picks its endpoint
 * from the auction type.
 */
package com.syvafen.znj.logic.request.sub;

import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.ui.auctionrise.AuctionRiseOfferItem;
import com.syvafen.znj.util.ZNJClient;

import java.util.HashMap;

/**
 * 增值求助 接口
 *
 */
public class AuctionRiseRequest {

    /**
     * 拍卖列表
     *
     * @param auctionType  -1.全部，0.未开拍，1.拍卖中，2.未成交，3.已成交，12.我出价的,13.我的拍卖
     * @param curPage
     * @param callback
     */
    public void getAuctionRiseList(String auctionType, int curPage, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("auctionType", auctionType);
        params.put("currentPage", curPage);
        params.put("pageSize", "10");

        // Only type "13" goes to the personal auction list endpoint. Every other value, including
        // "-1" and "12", uses the general list, and auctionType is still sent in the map either
        // way.
        if("13".equals(auctionType)){
            ZNJClient.post("benefitGoodApp/myAuctionList",params, AuctionListItem.class, callback);
        } else{
            ZNJClient.post("benefitGoodApp/auctionList",params, AuctionListItem.class, callback);
        }
    }

    /**
     * 拍卖详情 list
     *
     * @param auctionId
     * @param curPage
     * @param callback
     */
    public void getAuctionOfferList(String auctionId, int curPage, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", auctionId);
        params.put("currentPage", curPage);
        params.put("pageSize", "10");

        ZNJClient.post("ecsAuction/auctionOfferList",params, AuctionRiseOfferItem.class, callback);
    }
}
