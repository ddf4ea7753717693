/*
 * Builds a row of six equal-width masked cells inside a given LinearLayout and drives them from a
 * PasswordKeyboard. Each key click is routed to delete, hide or append a digit. Digits are kept in
 * a six-slot array, while each filled cell shows a mask character from texts instead of the digit.
 * When the sixth cell fills, the joined digits go to the InputFinishListener. The masks can be
 * replaced by six non-empty comma-separated entries read from shared preferences under
 * "sp_key_password_text".
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.view.PasswordKeyboard;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.Util;

public class PasswordKeyboardUtil {
	private PasswordKeyboard keyboardView;
	private Context ctx;
	/**
	 * textViews and passwords are index-aligned: cell i shows the mask for the digit stored in
	 * passwords[i].
	 */
	TextView[] textViews = new TextView[6];
	String[] passwords = new String[6];
	String[] texts = {"我","爱","广","电","猫","猫"};
	InputFinishListener inputOver;
	LinearLayout layout_parent;
	
	public static final int KEY_CODE_DISABLE = -1000;
	public static final int KEY_CODE_DELETE = -1;
	public static final int KEY_CODE_CANCEL = -2;
	public static final int KEY_CODE_0 = 0;
	public static final int KEY_CODE_1 = 1;
	public static final int KEY_CODE_2 = 2;
	public static final int KEY_CODE_3 = 3;
	public static final int KEY_CODE_4 = 4;
	public static final int KEY_CODE_5 = 5;
	public static final int KEY_CODE_6 = 6;
	public static final int KEY_CODE_7 = 7;
	public static final int KEY_CODE_8 = 8;
	public static final int KEY_CODE_9 = 9;
	
	public PasswordKeyboardUtil(final PasswordKeyboard _keyboardView, Context ctx,LinearLayout layout_parent, InputFinishListener inputOver,int textSize) {
		this.ctx = ctx;
		this.layout_parent = layout_parent;
		// The cells are created and added before the keyboard listener is attached, so any key
		// click finds all six views in place.
		initTextViews(textSize);
		this.keyboardView = _keyboardView;
		keyboardView.showKeyboard();
		keyboardView.setOnKeyClickListener(new OnKeyClickListener() {
			@Override
			public void onKeyClick(int type) {
				if(type == KEY_CODE_DELETE){
					deleteTextView();
				}else if(type == KEY_CODE_CANCEL){
					keyboardView.hideKeyboard();
				}else {
					// Any code other than delete or cancel is treated as a digit and appended as
					// its decimal string; for example, type 7 becomes "7".
					inputTextView(String.valueOf(type));
				}
			}
		});
		this.inputOver = inputOver;
		// 自定义的六个显示字符，以逗号分隔
		String _text = SharedPreferencesUtil.getSharedPreferences(ctx, "sp_key_password_text", "");
		// For example, "a,b,c,d,e,f" splits into six parts and replaces the masks, while
		// "a,,c,d,e,f" contains an empty part and keeps the defaults. split drops trailing empty
		// strings, so "a,b,c,d,e," yields five parts and fails the length check.
		if(!TextUtils.isEmpty(_text) && _text.split("[,]").length == 6){
			boolean isEmptry = false;
			for(String str : _text.split("[,]")){
				if(TextUtils.isEmpty(str)){
					isEmptry = true;
				}
			}
			if(!isEmptry){
				texts = _text.split("[,]");
			}
		}
	}
	
	private void initTextViews(int textSize) {
		for (int i=0;i<textViews.length;i++) {
			textViews[i] = new TextView(ctx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			textViews[i].setLayoutParams(params);
			layout_parent.addView(textViews[i]);
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextSize(textSize);
			textViews[i].setTextColor(ctx.getResources().getColor(R.color.red_d7010d_color));
			textViews[i].setText(" ");
			// A 1-pixel-wide grey divider goes after every cell except the last, so the loop adds
			// six cells and five dividers to the parent.
			if(i!=textViews.length -1){
				View view = new View(ctx);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(viewParams);
				view.setBackgroundColor(Color.parseColor("#c3c3c3"));
				layout_parent.addView(view);
			}
		}
	}

	private void inputTextView(String code) {
		for (int i = 0; i < textViews.length; i++) {
			TextView tv = textViews[i];
			//判断是否为空
			if(tv.getText().toString().equals(" ") || tv.getText().toString().equals("")){
				tv.setText(code);
				passwords[i] = code;
				// The mask from texts[i] replaces the digit just set, so the typed digit is held
				// only in passwords.
				tv.setText(Util.checkNull(texts[i]));
				// Filling index 5 means all six slots are set, and the joined string is handed to
				// the listener.
				if(i == textViews.length -1){
					//密码全部输入完毕
					inputOver.inputHasOver(getInputText());
				}
				break;
			}
		}
	}

	/**
	 * 删除密码
	 */
	private void deleteTextView() {
		// Scans from the last cell back and blanks the first one not showing a single space.
		// passwords[i] keeps its old value until inputTextView fills that cell again and
		// overwrites it.
		for (int i=passwords.length-1;i>=0;i--) {
			TextView tv = textViews[i];
			if(!tv.getText().toString().equals(" ")){
				tv.setText(" ");
				break;
			}
		}
	}
	
	/**
	 * 删除全部密码
	 */
	public void deleteAllTextView() {
		// Replaces the digit array with six nulls and sets every cell to the empty string, which
		// inputTextView also accepts as empty.
		passwords = new String[6];
		for (int i = textViews.length -1;i >= 0;i--) {
			textViews[i].setText("");
		}
	}
	
	private String getInputText() {
		StringBuffer sb = new StringBuffer();
		for(String str : passwords){
			sb.append(str);
		}
		return sb.toString();
	}
	
	/**
	 * The keyboard view reports key codes through OnKeyClickListener, and the six-character result
	 * leaves through InputFinishListener.
	 */
	public interface OnKeyClickListener{
		public void onKeyClick(int code);
	}
	public interface InputFinishListener{
		public void inputHasOver(String text);
	}
	
	public void hideKeyboard() {
		keyboardView.hideKeyboard();
	}
	public void showKeyboard() {
		keyboardView.showKeyboard();
	}
}
