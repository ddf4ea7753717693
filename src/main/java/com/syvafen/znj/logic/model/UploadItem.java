package com.syvafen.znj.logic.model;

import android.os.Handler;

import com.syvafen.znj.logic.upload.IHttpListener;
import com.syvafen.znj.logic.upload.UploadFileTask;

/**
 * 上传项：描述一次文件上传，并作为上传任务的回调，把结果交给 handler
 * <ul>
 * <li>上传成功: what = 1008, obj = 服务器返回的 json 字符串</li>
 * <li>上传失败: what = 102, arg1 = 响应码, obj = 错误信息</li>
 * </ul>
 * 网络异常(500/502)和超时(501)由 UploadFileTask 自己发给 handler。
 */
public class UploadItem implements IHttpListener {

	/** 上传成功 */
	public static final int MSG_UPLOAD_SUCCESS = 1008;
	/** 上传失败 */
	public static final int MSG_UPLOAD_FAILED = 102;

	/** 上传地址 */
	public String uploadServer;
	/** 需要上传的文件路径 */
	public String[] filePath;
	/** 文件描述里的 bizFlag */
	public int msgMode = 1;
	/** 上传 filePath 中的几个文件 */
	public int fileType = 1;
	/** 接收上传结果的 handler */
	public Handler handler;
	/** 对应的上传任务 */
	public UploadFileTask uploadTask;

	/** 是否是私信里发送图片 */
	public boolean isFromMessage = false;
	public String touid;
	public String message;
	/** 私信：对方的uid */
	public String friendUid;
	/** 私信：消息类型，"2" 为图片 */
	public String type;
	/** 私信：文件名 */
	public String fileName;

	@Override
	public void taskStartCallback() {
	}

	@Override
	public void taskSuccessCallback(String result) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_SUCCESS, result));
		}
	}

	@Override
	public void onError(int responseCode, String exception) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_FAILED, responseCode, 0, exception));
		}
	}

	@Override
	public void canceledCallback() {
	}

	@Override
	public void onProgressChanged(long getLength, long totalLength) {
	}
}
