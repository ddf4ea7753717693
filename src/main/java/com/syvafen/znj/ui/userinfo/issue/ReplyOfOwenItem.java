/*
 * Carries one of the user's own replies for a list: the comment and post it belongs to, the forum
 * name, the replying user's id, name and avatar, the reply text beside the text it answers, a
 * creation time, a status and attached images. Everything is read-only except status, the one
 * field a caller can change after loading.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的回复/参与
 */
public class ReplyOfOwenItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 评论id */
    private String commentId;
    /** 帖子id */
    private String postId;
    /** 帖子类型 */
    private String type;
    /** 版块名称 */
    private String forumName;
    /** 用户id */
    private String uid;
    /** 用户昵称 */
    private String userName;
    /** 头像 */
    private String imgUrl;
    /** 1：楼主 */
    private String isHost;
    /** 回复内容 */
    private String content;
    /** 被回复的内容 */
    private String replyContent;
    /** 时间（PHP时间戳，秒） */
    private String createTime;
    /** 状态 */
    private String status;
    /** 图片 */
    private ArrayList<GbCommentImgItem> gbImgList;

    public String getCommentId() {
        return commentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getType() {
        return type;
    }

    public String getForumName() {
        return forumName;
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

    public String getIsHost() {
        return isHost;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    /**
     * Seconds held as a string, so it must be parsed and multiplied by 1000 before use as a Java
     * millisecond time.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this item.
     */
    public ArrayList<GbCommentImgItem> getGbImgList() {
        return gbImgList;
    }
}
