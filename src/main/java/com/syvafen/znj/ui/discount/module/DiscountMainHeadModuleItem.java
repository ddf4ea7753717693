/*
 * Serializable so that lists of categories can be passed between activities as an Intent extra.
 */
package com.syvafen.znj.ui.discount.module;

import java.io.Serializable;

/**
 * 优惠首页的分类
 */
public class DiscountMainHeadModuleItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类id */
    public String catid;
    /** 分类名称 */
    public String name;
}
