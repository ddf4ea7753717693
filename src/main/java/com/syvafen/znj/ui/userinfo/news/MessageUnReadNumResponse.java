/*
 * Extends the common response with a nested data block whose single value is the count of unread
 * private messages.
 */
package com.syvafen.znj.ui.userinfo.news;

import com.syvafen.znj.logic.model.response.CommonResp;

import java.io.Serializable;

/**
 * 未读私信数
 */
public class MessageUnReadNumResponse extends CommonResp {

    private DataBean data;

    /**
     * Null unless data was filled.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /** 未读数 */
        private int unReadNum;

        public int getUnReadNum() {
            return unReadNum;
        }
    }
}
