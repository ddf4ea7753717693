/*
 * One comment, or floor, in a forum thread: its author, text, time in seconds, floor number, host
 * flag, status and reply count. Replies are lists of the same type, so comments can nest into a
 * tree. Only the name, status and reply count have setters.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播论坛评论（楼层）
 */
public class GbCommentItem implements Serializable {

    /**
     * A fixed version id keeps serialized copies compatible across builds with the same fields.
     */
    private static final long serialVersionUID = 1L;

    /** 评论id */
    private String commentId;
    /** 评论者id */
    private String uid;
    /** 评论者昵称 */
    private String userName;
    /** 评论者头像 */
    private String imgUrl;
    /** 评论内容 */
    private String content;
    /** 评论时间（PHP时间戳，秒） */
    private String createTime;
    /** 楼层 */
    private String floor;
    /** 1：楼主 */
    private String isHost;
    /** 状态 */
    private String status;
    /** 回复数 */
    private String sonCommentNum;
    /** 评论图片 */
    private ArrayList<GbCommentImgItem> bcImgList;
    /** 广播帖子下的回复 */
    private ArrayList<GbCommentItem> bcCommentList;
    /** 社区帖子下的回复 */
    private ArrayList<GbCommentItem> sqCommentList;

    public String getCommentId() {
        return commentId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    /**
     * Seconds stored as text; parse and multiply by 1000 for milliseconds.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getFloor() {
        return floor;
    }

    public String getIsHost() {
        return isHost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSonCommentNum() {
        return sonCommentNum;
    }

    /**
     * The count is text, so a new reply means parsing, adding one and storing it: "3" becomes "4".
     */
    public void setSonCommentNum(String sonCommentNum) {
        this.sonCommentNum = sonCommentNum;
    }

    public ArrayList<GbCommentImgItem> getBcImgList() {
        return bcImgList;
    }

    /**
     * Replies under a broadcast post, each a GbCommentItem that may have replies of its own; the
     * list may be null.
     */
    public ArrayList<GbCommentItem> getBcCommentList() {
        return bcCommentList;
    }

    public ArrayList<GbCommentItem> getSqCommentList() {
        return sqCommentList;
    }
}
