/*
 * Holds the goods review summary found in a comment response's data: an average score and the list
 * of CommentItem reviews.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CommentItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品评价汇总
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 平均分 */
	@SerializedName("avgscore")
	private float avgscore;

	/** 评价列表 */
	@SerializedName("list")
	private ArrayList<CommentItem> list;

	/**
	 * A primitive float, so a missing avgscore reads as 0.0 and cannot be told apart from a real
	 * zero average.
	 */
	public float getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(float avgscore) {
		this.avgscore = avgscore;
	}

	public ArrayList<CommentItem> getList() {
		return list;
	}

	public void setList(ArrayList<CommentItem> list) {
		this.list = list;
	}
}
