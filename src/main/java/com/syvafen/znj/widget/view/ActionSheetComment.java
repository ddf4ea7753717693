/*
 * Builds and shows a bottom-anchored comment dialog with an edit field, a cancel button and a send
 * button. Both buttons report through OnActionSheetSelected and then dismiss the dialog: cancel
 * passes -1 and null, and send passes 0 and the trimmed text. showSheet stores the edit field in a
 * field so that dissmissSoftInput can reach it later.
 */
package com.syvafen.znj.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;

public class ActionSheetComment {

	EditText news_sheet_send_comment_edittext;


	public interface OnActionSheetSelected {
		abstract void onClick(int whichButton,String content);
	}
	
	public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener){
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_comment, null);
		// A minimum width far beyond any screen makes the layout stretch across the full width of
		// the dialog window.
		layout.setMinimumWidth(10000);
		
		TextView sheet_cancel_tv = (TextView) layout.findViewById(R.id.comment_sheet_cancel_tv);
		TextView comment_sheet_send_tv = (TextView) layout.findViewById(R.id.comment_sheet_send_tv);
		news_sheet_send_comment_edittext = (EditText) layout.findViewById(R.id.news_sheet_send_comment_edittext);
		
		sheet_cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(-1,null);
				news_sheet_send_comment_edittext.requestFocus();
				dlg.dismiss();				
			}
		});
		
		comment_sheet_send_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0,news_sheet_send_comment_edittext.getText().toString().trim());
				news_sheet_send_comment_edittext.requestFocus();
				dlg.dismiss();				
			}
		});
				
		Window w = dlg.getWindow();
		// Resizing the window when the keyboard opens keeps the edit field visible above it.
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// With bottom gravity, y is an offset measured from the bottom edge.
		lp.y = -1000; 
		lp.gravity = Gravity.BOTTOM; 
		dlg.onWindowAttributesChanged(lp);
		// Taps outside the sheet do not cancel it; the dialog closes through its buttons or a
		// cancel such as the back key.
		dlg.setCanceledOnTouchOutside(false);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	/**
	 * Only requests focus on the edit field, and does nothing if showSheet has never run.
	 */
	public void dissmissSoftInput(){
		if(news_sheet_send_comment_edittext != null){
			news_sheet_send_comment_edittext.requestFocus();
		}
	}
}
