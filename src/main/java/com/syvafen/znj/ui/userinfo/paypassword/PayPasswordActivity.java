/*
 * Shows a payment-password panel with the amount and six masked cells, with PasswordKeyboardUtil
 * handling entry. When all six digits are in, it waits 300 ms, hides the keyboard and finishes
 * with RESULT_OK and the password in the "pwd" extra. The amount comes from the "price" extra, and
 * the "flag" extra hides the forgotten-password link.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PasswordKeyboard;
import com.syvafen.znj.util.Util;

/**
 * 输入支付密码界面
 */
public class PayPasswordActivity extends BaseActivity {
	//弹出密码层
	private LinearLayout mPasswordView;
	//密码限额
	private TextView mMoneyText;
	//忘记密码
	private TextView mForgetText;
	//关闭密码层
	private ImageView mCloseImage;
	private String price;
	//小键盘工具类
	private PasswordKeyboardUtil mKeyboardUtil;
	//退款标记
	private boolean isRefund;

	@Override
	public void initViews() {
		mPasswordView = (LinearLayout) findViewById(R.id.pay_pwd_password_layout);
		mForgetText = (TextView) findViewById(R.id.pay_pwd_forget_password);
		mCloseImage = (ImageView) findViewById(R.id.pay_pwd_password_close);
		mMoneyText = (TextView) findViewById(R.id.pay_pwd_password_money);
		mMoneyText = (TextView) findViewById(R.id.pay_pwd_password_money);
		// The listener uses mKeyboardUtil, which this same statement assigns. It only runs later,
		// on a key click, by which time the field is set. 20 is the text size given to each cell.
		mKeyboardUtil = new PasswordKeyboardUtil((PasswordKeyboard)findViewById(R.id.keyboard_view) , this,mPasswordView, new PasswordKeyboardUtil.InputFinishListener() {
			
			@Override
			public void inputHasOver(final String _text) {
				// The delayed post keeps the sixth filled cell on screen for 300 ms before the
				// result is set and the activity finishes.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mKeyboardUtil.hideKeyboard();
						Intent intent = new Intent();
						intent.putExtra("pwd", _text);
						setResult(RESULT_OK, intent);
						finish();
					}
				}, 300);
			}
		},20);
		// isRefund comes from the "flag" extra read in getBundle.
		if(isRefund){// 如果是退屏退票则不需要忘记密码
			mForgetText.setVisibility(View.INVISIBLE);
		}else {
			mForgetText.setVisibility(View.VISIBLE);
		}
		// A missing price throws NullPointerException and non-numeric text throws
		// NumberFormatException. Either one is swallowed, so 0.0 is formatted and shown.
		Double money = 0.0;
		try {
			money = Double.parseDouble(price);
		} catch (Exception e) {
		}
		mMoneyText.setText(Html.fromHtml(Util.getRmb(Util.keepTwo(money))));
	}

	@Override
	public void bindListener() {
		mPasswordView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches on the panel unconsumed.
				return false;
			}
		});
		
		mCloseImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_activity;
	}

	@Override
	public void initAdapter() {
		
	}


	@Override
	public void getBundle() {
		price = getIntent().getStringExtra("price");
		isRefund = getIntent().getBooleanExtra("flag", false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
		
	}
}
