/*
 * Serializable class with no fields, so Gson keeps nothing from its JSON.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 砍价商品(详情界面自己再按 goodid 请求，这里只判断是否为空)
 */
public class CutPriceItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
