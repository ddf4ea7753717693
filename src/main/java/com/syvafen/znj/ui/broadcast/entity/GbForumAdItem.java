/*
 * One section advertisement: its title, name, image address and link fields (type, module, target,
 * address) plus a resource id, all read-only strings. What the link fields hold is left to the
 * code that reads this object.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 广播版块广告
 */
public class GbForumAdItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;
    /** 广告名称 */
    private String name;
    /** 图片地址 */
    private String imgUrl;
    /** 链接类型 */
    private String linkType;
    /** 链接模块 */
    private String linkModule;
    /** 链接目标 */
    private String linkTo;
    /** 链接地址 */
    private String linkUrl;
    /** 资源id */
    private String resourceId;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkModule() {
        return linkModule;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getResourceId() {
        return resourceId;
    }
}
