package com.syvafen.znj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 所有界面的基类。onCreate里依次：setContentView(getActivityLayout())、getBundle()、initViews()、
 * initAdapter()、bindListener()，子类只需实现这五个方法。
 * 另外提供Toast、软键盘、加载框、页面跳转，以及评论输入框（主输入框/回复某人输入框）的切换。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** 评论输入栏：主输入框 */
	protected LinearLayout sendCommentLayout;
	protected EditText sendCommentEditText;
	protected Button sendCommentButton;
	/** 评论输入栏：回复某人的输入框 */
	protected LinearLayout sendCommentPeopleLayout;
	protected EditText sendCommentPeopleEditText;
	protected Button sendCommentPeopleButton;
	/** 评论界面的根布局，用来判断软键盘是否收起 */
	protected LinearLayout mRootView;
	/** 被回复的评论id，主输入框发表时为空 */
	protected String replyId = "";

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		int layout = getActivityLayout();
		if (layout != 0) {
			setContentView(layout);
		}
		getBundle();
		initViews();
		initAdapter();
		bindListener();
	}

	/** 界面布局 */
	public abstract int getActivityLayout();

	/** 读取Intent传入的数据 */
	public abstract void getBundle();

	/** 初始化控件 */
	public abstract void initViews();

	/** 初始化适配器 */
	public abstract void initAdapter();

	/** 绑定监听 */
	public abstract void bindListener();

	public void showToast(String msg) {
		if (StringUtil.isEmpty(msg)) {
			return;
		}
		// 复用同一个Toast，连续提示时只显示最后一条
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/** 显示加载框 */
	public void showLoading() {
		ProgressUtil.showProgressDialog(this, "加载中...");
	}

	/** 显示加载框（不可取消） */
	public void showMyLoading() {
		ProgressUtil.showProgressDialog(this, "加载中...", false);
	}

	public void hideLoading() {
		ProgressUtil.dismissProgressDialog();
	}

	public void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false);
	}

	/**
	 * 跳转到cls页面
	 *
	 * @param bundle   传给新页面的数据，可为null
	 * @param isFinish 跳转后是否关闭当前页面
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

	/** 隐藏软键盘 */
	public void hideSoftInputFromWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** 弹出软键盘（切换显示） */
	public void showSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 点击某条评论的回复：隐藏主输入框，显示"回复 xx:"输入框并弹出键盘，记下被回复的评论id。
	 */
	public void replyClick(CommentItem commentItem) {
		if (commentItem == null || sendCommentPeopleLayout == null) {
			return;
		}
		replyId = commentItem.getCid();
		if (sendCommentLayout != null) {
			sendCommentLayout.setVisibility(View.GONE);
		}
		sendCommentPeopleLayout.setVisibility(View.VISIBLE);
		if (sendCommentPeopleEditText != null) {
			sendCommentPeopleEditText.setText("");
			String name = commentItem.getUsername();
			sendCommentPeopleEditText.setHint("回复 " + (name == null ? "" : name) + ":");
			sendCommentPeopleEditText.requestFocus();
		}
		showSoftInputFromWindow();
	}

	/**
	 * 评论发表后：清空两个输入框，回到主输入框，清掉被回复的评论id。
	 */
	public void reSetEditText() {
		replyId = "";
		if (sendCommentEditText != null) {
			sendCommentEditText.setText("");
		}
		if (sendCommentPeopleEditText != null) {
			sendCommentPeopleEditText.setText("");
			hideSoftInputFromWindow(sendCommentPeopleEditText);
		}
		showMainCommentLayout();
	}

	private void showMainCommentLayout() {
		if (sendCommentPeopleLayout != null) {
			sendCommentPeopleLayout.setVisibility(View.GONE);
		}
		if (sendCommentLayout != null) {
			sendCommentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 输入框监听：有内容时发送按钮才可点。
	 */
	public void editTextListener() {
		bindSendEnabled(sendCommentEditText, sendCommentButton);
		bindSendEnabled(sendCommentPeopleEditText, sendCommentPeopleButton);
	}

	private void bindSendEnabled(EditText editText, final Button button) {
		if (editText == null || button == null) {
			return;
		}
		button.setEnabled(editText.getText().toString().trim().length() > 0);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				button.setEnabled(s.toString().trim().length() > 0);
			}
		});
	}

	/**
	 * 根布局监听：软键盘收起时，若回复框没有内容，则回到主输入框。
	 */
	public void mRootViewListener() {
		if (mRootView == null) {
			return;
		}
		mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// 高度变大（超过屏幕的1/3）视为软键盘收起
				int keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
				if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
					if (sendCommentPeopleEditText == null
							|| sendCommentPeopleEditText.getText().toString().trim().length() == 0) {
						showMainCommentLayout();
					}
				}
			}
		});
	}
}
