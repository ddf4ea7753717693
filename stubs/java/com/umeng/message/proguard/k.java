package com.umeng.message.proguard;

/**
 * 友盟推送 SDK（com.umeng.message）混淆类 proguard.k 的替身：只保留调用方捕获的嵌套异常 k.e
 * （UserSetupActivity、SignRewardActivity 的 deleteAlias 调用）。
 */
public class k {

	/** PushAgent 别名操作失败时抛出的异常 */
	public static class e extends Exception {
		private static final long serialVersionUID = 1L;

		public e(String message) {
			super(message);
		}
	}
}
