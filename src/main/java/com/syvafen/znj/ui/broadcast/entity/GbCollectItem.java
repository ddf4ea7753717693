/*
 * One collected station or section: its id, logo and display name, all read-only strings.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 收藏的电台/版块
 */
public class GbCollectItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 版块id */
    private String id;
    /** logo */
    private String logo;
    /** 名称 */
    private String subTitle;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
