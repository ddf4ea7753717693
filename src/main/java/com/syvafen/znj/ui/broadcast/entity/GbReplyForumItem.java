/*
 * Serializable record for one program replay post: post id, subject, content, creation time and
 * program logo, each a String with a getter and no setter.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 节目回放帖子
 */
public class GbReplyForumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 帖子id */
    private String postId;
    /** 节目（回听）标题 */
    private String subject;
    /** 内容 */
    private String content;
    /** 发布时间 */
    private String createTime;
    /** 节目logo */
    private String programLogo;

    public String getPostId() {
        return postId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    /**
     * The time is returned as the raw stored String, with no parsing or formatting.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getProgramLogo() {
        return programLogo;
    }
}
