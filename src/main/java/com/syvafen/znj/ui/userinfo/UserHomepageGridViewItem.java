/*
 * Data for one user-homepage grid cell; the adapter shows topRightText only when
 * isTopRightTextShow is true.
 */
package com.syvafen.znj.ui.userinfo;

import java.io.Serializable;

/**
 * 个人中心的格子
 */
public class UserHomepageGridViewItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图标 */
    public int imageID;
    /** 文字 */
    public String itemText;
    /** 右上角文字 */
    public String topRightText;
    /** 显示右上角文字 */
    public boolean isTopRightTextShow;
}
