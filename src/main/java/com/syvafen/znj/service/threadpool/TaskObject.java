package com.syvafen.znj.service.threadpool;

import java.util.TimerTask;

/**
 * 描述: 任务队列 {@link TaskQueue} 中执行的任务<br>
 */
public interface TaskObject {

    /**
     * 执行任务(在工作线程中)
     */
    void runTask();

    /**
     * 取消任务
     */
    void onCancelTask();

    /**
     * 设置超时时执行的定时任务
     */
    void setTimeoutTask(TimerTask timerTask);

    /**
     * 启动超时定时器
     */
    void startTimeoutTimer();

    /**
     * 停止超时定时器
     */
    void stopTimeoutTimer();

    /**
     * 任务超时等响应
     *
     * @param code 响应码
     */
    void onTaskResponse(int code);
}
