package com.syvafen.znj.brower.utils;

/**
 * 浏览器模块的常量：沿用 util.Constants 的全部常量，另加打赏完成的广播。
 */
public class Constants extends com.syvafen.znj.util.Constants {

	/** 打赏成功后 RewardDoActivity 发出的广播，评价/帖子页收到后刷新打赏数 */
	public static final String ACTION_REWARD_DO = "com.syvafen.znj.action.REWARD_DO";
}
