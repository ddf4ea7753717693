/*
 * A numeric password box built from a transparent EditText lying under a row of TextView boxes.
 * Keystrokes go into the hidden EditText. The TextWatcher installed by initStyle shows one dot per
 * entered digit, and when the length reaches the box count it passes the digits to
 * OnTextFinishListener.onFinish. Tapping the box row calls setFocus, which focuses the hidden
 * field and raises the keyboard. initStyle builds both the boxes and the watcher, so nothing shows
 * until it runs.
 */
package com.syvafen.znj.ui.reward.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框: 一排格子显示已输入的位数 (圆点), 输满位数后回调 onFinish
 */
public class PayPwdEditText extends RelativeLayout {

	private EditText editText;
	private LinearLayout boxLayout;
	private TextView[] boxes;
	private OnTextFinishListener onTextFinishListener;

	public PayPwdEditText(Context context) {
		this(context, null);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The transparent background and text, plus the hidden cursor, keep the real digits
		// invisible; only the boxes above show progress.
		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setCursorVisible(false);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		boxLayout = new LinearLayout(context);
		boxLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The box row is added after the EditText, so it sits on top and receives the taps; its
		// click listener hands focus to the field underneath.
		addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		boxLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFocus();
			}
		});
	}

	/**
	 * @param bgResId    每个格子的背景
	 * @param count      密码位数
	 * @param lineWidth  格子间隔 (dp)
	 * @param lineColor  (未用, 格子背景已带边框)
	 * @param textColor  圆点颜色
	 * @param textSize   圆点大小 (sp)
	 */
	public void initStyle(int bgResId, int count, float lineWidth, int lineColor, int textColor, int textSize) {
		boxLayout.removeAllViews();
		boxes = new TextView[count];
		// The dp gap is converted to pixels and truncated: for example, 2 dp at density 3.0 gives
		// 6 px.
		int gap = (int) (lineWidth * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView box = new TextView(getContext());
			box.setGravity(Gravity.CENTER);
			box.setBackgroundResource(bgResId);
			box.setTextColor(getResources().getColor(textColor));
			box.setTextSize(textSize);
			// A width of 0 with weight 1 splits the row evenly among the boxes. Only boxes after
			// the first get a left margin, so the gaps fall between boxes.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				lp.leftMargin = gap;
			}
			boxLayout.addView(box, lp);
			boxes[i] = box;
		}
		// The length filter caps input at count digits, so the finish check below fires exactly
		// when count digits are present.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < boxes.length; i++) {
					boxes[i].setText(i < s.length() ? "\u25CF" : "");
				}
				if (s.length() == boxes.length && onTextFinishListener != null) {
					onTextFinishListener.onFinish(s.toString());
				}
			}
		});
	}

	public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
		this.onTextFinishListener = onTextFinishListener;
	}

	/** 获取焦点并弹出软键盘 */
	public void setFocus() {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public interface OnTextFinishListener {
		void onFinish(String str);
	}
}
