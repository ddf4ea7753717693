/*
 * Lazily created singleton that wraps each UploadItem in an UploadFileTask and queues it on a
 * TaskQueue built with MAXCOUNT, which is 3. Both add methods pass the item itself to the task as
 * its IHttpListener, so the item receives the task's callbacks. They also store the task back in
 * item.uploadTask and remember the item as the current upload until clearUploadItem resets it.
 * Only the most recently added item is remembered, so each add replaces the previous one.
 */
package com.syvafen.znj.logic.upload;

import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.service.threadpool.TaskQueue;

/**
 * 描述: 文件上传管理器<br>
 */
public final class FileUploadManager  {

	private static FileUploadManager instance;
	/**
	 * 任务队列
	 */
	private TaskQueue requestQueue;
	private static final int MAXCOUNT = 3;
	
	
	private UploadItem item;

	private FileUploadManager(){
		if(requestQueue == null){
			requestQueue = new TaskQueue(MAXCOUNT);
		}
	}
	
	/**
	 * Synchronized so two threads cannot both see instance as null and create two managers, each
	 * with its own queue.
	 */
	public synchronized static  FileUploadManager getInstance(){
		if(instance == null){
			instance = new FileUploadManager();
		}
		return instance;
	}
	
	public void clearUploadItem(){
		item = null;
	}
	public UploadItem getUploadItem(){
		return item;
	}
	
	/**
	* 添加上传任务
	* @param item 上传项
	*/
	public void addUploadTask(UploadItem item) {
		// The task's constructor receives the item as the listener and copies the server URL,
		// paths, msgMode, fileType and handler out of it.
		UploadFileTask uploadFileTask = new UploadFileTask(item, item.uploadServer,item.filePath,item.msgMode,item.fileType, item.handler);
		
		item.uploadTask = uploadFileTask;
		this.item = item;
		
		uploadFileTask.isFromMessage = item.isFromMessage;
		uploadFileTask.touid = item.touid;
		uploadFileTask.message = item.message;
		addRequest(uploadFileTask);
	}
	
	/**
	 * Differs from addUploadTask by copying friendUid, type and fileName instead of touid and
	 * message. These are the fields getMessageParts1 sends when isFromMessage is true.
	 */
	public void addUploadTask1(UploadItem item) {
		UploadFileTask uploadFileTask = new UploadFileTask(item, item.uploadServer,item.filePath,item.msgMode,item.fileType, item.handler);
		
		item.uploadTask = uploadFileTask;
		this.item = item;
		
		uploadFileTask.isFromMessage = item.isFromMessage;
		uploadFileTask.friendUid = item.friendUid;
		uploadFileTask.type = item.type;
		uploadFileTask.fileName = item.fileName;
		addRequest(uploadFileTask);
	}

	/**
	 * 将任务加入队列
	 * @param req 任务
	 */
	private void addRequest(UploadFileTask req) {
		// Guards against a missing queue, although the private constructor always creates one.
		if(requestQueue != null){
			requestQueue.addTask(req);
		}
	}
}
