/*
 * Full-screen dialog that asks for an SMS verification code. The host creates it with a callback,
 * shows it, then calls setMsg with the phone number. Tapping the send button posts a code request
 * for that number through RewardRequest and starts a 60-second countdown on the button. Typing
 * exactly four characters enables the confirm view, which closes the dialog and hands the trimmed
 * code to the callback, and the countdown is cancelled whenever the dialog stops.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.RewardRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.reward.VerifyCodeTimer;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

/**
 * 验证码弹出框
 * 
 */
public class VerifyCodeDialog extends Dialog implements View.OnClickListener {

	private ImageView verify_code_cancel_iv;
	private TextView verify_code_tips_tv;
	private TextView verify_code_sure_tv;
	private EditText verification_code_edit;
	private Button verification_code_button;

	Context context;
	private String phoneNum;

	/**
	 * Receives the entered code on confirm; when null, the code is dropped.
	 */
	VerifyCodeCallBack codeCallBack;
	RewardRequest commonRequest;

	/**
	 * 60秒倒计时
	 */
	private VerifyCodeTimer verifyCodeTimer;

	public VerifyCodeDialog(Context context, VerifyCodeCallBack codeCallBack) {
		super(context, R.style.FullDialog);
		this.context = context;
		commonRequest = new RewardRequest();
		this.codeCallBack = codeCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code_dialog_layout);
		// Forces the window to full width and height so the dialog covers the whole display.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		findView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer is built in findView during onCreate, so this relies on onCreate having run
		// first.
		verifyCodeTimer.cancel();
	}

	/**
	 * Stores the number used by the send button, and shows it masked in the tip text only once
	 * onCreate has found the views; called earlier, only the number is kept. Characters 3 to 6 are
	 * replaced, so 13812345678 becomes 138****5678, while a number shorter than 7 characters is
	 * shown as is.
	 */
	public void setMsg(String phoneNum) {
		if (verify_code_tips_tv != null) {
			String phone = phoneNum;
			if (phone.length() >= 7) {
				phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
			}
			String string = context.getString(R.string.verify_code_tip);
			String _string = String.format(string, phone);
			// Colours the masked number inside the formatted tip with the 333333 colour resource.
			SpannableStringBuilder builder = Util.setColorSpannable(_string, phone, 0, context.getResources().getColor(R.color.black_333333_color), false);
			verify_code_tips_tv.setText(builder);
		}
		this.phoneNum = phoneNum;
	}

	private void findView() {

		verify_code_cancel_iv = (ImageView) findViewById(R.id.verify_code_cancel_iv);
		verify_code_tips_tv = (TextView) findViewById(R.id.verify_code_tips_tv);
		verify_code_sure_tv = (TextView) findViewById(R.id.verify_code_sure_tv);
		verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		verification_code_button = (Button) findViewById(R.id.verification_code_button);
		// Countdown of 60000 ms ticking every 1000 ms, bound to the send button.
		verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000, verification_code_button);

		verification_code_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String codeStr = s.toString().trim();
				updateButton(codeStr);
			}
		});

		verify_code_cancel_iv.setOnClickListener(this);
		verify_code_sure_tv.setOnClickListener(this);
		// Must come after setOnClickListener, which makes the view clickable again; confirm stays
		// inert until updateButton sees four characters.
		verify_code_sure_tv.setClickable(false);
		verification_code_button.setOnClickListener(this);
	}

	private void updateButton(String codeStr) {
		if (verify_code_sure_tv != null) {
			// Only a trimmed length of exactly 4 enables confirm: " 1234 " trims to "1234" and
			// enables it, while "12345" disables it.
			if (!StringUtil.isEmpty(codeStr) && codeStr.length() == 4) {
				verify_code_sure_tv.setClickable(true);
				verify_code_sure_tv.setBackgroundResource(R.drawable.corner_solid_e52f17_10px);
			} else {
				verify_code_sure_tv.setClickable(false);
				verify_code_sure_tv.setBackgroundResource(R.drawable.corner_solid_dddddd_10px);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_code_cancel_iv:
			dismiss();
			break;
		case R.id.verification_code_button:
			// Without a number from setMsg the tap does nothing and no countdown starts.
			if (!StringUtil.isEmpty(phoneNum)) {
				sendVerifyCodeRequest(phoneNum);
			}
			break;
		case R.id.verify_code_sure_tv:
			// Dismissing does not clear the field, so the code is still read from it below.
			dismiss();

			String verifyCode = verification_code_edit.getText().toString().trim();

			if (codeCallBack != null) {
				codeCallBack.getCode(verifyCode);
			}
			break;

		default:
			break;
		}
	}

	private void sendVerifyCodeRequest(String telphone) {
		commonRequest.getVerifyCode(telphone, new JsonCallback() {
			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				Toast.makeText(context, context.getString(R.string.ysh_codetophone), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}

		});
		// The countdown starts as soon as the request is issued, whatever its result; the
		// callbacks only show a toast.
		verifyCodeTimer.start();
	}

	public interface VerifyCodeCallBack {
		public void getCode(String code);
	}

}
