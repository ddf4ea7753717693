/*
 * A pinned forum post: its id and type, a pin style where 1 is blue, the subject with its colour
 * string, and the section name. isVideo and seeLevel are int flags where 1 marks a post with video
 * or one visible only after replying. It implements Serializable and has getters only.
 */
package com.syvafen.znj.ui.newforum.entity;

import java.io.Serializable;

/**
 * 置顶帖子
 */
public class TopItem implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** 帖子id */
    private int id;
    /** 帖子类型 */
    private int type;
    /** 置顶类型：1 蓝色 */
    private int topType;
    /** 标题 */
    private String subject;
    /** 标题颜色，如 #ff0000 */
    private String color;
    /** 版块名称 */
    private String forumName;
    /** 1：有视频 */
    private int isVideo;
    /** 1：回复可见 */
    private int seeLevel;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTopType() {
        return topType;
    }

    public String getSubject() {
        return subject;
    }

    public String getColor() {
        return color;
    }

    public String getForumName() {
        return forumName;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public int getSeeLevel() {
        return seeLevel;
    }
}
