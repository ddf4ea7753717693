/*
 * Data for one forum post's detail view: its author, section, title and body, program times, media
 * links, flag strings, counters, and lists of images and comments. Flags and counts are strings
 * such as "1", so callers compare text rather than numbers. Only the recommend and praise flags,
 * the praise and comment counts and the two comment lists have setters, so these are the only
 * values that change after the object is built.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播论坛帖子详情
 */
public class GbCardDetailItem implements Serializable {

    /**
     * A fixed version id keeps serialized copies compatible across builds with the same fields.
     */
    private static final long serialVersionUID = 1L;

    /** 帖子id */
    private String postId;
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
    /** 浏览数 */
    private String clickNum;
    /** 音频地址 */
    private String url;
    /** 视频封面 */
    private String videoImg;
    /** 版块logo */
    private String forumLogo;
    /** 1：已收藏 */
    private String isCollect;
    /** 收藏id */
    private String collectedid;
    /** 能否回复 */
    private String canReply;
    /** 1：当前用户已回复 */
    private String hasComment;
    /** 0：没有隐藏内容 */
    private String haveHidden;
    /** 回复可见的内容 */
    private String hiddenContent;
    /** 帖子图片 */
    private ArrayList<GbCommentImgItem> bcImgList;
    /** 广播帖子评论 */
    private ArrayList<GbCommentItem> bcCommentList;
    /** 社区帖子评论 */
    private ArrayList<GbCommentItem> sqCommentList;

    /**
     * Here the post id is a string; the list item keeps it as an int.
     */
    public String getPostId() {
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
     * A colour string such as "#ff0000" that callers parse before use; it may be null.
     */
    public String getColor() {
        return color;
    }

    /**
     * Seconds stored as text; converting to Java milliseconds means parsing and multiplying by
     * 1000, so "60" becomes 60000.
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

    /**
     * "1" marks content visible only after replying, per the field note; the hidden text itself
     * comes from getHiddenContent.
     */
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
     * The praise flag is text, so a toggle sets "1", or another value, rather than a boolean.
     */
    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    /**
     * The count is text, so a caller raising it parses, adds one and stores the result: "11"
     * becomes "12".
     */
    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    /**
     * The comment count is set as text, in the same way as the praise count.
     */
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickNum() {
        return clickNum;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getCollectedid() {
        return collectedid;
    }

    public String getCanReply() {
        return canReply;
    }

    public String getHasComment() {
        return hasComment;
    }

    /**
     * "0" means no hidden content, per the field note; other values are not described here.
     */
    public String getHaveHidden() {
        return haveHidden;
    }

    public String getHiddenContent() {
        return hiddenContent;
    }

    /**
     * Returns the list itself, not a copy; it is null when the data has no images.
     */
    public ArrayList<GbCommentImgItem> getBcImgList() {
        return bcImgList;
    }

    public ArrayList<GbCommentItem> getBcCommentList() {
        return bcCommentList;
    }

    /**
     * Replaces the whole list reference; the previous list is not merged.
     */
    public void setBcCommentList(ArrayList<GbCommentItem> bcCommentList) {
        this.bcCommentList = bcCommentList;
    }

    public ArrayList<GbCommentItem> getSqCommentList() {
        return sqCommentList;
    }

    /**
     * The community comment list is a separate list from the broadcast one, and either one can be
     * null.
     */
    public void setSqCommentList(ArrayList<GbCommentItem> sqCommentList) {
        this.sqCommentList = sqCommentList;
    }
}
