/*
 * A news category, given as a string id and a display name and read through getters only.
 */
package com.syvafen.znj.ui.news.model;

import java.io.Serializable;

/**
 * 资讯分类
 */
public class NewsTypeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类id */
    private String catId;
    /** 分类名称 */
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
