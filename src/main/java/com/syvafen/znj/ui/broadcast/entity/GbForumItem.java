/*
 * Serializable record for one broadcast forum (program) entry: the forum id and name, a
 * description, the program name and logo, the host name and a live flag. It has getters only, so
 * nothing in this class changes a field once it has been populated.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 广播版块（节目）
 */
public class GbForumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 版块id */
    private String forumId;
    /** 版块名称 */
    private String name;
    /** 描述 */
    private String description;
    /** 节目名称 */
    private String programName;
    /** 节目logo */
    private String programLogo;
    /** 主持人 */
    private String userName;
    /** 1：正在直播 */
    private String isLive;

    public String getForumId() {
        return forumId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramLogo() {
        return programLogo;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * isLive is kept as a String, so a live check must compare text such as "1", not an int; it
     * stays null until set.
     */
    public String getIsLive() {
        return isLive;
    }
}
