/*
 * Holds one forum entry as it appears in the data array of ForumResp. It carries the entry's
 * display data, counts as Strings and int permission settings for browsing and posting. The class
 * is Serializable, and every field is a String or an int, so a whole instance serializes without
 * needing any other types.
 */
package com.syvafen.znj.ui.newforum.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumModuleChildItem implements Serializable {

    /**
     * The id is a String here, while ForumDetailItem holds it as an int. Looking up a detail
     * record from this entry therefore needs a conversion, which fails on non-numeric text.
     */
    @SerializedName("id")
    private  String id;
    @SerializedName("name")
    private  String name;
    @SerializedName("logo")
    private  String logo;
    /**
     * Counts are Strings. Gson accepts either a JSON number or a JSON string for each one, and
     * stores a number such as 35 as "35".
     */
    @SerializedName("subjectNum")
    private  String subjectNum;
    @SerializedName("replyNum")
    private  String replyNum;
    @SerializedName("todayPostNum")
    private  String todayPostNum;
    @SerializedName("color")
    private  String color;
    /**
     * needCheck is a String, unlike the int flags below, so any test on it must compare text
     * rather than numbers.
     */
    @SerializedName("needCheck")
    private  String needCheck;
    /**
     * The int fields start at 0 through the implicit constructor. Gson leaves them at 0 when a key
     * is absent or its value is JSON null, so a missing setting reads the same as an explicit 0.
     */
    @SerializedName("userLevelBrowse")
    private  int userLevelBrowse;
    @SerializedName("isCertificationBrowse")
    private  int isCertificationBrowse;
    @SerializedName("isSignInBrowse")
    private  int isSignInBrowse;
    @SerializedName("userLevelPost")
    private  int userLevelPost;
    @SerializedName("isCertificationPost")
    private  int isCertificationPost;
    @SerializedName("isSignInPost")
    private  int isSignInPost;
    /**
     * The label requirements for browsing and posting appear only in this class; ForumDetailItem
     * has no matching fields.
     */
    @SerializedName("isLabelBrowse")
    private  int isLabelBrowse;
    @SerializedName("isLabelPost")
    private  int isLabelPost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(String needCheck) {
        this.needCheck = needCheck;
    }

    public int getUserLevelBrowse() {
        return userLevelBrowse;
    }

    public void setUserLevelBrowse(int userLevelBrowse) {
        this.userLevelBrowse = userLevelBrowse;
    }

    public int getIsCertificationBrowse() {
        return isCertificationBrowse;
    }

    public void setIsCertificationBrowse(int isCertificationBrowse) {
        this.isCertificationBrowse = isCertificationBrowse;
    }

    public int getIsSignInBrowse() {
        return isSignInBrowse;
    }

    public void setIsSignInBrowse(int isSignInBrowse) {
        this.isSignInBrowse = isSignInBrowse;
    }

    public int getUserLevelPost() {
        return userLevelPost;
    }

    public void setUserLevelPost(int userLevelPost) {
        this.userLevelPost = userLevelPost;
    }

    public int getIsCertificationPost() {
        return isCertificationPost;
    }

    public void setIsCertificationPost(int isCertificationPost) {
        this.isCertificationPost = isCertificationPost;
    }

    public int getIsSignInPost() {
        return isSignInPost;
    }

    public void setIsSignInPost(int isSignInPost) {
        this.isSignInPost = isSignInPost;
    }

    public int getIsLabelBrowse() {
        return isLabelBrowse;
    }

    public void setIsLabelBrowse(int isLabelBrowse) {
        this.isLabelBrowse = isLabelBrowse;
    }

    public int getIsLabelPost() {
        return isLabelPost;
    }

    public void setIsLabelPost(int isLabelPost) {
        this.isLabelPost = isLabelPost;
    }
}
