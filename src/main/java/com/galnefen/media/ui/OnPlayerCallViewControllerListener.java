/*
 * Callback contract between the control bars and their host, plus shared constants. The
 * X1PLAYER_VIEW_ACTION codes are the nTag values BaseCtrBar.doClick passes to onClick; returning
 * true there claims the action, returning false lets doClick perform its default on the player
 * view. The result constants pair each step with a positive success code and its negated failure
 * code, for example LOGIN_SUCCESS 2 and LOGIN_FAIL -2.
 */
package com.galnefen.media.ui;

public interface OnPlayerCallViewControllerListener {
	
	public static final int X1PLAYER_VIEW_ACTION_MAKECALL = 10002;
	public static final int X1PLAYER_VIEW_ACTION_FULLSCREEN = 10003;
	public static final int X1PLAYER_VIEW_ACTION_SMALLSCREEN = 10004;
	/**
	 * FINISH_ACTIVITY, UPLOAD and the 2xxxx to 4xxxx codes have no default case in doClick, so
	 * only a listener acts on them.
	 */
	public static final int X1PLAYER_VIEW_ACTION_FINISH_ACTIVITY = 10005;
	public static final int X1PLAYER_VIEW_ACTION_ANSWERCALL = 10006;
	public static final int X1PLAYER_VIEW_ACTION_HANGUP = 10007;
	public static final int X1PLAYER_VIEW_ACTION_SWITCHCAMERA = 10008;
	public static final int X1PLAYER_VIEW_ACTION_MUTE_ON = 10009;
	public static final int X1PLAYER_VIEW_ACTION_MUTE_OFF = 10010;
	public static final int X1PLAYER_VIEW_ACTION_PAUSE = 10011;
	public static final int X1PLAYER_VIEW_ACTION_START = 10012;
	public static final int X1PLAYER_VIEW_ACTION_UPLOAD = 10013;
	public static final int X1PLAYER_VIEW_ACTION_BACK = 20001;
	public static final int X1PLAYER_VIEW_ACTION_SHARE = 20002;
	public static final int X1PLAYER_VIEW_ACTION_CALL = 30001;
	public static final int X1PLAYER_VIEW_ACTION_PLAY = 40001;
	
	public static final String IMAGE = "picture2";
	public static final String TXT = "text2";

	/**
	 * 建连服务初始化及登录的结果
	 */
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAIL = -1;
	public static final int LOGIN_SUCCESS = 2;
	public static final int LOGIN_FAIL = -2;

	public static final int LOGIN_TOPIC_SUCCESS = 3;
	public static final int LOGIN_TOPIC_FAIL = -3;

	public static final int FOLLOW_TOPIC_SUCCESS = 4;
	public static final int FOLLOW_TOPIC_FAIL = -4;

	public static final int UNFOLLOW_TOPIC_SUCCESS = 5;
	public static final int UNFOLLOW_TOPIC_FAIL = -5;

	public static final int LOGOUT_TOPIC_SUCCESS = 6;
	public static final int LOGOUT_TOPIC_FAIL = -6;
	
	public static final String GALNEFEN_USER_LOGIN = "galnefenUserLogin";
	public static final String GALNEFEN_FOLLOW_TOPIC = "galnefenFollowTopic";
	public static final String GALNEFEN_UNFOLLOW_TOPIC = "galnefenUnFollowTopic";
	public static final String GALNEFEN_GETTOPIC_HISTORYMSG = "galnefenGetTopicHistoryMsg";
	public static final String GALNEFEN_SEND_SIMPLE_TOPICMSG = "galnefenSendSimpleTopicMsg";
	public static final String GALNEFEN_USER_LOGOUT = "galnefenUserLogout";

	/**
	 * doClick does not pass this return value on: with a player view attached it returns true
	 * either way.
	 */
	boolean onClick(PlayerCallView v, int nTag);

	boolean onX1Error(PlayerCallView v, int nErrorCode, int nMsgTip);

	// 新消息回调接口
	void OnNewOnlineNotify(PlayerCallView v, String senderName, String msgText);
}
