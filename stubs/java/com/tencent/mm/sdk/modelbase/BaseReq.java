package com.tencent.mm.sdk.modelbase;

/**
 * 微信 SDK（com.tencent.mm.sdk）请求基类 BaseReq 的替身。
 */
public abstract class BaseReq {

	/** 请求的事务标识，微信回应时原样带回 */
	public String transaction;

	/** 请求类型，见 ConstantsAPI 的取值（这里各子类自给） */
	public abstract int getType();

	/** 请求内容是否完整 */
	public abstract boolean checkArgs();
}
