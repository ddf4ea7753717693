/*
 * Carries the latest price push for one auction; both id and amount stay strings as sent, so any
 * numeric use needs the money text parsed first.
 */
package com.syvafen.znj.websocket;

import java.io.Serializable;

/**
 * 推送 auctionMoney: 某场竞拍的最新价格.
 * {"type":"auctionMoney","data":{"groupId":"5","money":"130.00"}}
 */
public class AuctionRiseChangeMoney implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String groupId;
        private String money;

        public String getGroupId() {
            return groupId;
        }

        public String getMoney() {
            return money;
        }
    }
}
