/*
 * Loads one pushed message by its id and shows its title, formatted time and body. onCreate opens
 * a loading dialog and posts the request with the message id and the device's imei. The callback
 * closes the dialog and fills the three text views. The id comes from the msgid extra read in
 * getBundle.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.MessageDetailResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserNewsDetailActivity extends BaseActivity {
	
	/**
	 * 消息id
	 */
	private String msgid;
	/**
	 * 消息标题
	 */
	private TextView mTitleView;
	/**
	 * 消息时间
	 */
	private TextView mTimeView;
	/**
	 * 消息内容
	 */
	private TextView mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is closed in newsInfoHandler whatever the outcome.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
	}
	/**
	 * 显示消息详情
	 */
	protected void showInfo(UserNewsListItem item) {
		mTitleView.setText(item.title);
		mTimeView.setText(TimeUtil.formatTime(item.push_time));
		mContentView.setText(item.content);
	}

	/**
	 * 请求消息详情信息，接口：msgpush/getMessageDetails
	 */
	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("msgid", msgid);
		paramHashMap.put("devicetoken", ZNJApplication.getInstance().imei);
		HttpRequestUtil.sendHttpPostRequest(mContext, "msgpush/getMessageDetails", paramHashMap, MessageDetailResp.class, newsInfoHandler);
	}
	
	/**
	 * 消息详情回调
	 */
	private NetHandler newsInfoHandler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message, after the base class has handled it.
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof MessageDetailResp){
				MessageDetailResp resp = (MessageDetailResp) msg.obj;
				UserNewsListItem userNewsListItem = resp.messageInfo;
				// A response without messageInfo leaves the text views empty.
				if(userNewsListItem!=null){
					showInfo(userNewsListItem);
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "消息详情", null, false, true);
		mTitleView = (TextView) findViewById(R.id.news_title);
		mTimeView = (TextView) findViewById(R.id.news_time);
		mContentView = (TextView) findViewById(R.id.news_content);
	}
	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_news_detail_activity;
	}

	@Override
	public void initAdapter() {
	}
	@Override
	public void getBundle() {
		// Must be set before onCreate sends the request, since sendRequest reads msgid.
		msgid = getIntent().getStringExtra("msgid");
	}
}
