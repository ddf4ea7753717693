/*
 * Helps forum screens with two user-facing steps. It shows a report-success toast and hides it
 * 3000 ms later through a Handler message. It also builds and shows a delete-confirmation dialog
 * whose delete button runs the caller's listener. One Toast is reused across calls, so repeated
 * reports replace its text instead of stacking toasts.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

/**
 * 对帖子列表的管理
 */
public class GbForumHandlerUtil {
	private Context mContext;
	private Toast mToast;
	public GbForumHandlerUtil(Context context){
		mContext = context;
	}
	
	private final int AIRPLAY_MESSAGE_HIDE_TOAST = 100;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this object. That thread must therefore have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AIRPLAY_MESSAGE_HIDE_TOAST:
				cancelToast();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 举报请求
	 */
	public void sendWarnRequest() {
		// It only shows the toast and queues the cancel. A second call within 3000 ms queues
		// another cancel, and the first queued cancel can hide the newer toast early.
		showToasts("举报成功");
		Message msg = mHandler.obtainMessage(AIRPLAY_MESSAGE_HIDE_TOAST);
		mHandler.sendMessageDelayed(msg, 3000);
	}
	
	private void showToasts(String paramMessageText) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, paramMessageText, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(paramMessageText);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	/**
	 * 删除评论确认对话框
	 */
	public NoticeCancleAndOKDialog toRealDelete(final String commentId, final View.OnClickListener listener) {
		// The dialog is shown before its text is set. The delete button runs only the given
		// listener, so closing the dialog is up to that listener or to the caller, which gets the
		// dialog back.
		NoticeCancleAndOKDialog mDialog = new NoticeCancleAndOKDialog(
				mContext);
		mDialog.show();
		mDialog.setMsg("确认删除吗？");
		mDialog.getButton().setText("删除");
		mDialog.getButton().setOnClickListener(listener);
		return mDialog;
	}
}
