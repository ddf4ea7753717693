package com.galnefen.media;

/**
 * native 层事件回调的入口（JNI 按类名 com.galnefen.media.PlayerReflection 回调这里的静态方法），
 * 再转给当前注册的监听者（X1Player）。
 */
public class PlayerReflection {

	/** native 事件监听者 */
	public interface ActionReflectionListener {
		/**
		 * @param what 播放器状态码（X1Player.PS_ 开头的常量）
		 * @param arg1 附加数据
		 */
		void onActionInvoke(int what, int arg1);

		/** 流里带的扩展数据 */
		void onExtraDataInvoke(byte[] data);
	}

	private static ActionReflectionListener mListener;

	public static void setActionInvokeListener(ActionReflectionListener listener) {
		mListener = listener;
	}

	/** native 回调：播放器状态变化 */
	public static void actionInvoke(int what, int arg1) {
		ActionReflectionListener l = mListener;
		if (l != null) {
			l.onActionInvoke(what, arg1);
		}
	}

	/** native 回调：扩展数据 */
	public static void extraDataInvoke(byte[] data) {
		ActionReflectionListener l = mListener;
		if (l != null) {
			l.onExtraDataInvoke(data);
		}
	}
}
