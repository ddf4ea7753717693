/*
 * Date picker dialog that keeps a fixed title and limits the choice to the current time or
 * earlier.
 */
package com.syvafen.znj.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 选择日期（生日）的对话框：标题固定为"请选择日期"，滚动时不随日期改变标题，且不能选今天以后的日期。
 */
public class MyDatePickDialog extends DatePickerDialog {

	private static final String TITLE = "请选择日期";

	public MyDatePickDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		setTitle(TITLE);
		// The maximum is fixed when the dialog is built, so a dialog left open past midnight still
		// stops at the earlier day.
		getDatePicker().setMaxDate(System.currentTimeMillis());
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		// Set again after super, in case super has changed the title to match the chosen date.
		setTitle(TITLE);
	}
}
