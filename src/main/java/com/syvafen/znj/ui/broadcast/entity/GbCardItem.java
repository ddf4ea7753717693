/*
 * One forum post as shown in a list: its author, section, title and body, program times, video
 * link, flag strings, counters, status, images and comments. Values are strings except the int
 * post id. Only the recommend and praise flags, the praise and comment counts, and the status have
 * setters, so these are the only fields that can change after the object is built.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播论坛帖子（列表项）
 */
public class GbCardItem implements Serializable {

    /**
     * A fixed version id keeps serialized copies compatible across builds with the same fields.
     */
    private static final long serialVersionUID = 1L;

    /** 帖子id */
    private int postId;
    /** 记录id */
    private String id;
    /** 发帖人id */
    private String uid;
    /** 发帖人昵称 */
    private String userName;
    /** 发帖人头像 */
    private String imgUrl;
    /** 版块id */
    private String forumId;
    /** 版块名称 */
    private String forumName;
    /** 标题 */
    private String subject;
    /** 内容 */
    private String content;
    /** 标题颜色，如 #ff0000 */
    private String color;
    /** 发帖时间（PHP时间戳，秒） */
    private String createTime;
    /** 节目开始时间 */
    private String startTime;
    /** 节目结束时间 */
    private String endTime;
    /** 节目logo */
    private String programLogo;
    /** 帖子类型 */
    private String type;
    /** 1：回复可见 */
    private String seeLevel;
    /** 1：主持人 */
    private String isHost;
    /** 1：置顶 */
    private String isTop;
    /** 1：推荐 */
    private String isRec;
    /** 1：已点赞 */
    private String isPraise;
    /** 点赞数 */
    private String praiseNum;
    /** 评论数 */
    private String commentNum;
    /** 视频地址 */
    private String videoUrl;
    /** 状态 */
    private String status;
    /** 帖子图片 */
    private ArrayList<GbCommentImgItem> gbImgList;
    /** 帖子评论 */
    private ArrayList<GbCommentItem> gbCommentsList;

    /**
     * An int here, while the detail object holds the post id as a string, so matching the two
     * needs a conversion.
     */
    public int getPostId() {
        return postId;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    /**
     * A colour string such as "#ff0000", or null.
     */
    public String getColor() {
        return color;
    }

    /**
     * Seconds stored as text; "60" is 60000 ms once parsed and multiplied by 1000.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getProgramLogo() {
        return programLogo;
    }

    public String getType() {
        return type;
    }

    public String getSeeLevel() {
        return seeLevel;
    }

    public String getIsHost() {
        return isHost;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIsRec() {
        return isRec;
    }

    public void setIsRec(String isRec) {
        this.isRec = isRec;
    }

    public String getIsPraise() {
        return isPraise;
    }

    /**
     * The flag is a string, so "1" means praised, per the field note.
     */
    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    /**
     * Text count: a caller parses it, changes it and stores it back, so "11" becomes "12".
     */
    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    /**
     * Set as text in the same way as the praise count.
     */
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The status can change after loading; its values are not described here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the list itself, not a copy; it may be null.
     */
    public ArrayList<GbCommentImgItem> getGbImgList() {
        return gbImgList;
    }

    /**
     * The same list object is returned, so a caller's changes reach this item.
     */
    public ArrayList<GbCommentItem> getGbCommentsList() {
        return gbCommentsList;
    }
}
