/*
 * A serializable description of the image in a picture message, with width and height held as
 * strings. IPlayer.submitPicRequest sets url and thumbUrls to the same photo id and leaves width
 * and height null.
 */
package com.galnefen.media.entity;

import java.io.Serializable;

/**
 * 图片消息的图片信息.
 */
public class PictureInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 原图地址 */
    private String url;
    /** 缩略图地址 */
    private String thumbUrls;
    /** 图片宽度，单位像素 */
    private String width;
    /** 图片高度，单位像素 */
    private String height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrls() {
        return thumbUrls;
    }

    public void setThumbUrls(String thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
