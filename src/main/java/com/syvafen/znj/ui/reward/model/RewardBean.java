/*
 * Describes who is being rewarded and for what. The user id, nickname, avatar and content are
 * fixed at construction. The resource id, resource type and list position are set afterwards
 * through setters.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 打赏对象
 */
public class RewardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 被打赏人id */
    private String userId;
    /** 被打赏人昵称 */
    private String username;
    /** 被打赏人头像 */
    private String userImg;
    /** 打赏内容 */
    private String contentStr;
    /** 资源id */
    private String resourceId;
    /** 资源类型：1 广播帖子，2 社区帖子，3 商品评论 */
    private int type;
    /** 列表位置 */
    private int positionTag;

    /**
     * Only the four user and content fields are set here. resourceId stays null, and type and
     * positionTag stay 0, until their setters run; 0 is not one of the documented type values 1, 2
     * or 3.
     */
    public RewardBean(String userId, String username, String userImg, String contentStr) {
        this.userId = userId;
        this.username = username;
        this.userImg = userImg;
        this.contentStr = contentStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getContentStr() {
        return contentStr;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPositionTag() {
        return positionTag;
    }

    public void setPositionTag(int positionTag) {
        this.positionTag = positionTag;
    }
}
