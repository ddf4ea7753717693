/*
 * Carries the remaining-time push for one auction as a server timestamp and an end timestamp, both
 * in seconds; the time left is endTime minus serverTime, so 1000 and 1090 give 90 seconds.
 */
package com.syvafen.znj.websocket;

import java.io.Serializable;

/**
 * WebSocket 推送：竞拍剩余时间
 */
public class AuctionRiseChangeTimeResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /** 竞拍id */
        private String groupId;
        /** 服务器时间（秒） */
        private int serverTime;
        /** 结束时间（秒） */
        private int endTime;

        public String getGroupId() {
            return groupId;
        }

        public int getServerTime() {
            return serverTime;
        }

        public int getEndTime() {
            return endTime;
        }
    }
}
