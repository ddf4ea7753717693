package com.galnefen.connectevent.sdk;

/**
 * galnefen 连接 SDK（com.galnefen.connectevent）事件适配器 GalnefenConnEvtAdapter 的替身：
 * 记下通话时用前/后摄像头。
 */
public class GalnefenConnEvtAdapter {

	private static boolean cameraBack;

	private GalnefenConnEvtAdapter() {
	}

	/** @param isBackCamera true 为后摄像头 */
	public static void keepCameraBack(boolean isBackCamera) {
		cameraBack = isBackCamera;
	}
}
