/*
 * Final screen after a return request succeeds. It shows a coloured hint saying the money went to
 * the app's balance account. Both the back text and the title's left view close all screens on the
 * application's finish list and then finish this one.
 */
package com.syvafen.znj.ui.refund;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 申请退货成功
 */
public class ApplicationRetumSucessActivity extends BaseActivity implements View.OnClickListener{
	private View leftView;
	private TextView tvBack;
	private TextView hint;
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退货成功", "", false, true);
		leftView = findViewById(R.id.common_title_left);
		hint = (TextView) findViewById(R.id.application_retum_hint);
		tvBack = (TextView) findViewById(R.id.tv_back);
		
		// Each font tag colours one part of the sentence. The app name comes from the string
		// resource, so the hint matches the app's label.
		String htmlStr = "<font color=#a7a7a7 >相应款项</font>"
	    		+ "<font color=#e15e63 >已退还到您的"+ getString(R.string.app_name) + "余额账户</font>"
	    		+ "<font color=#a7a7a7 >,请关注您的账户余额!</font>";
		hint.setText(Html.fromHtml(htmlStr));
	}

	@Override
	public void bindListener() {
		leftView.setOnClickListener(this);
		tvBack.setOnClickListener(this);

	}

	@Override
	public int getActivityLayout() {
		return R.layout.application_retum_success;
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
		case R.id.tv_back:
		case R.id.common_title_left:
			// Closes the screens registered with addFinishActivity, such as the return request
			// screen, before finishing itself.
			ZNJApplication.getInstance().closedFinishActivity();
			finish();
			break;

		default:
			break;
		}

	}

}
