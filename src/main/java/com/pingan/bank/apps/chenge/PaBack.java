package com.pingan.bank.apps.chenge;

/**
 * 调用方回调：启动校验的各个阶段（开始、处理中、完成、失败）。
 */
public interface PaBack {

	/** 请求已发出 */
	void startCheck();

	/** 收到应答，正在处理 */
	void processCheck();

	/** 校验通过，即将打开橙e网界面 */
	void finishCheck();

	/** 校验失败（参数缺失、网络异常或服务端拒绝） */
	void failedCheck(String msg);
}
