/*
 * A forum section group. It holds a display name, a colour string, an isExtend flag where 1 means
 * expanded by default, and the list of sections in the group. It implements Serializable and
 * declares getters only.
 */
package com.syvafen.znj.ui.newforum.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区版块分组
 */
public class ForumModuleItem implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** 分组名称 */
    private String name;
    /** 颜色 */
    private String color;
    /** 1：默认展开 */
    private int isExtend;
    /** 分组下的版块 */
    private ArrayList<ForumModuleChildItem> forumChildList;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getIsExtend() {
        return isExtend;
    }

    public ArrayList<ForumModuleChildItem> getForumChildList() {
        return forumChildList;
    }
}
