/*
 * Holds one section of an activity explanation as a title and its content text, both public
 * strings.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 活动说明
 */
public class SignActivityExplanationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	public String title;

	@SerializedName("content")
	public String content;
}
