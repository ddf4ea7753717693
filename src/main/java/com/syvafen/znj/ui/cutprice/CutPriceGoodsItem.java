/*
 * Plain serializable holder for one cut-price good, used by both the list and the detail
 * responses; every value, prices and stock included, is kept as a string.
 */
package com.syvafen.znj.ui.cutprice;

import java.io.Serializable;

/**
 * 砍价商品（列表行与详情）
 */
public class CutPriceGoodsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goodid;
	public String goodname;
	public String coverimg;
	/** 起拍价 */
	public String startprice;
	/** 当前价 */
	public String nowprice;
	/** 每次降价 */
	public String cutprice;
	/** 库存 */
	public String leftnum;
	/** 结束时间 */
	public String endtime;
	/** 商品介绍 */
	public String description;
}
