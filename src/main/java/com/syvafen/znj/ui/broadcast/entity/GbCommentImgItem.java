/*
 * One image attached to a post or comment. Width and height are pixel counts stored as strings.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 帖子/评论图片
 */
public class GbCommentImgItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片地址 */
    private String imgUrl;
    /** 宽度，像素 */
    private String width;
    /** 高度，像素 */
    private String height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Parse before use: width "200" over height "100" gives an aspect ratio of 2.
     */
    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
