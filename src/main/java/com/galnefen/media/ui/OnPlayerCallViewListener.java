/*
 * Listener for a PlayerCallView: playback events plus four call events that match
 * IPlayer.OnCallListener, with the view passed as the first argument.
 */
package com.galnefen.media.ui;

/**
 * PlayerCallView 的播放与通话事件（在主线程回调）.
 */
public interface OnPlayerCallViewListener {

	void onFullScreen(boolean isFullScreen);

	void onReset(PlayerCallView video, String aDataSrc, String szTitle, String szIcon);

	/**
	 * @param loadStatus 总时长
	 * @param isSwitching 是否直播
	 * @param loadprogressnum 加载进度
	 */
	void onLoading(PlayerCallView video, int loadStatus, boolean isSwitching, int loadprogressnum);

	void onCompletion(PlayerCallView video);

	void onStart(PlayerCallView video);

	void onPaused(PlayerCallView video);

	void onReleased(PlayerCallView video);

	void onBufferingUpdate(PlayerCallView video, int nPercent);

	boolean onError(PlayerCallView video, int what, int extra);

	void onUpdateProgress(PlayerCallView video, int pos);

	// 通话回调
	void OnConnect(PlayerCallView view, int mediaFormat, String Sid);

	void OnDisconnect(PlayerCallView view, int DisconnectReason, String submitSid);

	void OnNewcall(PlayerCallView view, String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo);

	void OnNewOnlineNotify(PlayerCallView view, String sender, String msgText);
}
