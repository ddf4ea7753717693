/*
 * Describes one chat history: the common response fields plus a data block with the server time,
 * both avatars, the partner's name and the message list. Each MessageListBean is a single text or
 * image message. All of its values come from the reply except showTime, which the client sets
 * after loading and which stays false until then.
 */
package com.syvafen.znj.ui.userinfo.news.message.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

import java.io.Serializable;
import java.util.List;

/**
 * 私信聊天记录
 */
public class MessageListDetailResponse extends CommonResp implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /** 服务器时间（秒） */
        private int dateline;
        /** 自己的头像 */
        private String imageUrl;
        /** 对方的头像 */
        private String friendImageUrl;
        /** 对方的昵称 */
        private String friendName;
        /** 聊天记录，从旧到新 */
        private List<MessageListBean> messageList;

        public int getDateline() {
            return dateline;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getFriendImageUrl() {
            return friendImageUrl;
        }

        public String getFriendName() {
            return friendName;
        }

        public List<MessageListBean> getMessageList() {
            return messageList;
        }

        public static class MessageListBean implements Serializable {

            /** 消息id */
            private String id;
            /** 发送者uid */
            private int sender;
            /** 接收者uid */
            private int receiver;
            /** 1：文字，2：图片 */
            private int type;
            /** 文字，或图片地址 */
            private String content;
            /** 发送时间（秒） */
            private int createTime;
            /** 对方的头像 */
            private String friendImageUrl;
            /** 是否显示时间（本地计算，与上一条显示时间的消息相隔30分钟以上） */
            private boolean showTime;

            public String getId() {
                return id;
            }

            /**
             * Sender and receiver are int uids here, while FriendBean carries friendUid as a
             * String, so matching the two needs a conversion.
             */
            public int getSender() {
                return sender;
            }

            public int getReceiver() {
                return receiver;
            }

            public int getType() {
                return type;
            }

            /**
             * For type 2 this holds an image address rather than text, so display code must branch
             * on getType first.
             */
            public String getContent() {
                return content;
            }

            /**
             * Seconds, comparable with dateline from the same reply.
             */
            public int getCreateTime() {
                return createTime;
            }

            public String getFriendImageUrl() {
                return friendImageUrl;
            }

            public boolean isShowTime() {
                return showTime;
            }

            /**
             * The only setter, used to store the client-side decision about showing a time label.
             */
            public void setShowTime(boolean showTime) {
                this.showTime = showTime;
            }
        }
    }
}
