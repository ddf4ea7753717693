package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 节目回放帖子
 */
public class GbReplyForumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 帖子id */
    private String postId;

    public String getPostId() {
        return postId;
    }
}
