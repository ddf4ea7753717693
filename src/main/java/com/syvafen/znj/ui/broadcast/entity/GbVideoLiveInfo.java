/*
 * Video live-stream record that moves between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same twelve fields in the same order, ten strings and
 * two ints, and CREATOR lets the framework rebuild instances through that constructor. The
 * no-argument constructor leaves every field at its default.
 */
package com.syvafen.znj.ui.broadcast.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频直播
 */
public class GbVideoLiveInfo implements Parcelable {

    /** 直播id */
    private String id;
    /** 名称 */
    private String name;
    /** 描述 */
    private String description;
    /** logo */
    private String logo;
    /** 分享图片 */
    private String shareImg;
    /** 视频地址 */
    private String url;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /** 0：直播 */
    private int isLive;
    /** 互动方式 */
    private int interact;
    /** 呼叫号码/参与人数 */
    private String number;
    /** 话题id */
    private String topicId;

    public GbVideoLiveInfo() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them. A Parcel carries no field
     * names, so a field added, removed or moved in one method but not the other shifts every later
     * value; for example, reading isLive before endTime would take a string slot as an int.
     */
    protected GbVideoLiveInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        logo = in.readString();
        shareImg = in.readString();
        url = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        isLive = in.readInt();
        interact = in.readInt();
        number = in.readString();
        topicId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for the Parcel constructor; keep both lists aligned
        // field by field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(logo);
        dest.writeString(shareImg);
        dest.writeString(url);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(isLive);
        dest.writeInt(interact);
        dest.writeString(number);
        dest.writeString(topicId);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written into the Parcel.
        return 0;
    }

    /**
     * Parcelable requires this; the framework uses it to recreate single instances and arrays of
     * them.
     */
    public static final Creator<GbVideoLiveInfo> CREATOR = new Creator<GbVideoLiveInfo>() {
        @Override
        public GbVideoLiveInfo createFromParcel(Parcel in) {
            return new GbVideoLiveInfo(in);
        }

        @Override
        public GbVideoLiveInfo[] newArray(int size) {
            // Array slots start as null; the framework fills them.
            return new GbVideoLiveInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getUrl() {
        return url;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The field comment marks 0 as live, so a default-constructed instance, whose isLive is 0,
     * also reads as live.
     */
    public int getIsLive() {
        return isLive;
    }

    public int getInteract() {
        return interact;
    }

    public String getNumber() {
        return number;
    }

    public String getTopicId() {
        return topicId;
    }
}
