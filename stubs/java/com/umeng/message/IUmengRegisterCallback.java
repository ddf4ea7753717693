package com.umeng.message;

/**
 * 友盟推送 SDK 注册回调接口 IUmengRegisterCallback 的替身。
 * PushAgent.enable 注册完成后以设备 token 回调（在主线程）。
 */
public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
