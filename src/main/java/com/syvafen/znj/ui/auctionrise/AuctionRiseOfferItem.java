/*
 * A read-only record of one bid: who bid, how much, whether the bid leads, and when it was made in
 * seconds.
 */
package com.syvafen.znj.ui.auctionrise;

import java.io.Serializable;

/**
 * 竞拍出价记录
 */
public class AuctionRiseOfferItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 出价人 */
    private String userName;
    /** 出价 */
    private String money;
    /** 状态：1 领先，其他 出局 */
    private String status;
    /** 出价时间（PHP时间戳，秒） */
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The status is text, so "1" (leading) must be checked with equals, not ==.
     */
    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
