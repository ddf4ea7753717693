/*
 * Adds no fields, so callers read only CommonResp's return code.
 */
package com.syvafen.znj.logic.model.response;

/**
 * 勋章操作(如取消订阅)：只看返回码
 */
public class UserMedalResp extends CommonResp {

	private static final long serialVersionUID = 1L;
}
