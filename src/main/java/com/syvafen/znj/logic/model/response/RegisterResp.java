/*
 * Adds no data field, so callers check only CommonResp's return code.
 */
package com.syvafen.znj.logic.model.response;

/**
 * 注册：只看返回码，成功后再用手机号和密码登录
 */
public class RegisterResp extends CommonResp {

	private static final long serialVersionUID = 1L;
}
