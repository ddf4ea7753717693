/*
 * Holds one bid-update push as nested beans: the outer object wraps a DataBean that carries the
 * bid count and the list of bid records, and each record gives amount, time, bidder and status.
 * All three classes have private fields and only getters, so their fields can be filled only by
 * reflection-based deserialization.
 */
package com.syvafen.znj.websocket;

import java.io.Serializable;
import java.util.List;

/**
 * WebSocket 推送：竞拍出价更新（最新出价在前）
 */
public class AuctionRiseChangeDetialResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /** 出价次数 */
        private int auctionOfferNum;
        /** 出价记录 */
        private List<AuctionOfferListBean> auctionOfferList;

        public int getAuctionOfferNum() {
            return auctionOfferNum;
        }

        /**
         * Returns null when the push carried no list, since the field has no default value.
         */
        public List<AuctionOfferListBean> getAuctionOfferList() {
            return auctionOfferList;
        }

        public static class AuctionOfferListBean implements Serializable {

            /** 竞拍id */
            private int groupId;
            /** 出价 */
            private double money;
            /** 出价时间（秒） */
            private int createTime;
            /** 状态：1 领先，其他 出局 */
            private int status;
            /** 出价人 */
            private String userName;

            public int getGroupId() {
                return groupId;
            }

            public double getMoney() {
                return money;
            }

            public int getCreateTime() {
                return createTime;
            }

            public int getStatus() {
                return status;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
