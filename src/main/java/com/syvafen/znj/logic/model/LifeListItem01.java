/*
 * Describes one list entry as Gson maps it from JSON: title, category id, link details, image,
 * resource id, sort and status, all as strings. The fields from imagePath onward start as empty
 * strings. title, cate_id, linkUrl, isHit, linkModule and linkType start as null. Because Gson
 * uses the default constructor, a missing key therefore yields "" for one group and null for the
 * other. The getters and setters pass values through unchanged.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LifeListItem01 implements Serializable {
    /**
     * Java serialization compares this value. Changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -1L;
    /** 标题*/
    @SerializedName("title")
    private String title;
    /** 分类id*/
    @SerializedName("cate_id")
    private String cate_id;
    /** 链接URL*/
    @SerializedName("linkUrl")
    private String linkUrl;
    /** 是否热门*/
    @SerializedName("isHit")
    private String isHit;
    /** 连接类型（模块）*/
    @SerializedName("linkModule")
    private String linkModule;
    /** 连接类型（论坛、团购、商户）*/
    @SerializedName("linkType")
    private String linkType;
    /** 图片路径*/
    @SerializedName("imagePath")
    private String imagePath = "";
    /** 资源id*/
    @SerializedName("resourceId")
    private String resourceId = "";
    /** 连接模块名称*/
    @SerializedName("linkTo")
    private String linkTo = "";
    /** 排序*/
    @SerializedName("sort")
    private String sort = "";
    /** 状态*/
    @SerializedName("status")
    private String status = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIsHit() {
        return isHit;
    }

    public void setIsHit(String isHit) {
        this.isHit = isHit;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Returns "" rather than null when the key was absent. An explicit JSON null still overwrites
     * the initializer with null.
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    /**
     * Held as text, so a plain string comparison puts "10" before "9". Ordering by number needs
     * parsing first.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Like sort, this defaults to "" when the key is absent, so an empty check is needed as well
     * as a null check.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLinkModule() {
        return linkModule;
    }

    public void setLinkModule(String linkModule) {
        this.linkModule = linkModule;
    }

}
