/*
 * Holds a short forum summary as Gson reads it from JSON: name, logo, counts and colours. It
 * implements Serializable so instances can pass through Java serialization.
 */
package com.syvafen.znj.ui.newforum.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it, and earlier serialized instances then no longer deserialize.
 */
public class ForumItem implements Serializable {

    @SerializedName("forumId")
    private String forumId;
    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;
    /**
     * Counts are held as Strings. Gson turns a JSON number such as 12 into the text "12", so
     * callers must parse these before doing any arithmetic.
     */
    @SerializedName("subjectNum")
    private String subjectNum;
    @SerializedName("replyNum")
    private String replyNum;
    @SerializedName("todayPostNum")
    private String todayPostNum;
    /**
     * areaIsExtend is a String here but an int in ForumDetailItem, so the two classes cannot be
     * compared without converting.
     */
    @SerializedName("areaIsExtend")
    private String areaIsExtend;
    @SerializedName("areaColor")
    private String areaColor;
    @SerializedName("id")
    private int id;
    @SerializedName("color")
    private String color;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSubjectNum() {
        return subjectNum;
    }

    public void setSubjectNum(String subjectNum) {
        this.subjectNum = subjectNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getTodayPostNum() {
        return todayPostNum;
    }

    public void setTodayPostNum(String todayPostNum) {
        this.todayPostNum = todayPostNum;
    }

    public String getAreaIsExtend() {
        return areaIsExtend;
    }

    public void setAreaIsExtend(String areaIsExtend) {
        this.areaIsExtend = areaIsExtend;
    }

    public String getAreaColor() {
        return areaColor;
    }

    public void setAreaColor(String areaColor) {
        this.areaColor = areaColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
