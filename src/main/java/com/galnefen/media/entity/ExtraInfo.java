/*
 * A serializable holder for a message sender's moderator flag and avatar address, attached to a
 * MessageInfo through setExtraInfo; its accessors do no checking.
 */
package com.galnefen.media.entity;

import java.io.Serializable;

/**
 * 消息发送者的附加信息.
 */
public class ExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户标识 0 普通用户; 1 系统管理员 */
    private String moderator;
    /** 头像地址 */
    private String headImg;

    public String getModerator() {
        return moderator;
    }

    public void setModerator(String moderator) {
        this.moderator = moderator;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
