/*
 * Shows a bottom-anchored font size picker with four labels and a seek bar. showSheet reads the
 * stored "news_font_size" preference, moves the seek bar to one of four snap points and highlights
 * the matching label through updateTextFont. When the user releases the bar, it snaps to the
 * nearest band and reports one of four size codes through OnActionSheetSelectedFont. The label
 * fields are assigned only in showSheet, so updateTextFont needs showSheet to have run first, and
 * it takes its colours from the constructor's context.
 */
package com.syvafen.znj.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.SharedPreferencesUtil;

public class ActionSheetFont {
	Context mContext;
	TextView font_size_01;
	TextView font_size_02;
	TextView font_size_03;
	TextView font_size_04;

	/**
	 * The four codes 11 to 14 act only as switch keys for the callback and for updateTextFont; the
	 * labels themselves use text sizes 12 and 16.
	 */
	public static final int SMALL_FONT = 11;
	public static final int MID_FONT = 12;
	public static final int BIG_FONT = 13;
	public static final int SUPER_FONT = 14;
	
	public interface OnActionSheetSelectedFont {
		abstract void onClick(int whichButton);
	}

	public ActionSheetFont(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public Dialog showSheet(Context context,
			final OnActionSheetSelectedFont actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet_font, null);
		layout.setMinimumWidth(10000);
		
		// The stored value must be an integer string, and the default "0" selects the middle size.
		String font_add_size = SharedPreferencesUtil.getSharedPreferences(context,
				"news_font_size", "0");
		
		font_size_01 = (TextView) layout.findViewById(R.id.font_size_01);
		font_size_02 = (TextView) layout.findViewById(R.id.font_size_02);
		font_size_03 = (TextView) layout.findViewById(R.id.font_size_03);
		font_size_04 = (TextView) layout.findViewById(R.id.font_size_04);
		SeekBar font_size_seekbar = (SeekBar) layout.findViewById(R.id.font_size_seekbar);
		
		// Stored values -1, 0, 1 and 2 map to the four snap points 1, 37, 70 and 99. Any other
		// integer leaves the bar and the labels as the layout defines them.
		switch (Integer.parseInt(font_add_size)) {
		case -1:
			font_size_seekbar.setProgress(1);
			updateTextFont(SMALL_FONT);
			break;

		case 0:
			font_size_seekbar.setProgress(37);
			updateTextFont(MID_FONT);
			break;
		case 1:
			font_size_seekbar.setProgress(70);
			updateTextFont(BIG_FONT);
			break;
		case 2:
			font_size_seekbar.setProgress(99);
			updateTextFont(SUPER_FONT);
			break;
		default:
			break;
		}
		
		font_size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Acts only on release, not while dragging. Bands are 0 to 17 for small, 18 to 48 for
			// mid, 49 to 84 for big and anything higher for super. For example, a release at 60
			// snaps to 70 and reports BIG_FONT. The labels keep their highlight unless
			// updateTextFont is called.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				if(progress>=0 && progress<=17){
					seekBar.setProgress(1);
					actionSheetSelected.onClick(SMALL_FONT);
				} else if(progress>17 && progress<=48){
					seekBar.setProgress(37);
					actionSheetSelected.onClick(MID_FONT);
				} else if(progress>48 && progress<=84){
					seekBar.setProgress(70);
					actionSheetSelected.onClick(BIG_FONT);
				} else {
					seekBar.setProgress(99);
					actionSheetSelected.onClick(SUPER_FONT);
				}
			}
		});

		// Anchors the sheet to the bottom of the screen, and taps outside do not cancel it.
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * Paints the chosen label red at size 16 and the other three in common_title_bg at size 12. An
	 * unknown code leaves every label unchanged.
	 */
	public void updateTextFont(int num) {
		switch (num) {
			case SMALL_FONT:
				font_size_01.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				font_size_01.setTextSize(16f);
				font_size_02.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_02.setTextSize(12f);
				font_size_03.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_03.setTextSize(12f);
				font_size_04.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_04.setTextSize(12f);
				break;
			case MID_FONT:
				font_size_01.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_01.setTextSize(12f);
				font_size_02.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				font_size_02.setTextSize(16f);
				font_size_03.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_03.setTextSize(12f);
				font_size_04.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_04.setTextSize(12f);
				break;
			case BIG_FONT:
				font_size_01.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_01.setTextSize(12f);
				font_size_02.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_02.setTextSize(12f);
				font_size_03.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				font_size_03.setTextSize(16f);
				font_size_04.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_04.setTextSize(12f);
				break;
			case SUPER_FONT:
				font_size_01.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_01.setTextSize(12f);
				font_size_02.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_02.setTextSize(12f);
				font_size_03.setTextColor(mContext.getResources().getColor(R.color.common_title_bg));
				font_size_03.setTextSize(12f);
				font_size_04.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				font_size_04.setTextSize(16f);
				break;
			default:
				break;
		}
	}
}
