/*
 * An EditText that reports every selection change, as start and end offsets, to one optional
 * EditTextSelectChange listener.
 */
package com.syvafen.znj.ui.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 光标位置改变时通知外面的输入框 (自定义粮票数量输入, 光标不能移到单位文字之后)
 */
public class SelectEditText extends EditText {

	private EditTextSelectChange editTextSelectChange;

	public SelectEditText(Context context) {
		super(context);
	}

	public SelectEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setEditTextSelectChange(EditTextSelectChange editTextSelectChange) {
		this.editTextSelectChange = editTextSelectChange;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// Super runs first, so the listener sees the selection already applied.
		super.onSelectionChanged(selStart, selEnd);
		// The null check covers selection changes that happen before any listener has been set.
		if (editTextSelectChange != null) {
			editTextSelectChange.change(selStart, selEnd);
		}
	}

	public interface EditTextSelectChange {
		void change(int startPos, int endPos);
	}
}
