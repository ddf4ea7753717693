/*
 * Collects feedback text with an optional title and posts it together with the app version and
 * platform. The title-bar submit button calls onClick, which rejects an empty body and otherwise
 * sends the request. feedbackHandler closes the progress dialog on every reply, then leaves the
 * screen on success or shows the server's message on failure.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 意见反馈
 */
public class UserSetupFeedBackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rightLayout;
	private EditText titleEdit;
	private EditText contextEdit;

	private NetHandler feedbackHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
		    // Success comes from the handler's dispatch alone; the reply object is never
		    // inspected.
		    showToast("提交成功");
		    finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		    showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "意见反馈", "提交", false, false);
		rightLayout = (RelativeLayout)findViewById(R.id.common_title_right);
		titleEdit = (EditText)findViewById(R.id.feedback_title_edittext);
		contextEdit = (EditText)findViewById(R.id.feedback_context_edittext);
	}

	@Override
	public void bindListener() {
		rightLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_setup_feedback_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.common_title_right:
			// Only the body is required. Text is not trimmed, so a body of spaces counts as filled
			// in.
			if (TextUtils.isEmpty(contextEdit.getText().toString())) {
				//信息不完整
				Toast.makeText(mContext, "意见内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				sendFeedBackRequest();
			}
			break;
		default: break;
		}
	}

	private void sendFeedBackRequest() {
		ProgressUtil.showProgressDialog(this, "正在提交意见反馈...");
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// A blank title is left out of the request entirely rather than sent as an empty value.
		if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
			reqMap.put("title", titleEdit.getText().toString());
		} else {
			reqMap.remove("title");
		}
		reqMap.put("description", contextEdit.getText().toString());
		// The version comes from GlobalVariable, and the literal "android" marks the platform.
		reqMap.put("appversion", GlobalVariable.versionName);
		reqMap.put("phoneversion", "android");
		HttpRequestUtil.sendHttpPostRequest(this, "optionFreeBack/optionFreeBack", reqMap, CommonResp.class,
				feedbackHandler);
	}
}
