/*
 * Builds a twelve-key numeric pad in code, laying KEY_CODES out three per row and storing each
 * key's code in its view tag. One shared click handler reads that tag back and forwards it to the
 * registered listener, so the array order alone decides both the position and the meaning of every
 * key.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.PasswordKeyboardUtil;

/**
 * 支付密码数字小键盘。
 * 四行三列：1-9，最后一行为「隐藏」「0」「删除」。每个按键把它的键值交给
 * {@link PasswordKeyboardUtil.OnKeyClickListener}：数字键为 0-9，删除为
 * {@link PasswordKeyboardUtil#KEY_CODE_DELETE}，隐藏为 {@link PasswordKeyboardUtil#KEY_CODE_CANCEL}。
 * 输入几位、何时结束由 PasswordKeyboardUtil 决定（六位）。
 */
public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

	/** 按键顺序与键值 */
	private static final int[] KEY_CODES = {
			PasswordKeyboardUtil.KEY_CODE_1, PasswordKeyboardUtil.KEY_CODE_2, PasswordKeyboardUtil.KEY_CODE_3,
			PasswordKeyboardUtil.KEY_CODE_4, PasswordKeyboardUtil.KEY_CODE_5, PasswordKeyboardUtil.KEY_CODE_6,
			PasswordKeyboardUtil.KEY_CODE_7, PasswordKeyboardUtil.KEY_CODE_8, PasswordKeyboardUtil.KEY_CODE_9,
			PasswordKeyboardUtil.KEY_CODE_CANCEL, PasswordKeyboardUtil.KEY_CODE_0, PasswordKeyboardUtil.KEY_CODE_DELETE };

	/**
	 * While unset, key presses are dropped silently.
	 */
	private PasswordKeyboardUtil.OnKeyClickListener onKeyClickListener;

	public PasswordKeyboard(Context context) {
		this(context, null);
	}

	public PasswordKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initKeys(context);
	}

	private void initKeys(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 50dp converted to pixels; at density 2.0 each row is 100px tall.
		int keyHeight = (int) (50 * density);
		LinearLayout row = null;
		for (int i = 0; i < KEY_CODES.length; i++) {
			// A new row starts at every third key, so 12 codes give four rows of three.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
			}
			int code = KEY_CODES[i];
			TextView key = new TextView(context);
			key.setGravity(Gravity.CENTER);
			key.setTextSize(22);
			key.setTextColor(0xff333333);
			key.setTag(code);
			if (code == PasswordKeyboardUtil.KEY_CODE_DELETE) {
				key.setText(R.string.password_keyboard_delete);
				key.setTextSize(16);
			} else if (code == PasswordKeyboardUtil.KEY_CODE_CANCEL) {
				key.setText(R.string.password_keyboard_hide);
				key.setTextSize(16);
			} else {
				// Digit keys show their code as the label, so digit codes double as the digits
				// printed.
				key.setText(String.valueOf(code));
			}
			// 功能键灰底，数字键白底
			key.setBackgroundResource(code >= 0 ? R.drawable.password_key_normal : R.drawable.password_key_gray);
			key.setOnClickListener(this);
			// Zero width with weight 1 splits each row into three equal columns.
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			// The 1px margins leave thin gaps between keys.
			params.setMargins(1, 1, 1, 1);
			row.addView(key, params);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// The Integer check guards against a view whose tag is not a key code.
		if (onKeyClickListener != null && tag instanceof Integer) {
			onKeyClickListener.onKeyClick((Integer) tag);
		}
	}

	public void setOnKeyClickListener(PasswordKeyboardUtil.OnKeyClickListener onKeyClickListener) {
		this.onKeyClickListener = onKeyClickListener;
	}

	public void showKeyboard() {
		setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		setVisibility(View.GONE);
	}
}
