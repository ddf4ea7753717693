/*
 * Holds one advertisement record that Gson fills from JSON, using either the field name or its
 * @SerializedName value as the key. Two key sets exist side by side: an older one (advid, advname,
 * imgurl, inlink, linkModid, itemid) and a newer one (adId, imgPath, linkType, linkModule,
 * resourceId). Setters of the private cat-style fields copy each value into the matching older
 * public field. Gson writes fields directly and skips setters, so this mirroring happens only when
 * the setters are called explicitly.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告
 */
public class AdItem implements Serializable {
    //广告图的id号
    public int advid;
    //广告图的标题
    public String advname;
    //广告图的地址
    public String imgurl;

    //广告图对应的链接地址
    public String linkurl;
    //广告图对应的模块id
    public String modid;
    //链接对应的模块id
    @SerializedName("link_modid")
    public String linkModid;
    //是不是需要跳转到外网  1  ：表示是直接跳转到外网
    public String inlink;

    /**
     * Filled from the lowercase key linkto, while the field linkto further down takes the
     * camel-case key linkTo. The Java names are crossed against the keys, so pick the field by its
     * key.
     */
    @SerializedName("linkto")
    public String linkTo;
    //广告图的展示时间
    public String showtime;
    //答题调查的类别
    @SerializedName("is_answer")
    public String isAnswer;
    //1:表示系统广告
    @SerializedName("clienttype")
    public String clienttype;
    /**
     * These three have no annotation, so Gson matches them by their own names: questions, option1
     * and option2.
     */
    public String questions;
    public String option1;
    public String option2;
    //答案1  2
    public String answer;
    //文章标题
    @SerializedName("linkName")
    public String linkName;

    //故事的id
    public String itemid;

    @SerializedName("isLink")
    public String isLink;//他的类型 isLink:1   是文章   isLink:2是外链接   isLink:3是商户详情

    /**
     * These six private fields use their own names as JSON keys. They differ from linkType,
     * linkModule and resourceId only in letter case, so both spellings can arrive in one payload
     * and land in separate fields.
     */
    private int catid;
    private String catname;
    private String catimg;
    private String linktype;
    private String linkmodule;
    private String resourceid;
    //广告ID
    @SerializedName("adId")
    public String adId;
    //图片地址
    @SerializedName("imgPath")
    public String imgPath;
    //广告所关联的资源{问卷内页、攻略内页}
    @SerializedName("linkType")
    public String linkType;
    //广告所对应的模块{文章模块、答题模块、攻略模块}
    @SerializedName("linkModule")
    public String linkModule;
    //广告所对应的模块ID
    @SerializedName("resourceId")
    public String resourceId;
    @SerializedName("linkTo")
    public String linkto;
    @SerializedName("linkUrl")
    public String linkUrl;
    /**
     * Takes the key isAnswer, whereas the field isAnswer above takes is_answer, the same crossing
     * as with linkTo.
     */
    @SerializedName("isAnswer")
    public String isanswer;
    
    @SerializedName("adTitle")
    public String adTitle;
    
    /**
     * Kept as the raw string from the key itemcount; nothing here converts it to a number.
     */
    @SerializedName("itemcount")
    public String itemcount;

    public String getItemcount() {
        return itemcount;
    }

    public void setItemcount(String itemcount) {
        this.itemcount = itemcount;
    }
    public int getCatid() {
        return catid;
    }

    /**
     * Also writes advid, so after setCatid(7) both getCatid() and advid hold 7. Writing advid
     * directly does not change catid.
     */
    public void setCatid(int catid) {
        this.catid = catid;
        this.advid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
        this.advname = catname;
    }

    public String getCatimg() {
        return catimg;
    }

    /**
     * Mirrors into imgurl. Calling setCatimg("a.png") and then setImgurl("b.png") leaves
     * getCatimg() at a.png and getImgurl() at b.png.
     */
    public void setCatimg(String catimg) {
        this.catimg = catimg;
        this.imgurl = catimg;
    }

    public String getLinktype() {
        return linktype;
    }

    /**
     * Also copies into inlink, so both fields hold the same value until one of them is written
     * alone.
     */
    public void setLinktype(String linktype) {
        this.linktype = linktype;
        this.inlink = linktype;
    }

    public String getLinkmodule() {
        return linkmodule;
    }

    /**
     * Also copies into linkModid.
     */
    public void setLinkmodule(String linkmodule) {
        this.linkmodule = linkmodule;
        this.linkModid = linkmodule;
    }

    public String getResourceid() {
        return resourceid;
    }

    /**
     * Also copies into itemid.
     */
    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
        this.itemid = resourceid;
    }


	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}


    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public String toString() {
        // Concatenates all 34 instance fields and prints unset strings as null. The order does not
        // follow declaration order; for example, itemid comes right after linkTo.
        return "AdItem{" +
                "advid=" + advid +
                ", advname='" + advname + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", modid='" + modid + '\'' +
                ", linkModid='" + linkModid + '\'' +
                ", linkTo='" + linkTo + '\'' +
                ", itemid='" + itemid + '\'' +
                ", inlink='" + inlink + '\'' +
                ", showtime='" + showtime + '\'' +
                ", isAnswer='" + isAnswer + '\'' +
                ", clienttype='" + clienttype + '\'' +
                ", questions='" + questions + '\'' +
                ", option1='" + option1 + '\'' +
                ", option2='" + option2 + '\'' +
                ", answer='" + answer + '\'' +
                ", catid=" + catid +
                ", catname='" + catname + '\'' +
                ", catimg='" + catimg + '\'' +
                ", linktype='" + linktype + '\'' +
                ", linkmodule='" + linkmodule + '\'' +
                ", resourceid='" + resourceid + '\'' +
                ", isLink='" + isLink + '\'' +
                ", linkName='" + linkName + '\'' +
                ", adId='" + adId + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", linkType='" + linkType + '\'' +
                ", linkModule='" + linkModule + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", linkto='" + linkto + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", isanswer='" + isanswer + '\'' +
                ", adTitle='" + adTitle + '\'' +
                ", itemcount='" + itemcount + '\'' +
                '}';
    }
}
