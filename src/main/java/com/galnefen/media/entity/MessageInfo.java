/*
 * A serializable topic message. IPlayer fills in the uid, nickname, type and createTime, then
 * either content or a PictureInfo. Ordering depends on createTime alone, newest first, so sorting
 * a list of these puts recent messages at the front. Two messages with equal times compare as 0
 * even when their other fields differ.
 */
package com.galnefen.media.entity;

import java.io.Serializable;

/**
 * 话题（直播互动）消息. 按创建时间从新到旧排序.
 */
public class MessageInfo implements Serializable, Comparable<MessageInfo> {

    private static final long serialVersionUID = 1L;

    /** 发送者id */
    private String uid;
    /** 发送者昵称 */
    private String nickName;
    /** 创建时间，毫秒 */
    private long createTime;
    /** 消息类型：文字，或图片 "picture2" */
    private String type;
    /** 文字内容 */
    private String content;
    /** 图片信息（图片消息） */
    private PictureInfo pictureInfo;
    /** 发送者附加信息 */
    private ExtraInfo extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 新消息在前：createTime 大的排在前面.
     */
    @Override
    public int compareTo(MessageInfo another) {
        if (createTime == another.createTime) {
            return 0;
        }
        // With a at 2000 and b at 1000, a.compareTo(b) is -1, so a sorts first; comparing the
        // values instead of subtracting them avoids overflow when the long difference is cast to
        // int.
        return createTime > another.createTime ? -1 : 1;
    }

    @Override
    public String toString() {
        // The picture and extra info are left out of this text.
        return "MessageInfo{uid='" + uid + "', nickName='" + nickName + "', createTime=" + createTime
                + ", type='" + type + "', content='" + content + "'}";
    }
}
