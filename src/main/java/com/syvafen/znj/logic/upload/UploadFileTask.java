/*
 * Uploads local files as a multipart POST and reports its life cycle to an IHttpListener, and its
 * failures to an Android Handler. runTask, the TaskObject entry point, fires the start callback
 * and builds File objects from filePath according to fileType. It then attaches a
 * progress-reporting entity, sends the application's cookies, and delivers the response text
 * through the success callback. Cancellation is cooperative: cancelTask or onCancelTask sets a
 * flag that the progress listener checks, and the listener aborts the transfer by throwing. The
 * timer setters and start/stop methods let the queue arm and disarm a timeout task.
 */
package com.syvafen.znj.logic.upload;

import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.EnumCanstant;
import com.syvafen.znj.service.threadpool.TaskObject;
import com.syvafen.znj.util.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 描述: 文件上传线程任务<br>
 */
public class UploadFileTask implements TaskObject{
	private static final String TAG = "===UploadFileTask===";
	/** 超时时间，30秒 */
	private static final int TIMEOUT = 30 * 1000;
	/** 上传文件的次数 */
	private static final int UPLOUD_FILE_COUNT = 3;
	/** 需要上传的文件路径集合 */
	private String[] filePath;

	/** 字符编码 */
	public static final String UTF_8 = "utf-8";
	/** 断点值 */
	private long breakpoint = 0;
	/** 任务取消标识 */
	private boolean canceled = false;
	/** 文件上传成功标识 */
	private boolean isUploadSuccess = false;	
	/** 上传地址 */
	private String httpUrl;
	/** 请求类型 */
	private int reqType;

	private IHttpListener httpListener;
	
	/**
	 * When true, the body is built by getMessageParts1 (file plus friendUid, type and fileName);
	 * otherwise getParts sends the file alone.
	 */
	public boolean isFromMessage = false;
	
	/**
	 * Written into the bizFlag element of getFileDesc. The length of that description is counted
	 * in the progress total.
	 */
	private int msgMode = 1;
	/**
	 * Compared against EnumCanstant.FileType values to decide how many paths become File objects.
	 */
	private int fileType = 1;
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Handler
	 */
	private Handler handler;
	
	public String touid;
	public String message;
	public String friendUid = "";
	public String type = "";
	public String fileName = "";
	
	private int responseCode;
	
	public UploadFileTask() {
		
	}
	/**
	 * 构造方法
	 */
	public UploadFileTask(IHttpListener httpListener, String httpUrl,String[] filePath) { 
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
	}
	
	public UploadFileTask(IHttpListener httpListener, String httpUrl,String[] filePath, int msgMode, int fileType) { 
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
		this.msgMode = msgMode;
		this.fileType = fileType;
	}
	
	public UploadFileTask(IHttpListener httpListener, String httpUrl,String[] filePath, int msgMode, int fileType, Handler handler) { 
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
		this.msgMode = msgMode;
		this.fileType = fileType;
		this.handler = handler;
	}

	@Override
	public void runTask() {
		try {
			isUploadSuccess = false;
			startUploadCallback();
			String result = connetionProcess();
			if (isUploadSuccess) {
				successUploadCallback(result);
			}
		} catch (SecurityException se) {
			handlerSocketException(se);
		} catch (InterruptedIOException e) {
			// An I/O interruption is reported only as a cancellation; when canceled is false,
			// nothing is sent.
			if (canceled) {
				canceledCallback();
			}
		} catch (InterruptedException e) {
			if (canceled) {
				canceledCallback();
			}else{
				handlerException(e);
			}
		} catch (SocketException e) {
			handlerSocketException(e);
		}catch (FileNotFoundException e) {
			handlerException(e);
		} catch (UnknownHostException e) {
			handlerSocketException(e);
		} catch (IOException e) {
			handlerException(e);
		} catch (Exception e) {
			handlerException(e);
		} catch (Error e) {
			setError(responseCode, e.toString());
		}
	}

	
	/**
	 * 设置断点值
	 * @param setBreakPoint 断点值
	 */
	public void setBreakPoint(long setBreakPoint) {
		this.breakpoint = setBreakPoint;
	}
	
	/**
	 * 获取断点值
	 * @return 断点值
	 */
	public long getBreakPoint() {
		return breakpoint;
	}
	
	/**
	 * 取消当前上传任务
	 */
	public void cancelTask() {
		this.canceled = true;
	}
	
	/**
	 * 判断任务是否取消
	 * @return 是否是取消状态
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 未捕获异常处理
	 * @param exception 异常
	 */
	private void handlerException(Exception exception) {
		if (handler != null) {
			// The message carries what=500, arg1=reqType and the exception text as obj. Without a
			// Handler, the failure is not reported anywhere.
			handler.sendMessage(handler.obtainMessage(500, reqType, 0, exception.toString()));
		}
	}
	
	/**
	 * Socket异常处理
	 * @param exception 异常
	 */
	private void handlerSocketException(Exception exception) {
		if (handler != null) {
			// Same message layout as handlerException but with what=502, so the Handler can tell
			// this group of failures apart.
			handler.sendMessage(handler.obtainMessage(502, reqType, 0, exception.toString()));
		}
	}
	
	private String getFileDesc() {
		// With msgMode 1 this yields <FileRequest><bizFlag>1</bizFlag></FileRequest>, which is 47
		// characters. It is logged and added to the progress total but not sent as a part.
		StringBuffer sb = new StringBuffer("<FileRequest>");
		sb.append("<bizFlag>").append(this.msgMode).append("</bizFlag>");
		sb.append("</FileRequest>");
		return sb.toString();
	}

	/**
	 * 连接服务端处理
	 * @return 服务端返回的内容
	 */
	@SuppressWarnings("deprecation")
	private String connetionProcess() throws Exception ,Error {
		// 创建一个初始化文件对象
		String result = "";
		
		File file = null;
		File file1 = null;
		File file2 = null;
		// picAndVoice fills the three File references only when exactly three paths are given; any
		// other length leaves them all null.
		if(fileType == EnumCanstant.FileType.picAndVoice.getValue()){
			if (filePath != null && filePath.length == 3) {
				file = new File(filePath[0]);
				file1 = new File(filePath[1]);
				file2 = new File(filePath[2]);
			}
		}else if(fileType == EnumCanstant.FileType.picAndVideo.getValue()){
			// picAndVideo takes the first two paths into file and file1.
			if (filePath != null) {
				file = new File(filePath[0]);
				file1 = new File(filePath[1]);
			}
		}else if(fileType == EnumCanstant.FileType.picture.getValue()){
			if (filePath != null) {
				// For picture, two paths fill file and file1; any other length uses only the first
				// path.
				if (filePath.length == 2) {
					file = new File(filePath[0]);
					file1 = new File(filePath[1]);
				}else {
					file = new File(filePath[0]);
				}
			}
		}else {
			// Every other fileType uses only the first path.
			file = new File(filePath[0]);
		}
		String fileDesc = getFileDesc();
		
		LogX.getInstance().i(TAG, "request url=" + httpUrl);
		LogX.getInstance().i(TAG, "fileDesc =" + fileDesc);
		
		/**
		 * 这里取得的是一个自己要使用的文件的长度
		 */
		final long fileLen = file.length() +(file1 == null ? 0 : file1.length()) +(file2 == null ? 0 : file2.length()) + fileDesc.length();
		
		PostMethod filePost = new PostMethod(httpUrl);
		Part[] parts;
		if (isFromMessage) {
			parts = getMessageParts1(file);
		}else {
			parts = getParts(file);
		}
		// The entity reports bytes written through the listener below, and setDataLength forwards
		// each count with fileLen to onProgressChanged.
		ProgressMultipartEntity mulentity = new ProgressMultipartEntity(parts,filePost.getParams());			
		/**
		 * 这里取得的是已经上传的自己想要的 文件的长度
		 */
		mulentity.setProgressListener(new ProgressMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				if (canceled) {
					// 主动中断上传
					canceledCallback();
					// Throwing aborts the multipart write from inside the entity. The cancel
					// callback is fired first because the bare exception carries no cancel
					// information.
					throw new RuntimeException();
				}
				setDataLength(num, fileLen);
			}
		});
		// 通过文件post对象的调用setRequesEntity，将multiPart通过post方式加入到post请求中
		filePost.setRequestEntity(mulentity);
		// 创建一个文件请求客户端对象
		HttpClient client = new HttpClient();
		// 设置链接参数时间为30秒
		client.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT);

		// Turning off HttpClient's cookie handling lets the Cookie header built by addCookies go
		// out as written.
		filePost.getParams().setCookiePolicy("ignoreCookies");
		filePost.setRequestHeader("Cookie", addCookies());

		// 执行上传请求
		int status = client.executeMethod(filePost);
		// 如果返回状态值为200表示成功，返回结果
		byte[] bytes = filePost.getResponseBody();
		// Only a 200 reply keeps the body, decoded with the platform default charset. Any other
		// status leaves result as the empty string, and that string is what successUploadCallback
		// receives.
		if (status == HttpStatus.SC_OK) {
			result =  new String(bytes);
		}
		LogX.getInstance().i(TAG, "result === " + result);
		// Reached whenever executeMethod returned without throwing, so this flag means the request
		// completed, whatever its status.
		isUploadSuccess = true;
		return result;
	}

	private Part[] getParts(File file) throws Exception {
		// A single part named Filedata holding only the first file.
		Part[] parts = new Part[1];
		FilePart filePart;
		filePart = new FilePart("Filedata", file);
		parts[0] = filePart;
		return parts;
	}
	
	
	/**
	 * @param file
	 * @return
	 */
	private Part[] getMessageParts(File file) throws Exception {
		Part[] parts = new Part[3];
		StringPart stringPart1 = new StringPart("touid", touid, UTF_8);		
		StringPart stringPart2 = new StringPart("message", message, UTF_8);
		FilePart filePart;
		filePart = new FilePart("Filedata", file);
		parts[0] = filePart;
		parts[1] = stringPart1;
		parts[2] = stringPart2;
		return parts;
	}
	
	private Part[] getMessageParts1(File file) throws Exception {
		// The file part is named fileData with a lower-case f here, unlike Filedata in getParts.
		// The three string fields follow it, encoded as UTF-8.
		Part[] parts = new Part[4];
		StringPart stringPart1 = new StringPart("friendUid", friendUid, UTF_8);		
		StringPart stringPart2 = new StringPart("type", type, UTF_8);
		StringPart stringPart3 = new StringPart("fileName", fileName, UTF_8);
		FilePart filePart;
		filePart = new FilePart("fileData", file);
		parts[0] = filePart;
		parts[1] = stringPart1;
		parts[2] = stringPart2;
		parts[3] = stringPart3;
		return parts;
	}
	
	public String addCookies() {
		// Joins every entry of the application's cookie container as key=value followed by a
		// semicolon. For example, entries sid=a and lang=zh give sid=a;lang=zh; (in map iteration
		// order). A null container yields an empty header value.
		StringBuilder sb = new StringBuilder();
		
		if(ZNJApplication.getInstance().cookieContiner != null){
			// 拼接全部cookie
			Iterator<Map.Entry<String, String>> iter = ZNJApplication.getInstance().cookieContiner.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = iter.next();
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				sb.append(key);
				sb.append("=");
				sb.append(val);
				sb.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * 处理错误信息
	 * @param responseCode 响应码
	 * @param exception 异常内容的字符串
	 */
	private void setError(int responseCode, String exception) {
		//请求错误
		if(httpListener != null){
			// Error throwables reach the listener through this method rather than through the
			// Handler.
			httpListener.onError(responseCode, exception);
		}
	}

	/**
	 * 调用取消回调接口 {@link IHttpListener#canceledCallback()}
	 */
	private void canceledCallback() {
		if(httpListener != null){
			httpListener.canceledCallback();
		}
	}
	
	private void startUploadCallback(){
		if(httpListener != null){
			httpListener.taskStartCallback();
		}
	}
	
	private void successUploadCallback(String result){
		if(httpListener != null){
			httpListener.taskSuccessCallback(result);
		}
	}
	
	public void setDataLength(long getLength, long totalLength){
		if(httpListener != null){
			httpListener.onProgressChanged(getLength, totalLength);
		}
	}

	/**
	 * 设置上传地址
	 * @param downLoadUrl 上传地址
	 */
	public void setHttpUrl(String downLoadUrl) {
		this.httpUrl = downLoadUrl;
	}

	/**
	 * 任务取消时的处理
	 */
	@Override
	public void onCancelTask() {
		this.canceled = true;
	}
	
	/**
	 * 获取当前的上传地址
	 * @return 上传地址
	 */
	public String getHttpUrl() {
		return httpUrl;
	}
	
	private void setTimeOut() {
		if (handler != null) {
			// Sends what=501 with reqType as arg1 and no payload.
			handler.sendMessage(handler.obtainMessage(501, reqType, 0, null));
		}
	}
	
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	
	@Override
	public void setTimeoutTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}
	
	/**
	 * 启动任务定时器
	 */
	@Override
	public void startTimeoutTimer() {
		if (timer != null) {
			// Schedules timerTask once, TIMEOUT (30000 ms) later. setTimer and setTimeoutTask must
			// both be called first, because java.util.Timer throws if the task is null or was
			// already scheduled or canceled.
			timer.schedule(timerTask, TIMEOUT);
		}
		
	}
	
	/**
	 * 停止任务定时器
	 */
	@Override
	public void stopTimeoutTimer() {
		if (timerTask != null) {
			// Cancels only the TimerTask; the Timer itself stays alive.
			timerTask.cancel();
		}
	}

	@Override
	public void onTaskResponse(int code) {
		// The code argument is ignored, and any response triggers the what=501 message.
		setTimeOut();
	}

}
