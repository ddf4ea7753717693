/*
 * Adds to the common response a data block with the conversation list. Each FriendBean gives one
 * contact's uid, name and avatar, plus the kind, text and time of the last message and an unread
 * count. All values are read-only once filled.
 */
package com.syvafen.znj.ui.userinfo.news.message.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

import java.io.Serializable;
import java.util.List;

/**
 * 私信会话列表（sqMessage/friendList）：每个聊过天的用户一条，带最后一条消息
 */
public class MessageFriendListResponse extends CommonResp implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** 会话，最近的在前 */
        private List<FriendBean> friendList;

        /**
         * Null when the reply carried no list; UserMessageListActivity checks this before copying
         * it.
         */
        public List<FriendBean> getFriendList() {
            return friendList;
        }
    }

    public static class FriendBean implements Serializable {
        /** 对方uid */
        private String friendUid;
        /** 对方的昵称 */
        private String friendName;
        /** 对方的头像 */
        private String friendImageUrl;
        /** 最后一条消息：1 文字，2 图片 */
        private int type;
        /** 最后一条消息的文字 */
        private String content;
        /** 最后一条消息的时间（秒） */
        private int createTime;
        /** 未读条数 */
        private int unReadNum;

        public String getFriendUid() {
            return friendUid;
        }

        public String getFriendName() {
            return friendName;
        }

        public String getFriendImageUrl() {
            return friendImageUrl;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        /**
         * Seconds in an int, not milliseconds; multiply by 1000L to get a Java time.
         */
        public int getCreateTime() {
            return createTime;
        }

        public int getUnReadNum() {
            return unReadNum;
        }
    }
}
