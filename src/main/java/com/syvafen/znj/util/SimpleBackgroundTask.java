package com.syvafen.znj.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 简单的后台任务：onRun在后台线程执行，结果交给主线程的onSuccess。
 * onRun抛出异常时只记录日志，不调用onSuccess；所在界面已关闭时也不调用onSuccess。
 *
 * @param <T> 结果类型
 */
public abstract class SimpleBackgroundTask<T> extends AsyncTask<Void, Void, T> {

	private static final String TAG = "SimpleBackgroundTask";

	private final Activity activity;
	private boolean failed;

	public SimpleBackgroundTask(Activity activity) {
		this.activity = activity;
	}

	/** 后台线程执行 */
	protected abstract T onRun();

	/** 主线程处理结果 */
	protected abstract void onSuccess(T result);

	@Override
	protected final T doInBackground(Void... params) {
		try {
			return onRun();
		} catch (Exception e) {
			failed = true;
			Log.e(TAG, "background task failed", e);
			return null;
		}
	}

	@Override
	protected final void onPostExecute(T result) {
		if (failed || (activity != null && activity.isFinishing())) {
			return;
		}
		onSuccess(result);
	}

	/** 在后台线程池开始执行 */
	public void execute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
