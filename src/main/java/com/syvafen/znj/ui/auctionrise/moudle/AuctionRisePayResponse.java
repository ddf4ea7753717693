/*
 * The payment reply for a rising-price auction, adding nothing to CommonResp.
 */
package com.syvafen.znj.ui.auctionrise.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 竞拍支付应答
 */
public class AuctionRisePayResponse extends CommonResp {

    private static final long serialVersionUID = 1L;
}
