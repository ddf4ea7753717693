/*
 * Holds two parallel tables of drawable resource ids for medal images, one in colour and one in
 * gray, with equal length and the same slots filled.
 */
package com.syvafen.znj.ui.userinfo.medal;

import com.syvafen.znj.R;

public interface MedalInfo {
	/**
	 * Filled slots are at positions 10 to 12, 20 to 22, 30, 40, 50 and 60; every other slot is 0,
	 * which stands for no image.
	 */
	int[] medalBitmap = {0,0,0,0,0, 0,0,0,0,0,
			R.drawable.medal_vip1,R.drawable.medal_vip2,R.drawable.medal_vip3,
			0,0,0,0,0,0,0,
			R.drawable.medal_recharge1,R.drawable.medal_recharge2,R.drawable.medal_recharge3,//充值勋章
			0,0,0,0,0,0,0,
			R.drawable.medal_consume,//消费勋章
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_recommend,//推荐勋章
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_user,//首次基本信息 首次上传用户头像
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_comment, //品牌留言
	};
	
	/**
	 * Must keep the same filled slots as medalBitmap, so one position picks both variants of a
	 * medal.
	 */
	int[] defaulMedalBitmap = {0,0,0,0,0, 0,0,0,0,0,
			R.drawable.medal_gray_vip1,R.drawable.medal_gray_vip2,R.drawable.medal_gray_vip3,
			0,0,0,0,0,0,0,
			R.drawable.medal_gray_recharge1,R.drawable.medal_gray_recharge2,R.drawable.medal_gray_recharge3,//充值勋章
			0,0,0,0,0,0,0,
			R.drawable.medal_gray_consume,//消费勋章
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_gray_recommend,//推荐勋章
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_gray_user,//首次基本信息 首次上传用户头像
			0,0,0,0, 0,0,0,0, 0,
			R.drawable.medal_gray_comment, //品牌留言
	};

}
