/*
 * Read-only pair holding a rewarding user's id and avatar image address, both strings with no
 * setters.
 */
package com.syvafen.znj.ui.reward.model;

import java.io.Serializable;

/**
 * 打赏人
 */
public class RewardPersonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户id */
    private String uid;
    /** 头像 */
    private String imgUrl;

    public String getUid() {
        return uid;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
