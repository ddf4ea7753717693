/*
 * Shows a received push message as a dialog-style screen with cancel and OK buttons. getBundle
 * parses the "msg" extra into a UMessage, and initViews shows its text only if that message is
 * already set. OK turns the message's custom JSON into a PushItem and passes it to
 * CommonAdUtil.showInfo. Every path through either button finishes the activity.
 */
package com.syvafen.znj.ui.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟接收消息后处理跳转页面
 */
public class HandlerPushActivity extends BaseActivity implements View.OnClickListener {
	private UMessage msg;
	private TextView tv_notice_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		tv_notice_msg = (TextView) findViewById(R.id.tv_notice_msg);
		if (msg != null) {
			tv_notice_msg.setText(msg.text);// 设置内容
		}
	}

	@Override
	public void bindListener() {
		findViewById(R.id.btn_notice_dialog_cancle).setOnClickListener(this);
		findViewById(R.id.btn_notice_dialog_ok).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.layout_umeng_dialog;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		String msgJson = intent.getStringExtra("msg");
		// A missing or empty extra, or bad JSON, leaves msg null, so the text stays blank and OK
		// only closes.
		if (!StringUtil.isEmpty(msgJson)) {
			try {
				JSONObject obj = new JSONObject(msgJson);
				msg = new UMessage(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_notice_dialog_cancle:
			finish();
			break;

		case R.id.btn_notice_dialog_ok:
			if (msg == null) {
				finish();
				break;
			}
			JSONObject josnObj;
			try {
				// The custom JSON is parsed and then serialized again, so Gson receives it in the
				// form produced by toString.
				josnObj = new JSONObject(msg.custom);
				PushItem item = new Gson().fromJson(josnObj.toString(), PushItem.class);
				CommonAdUtil.showInfo(mContext, item);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}
			break;
		default:
			break;
		}
	}
}
