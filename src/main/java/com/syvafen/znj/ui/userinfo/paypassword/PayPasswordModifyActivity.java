/*
 * Offers two ways to change the payment password. The forgotten-password row opens
 * PayPasswordPhoneActivity and the remembered-password row opens PayPasswordSetActivity, both with
 * the "flag" extra set to true. On creation the activity registers itself with the application
 * through addFinishActivity, as PayPasswordPhoneActivity also does.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 修改支付密码
 * 
 */

public class PayPasswordModifyActivity extends BaseActivity implements
		View.OnClickListener {
	// 忘记密码布局
	private View mForgetView;
	// 记住密码布局
	private View mRemeberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "支付密码修改", null, false,
				true);
		mForgetView = findViewById(R.id.pay_pwd_modify_forget_layout);
		mRemeberView = findViewById(R.id.pay_pwd_modify_remember_layout);
	}

	@Override
	public void bindListener() {
		mForgetView.setOnClickListener(this);
		mRemeberView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_modify_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_pwd_modify_forget_layout:// 忘记密码
			Intent forgetIntent = new Intent(mContext,PayPasswordPhoneActivity.class);
			// PayPasswordPhoneActivity reads "flag" as isForget, which switches its title and
			// request type to the forgotten-password variants.
			forgetIntent.putExtra("flag", true);
			startActivity(forgetIntent);
			break;
		case R.id.pay_pwd_modify_remember_layout: {// 记得密码
			Intent intent = new Intent(mContext,PayPasswordSetActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

}
