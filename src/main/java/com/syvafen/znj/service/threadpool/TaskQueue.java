package com.syvafen.znj.service.threadpool;

import com.syvafen.znj.util.LogUtil;

import java.util.LinkedList;
import java.util.TimerTask;

/**
 * 描述: 任务队列，最多同时执行 maxCount 个任务，其余任务排队等待<br>
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";

    /** 超时时回调给任务的响应码 */
    private static final int CODE_TIMEOUT = 501;

    /** 等待执行的任务 */
    private final LinkedList<TaskObject> waitingTasks = new LinkedList<TaskObject>();

    /** 最多同时执行的任务数 */
    private final int maxCount;

    /** 正在执行的任务数 */
    private int runningCount = 0;

    public TaskQueue(int maxCount) {
        this.maxCount = maxCount > 0 ? maxCount : 1;
    }

    /**
     * 添加任务
     *
     * @param task 任务
     */
    public void addTask(TaskObject task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            waitingTasks.add(task);
        }
        scheduleNext();
    }

    private void scheduleNext() {
        final TaskObject task;
        synchronized (this) {
            if (runningCount >= maxCount || waitingTasks.isEmpty()) {
                return;
            }
            task = waitingTasks.removeFirst();
            runningCount++;
        }
        Thread thread = new Thread("TaskQueue") {
            @Override
            public void run() {
                try {
                    execute(task);
                } finally {
                    synchronized (TaskQueue.this) {
                        runningCount--;
                    }
                    scheduleNext();
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void execute(final TaskObject task) {
        task.setTimeoutTask(new TimerTask() {
            @Override
            public void run() {
                task.onCancelTask();
                task.onTaskResponse(CODE_TIMEOUT);
            }
        });
        task.startTimeoutTimer();
        try {
            task.runTask();
        } catch (Throwable e) {
            LogUtil.e(TAG, "runTask", e);
        } finally {
            task.stopTimeoutTimer();
        }
    }
}
