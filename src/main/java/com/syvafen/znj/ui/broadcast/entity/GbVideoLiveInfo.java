package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 视频直播
 */
public class GbVideoLiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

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
