/*
 * Holds the unread message count as a string, so it must be parsed before any numeric use.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 未读消息
 */
public class UnReadMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 未读消息的个数 */
	@SerializedName("notReadNum")
	public String notReadNum;
}
