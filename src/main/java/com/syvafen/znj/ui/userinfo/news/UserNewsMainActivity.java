package com.syvafen.znj.ui.userinfo.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.MessageListResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.logic.model.response.UnReadMessageResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageListActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @ClassName: UserNewsMainActivity
 * @Description: 我的消息
 */
public class UserNewsMainActivity extends BaseActivity
{
	private TextView tvMsgDesc;
	private TextView tvNum;
	private TextView tv_msg_unread_num;

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "消息", 0, false, true);
		tvMsgDesc = (TextView) findViewById(R.id.tv_msg_content);
		tvNum = (TextView) findViewById(R.id.tv_num);
		
		tv_msg_unread_num = (TextView) findViewById(R.id.tv_msg_unread_num);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.activity_news_main;
	}

	@Override
	public void bindListener()
	{
		findViewById(R.id.linear_main).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 进入系统消息列表
				Intent intent = new Intent(UserNewsMainActivity.this, UserNewsListActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ll_my_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserNewsMainActivity.this, UserMessageListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getBundle()
	{

	}

	@Override
	public void initAdapter()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(this, "加载中...");
		sendMsgListRequest();
		sendMessageNoReadRequest();
		syncSystemTime();
	}

	private void sendMyMessageUnReadNum() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpGetRequest(this, "sqMessage/unReadNum", MessageUnReadNumResponse.class, messageUnReadNumHandler);
	}

	private void sendMsgListRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("currentPage", 1);
		paramHashMap.put("pageSize", 1);
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsMsgPushData/list", paramHashMap, MessageListResp.class,
				new NetHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ProgressUtil.dismissProgressDialog();
					}

					@Override
					public void onSuccess(Message msg) {
						if (msg.obj != null && msg.obj instanceof MessageListResp) {
							MessageListResp resp = (MessageListResp) msg.obj;
							ArrayList<UserNewsListItem> list = resp.messageList;
							handlePageList(list);
						}
					}

					@Override
					public void onFailed(String errCode, String errMsg, Message msg) {
					}

				});
	}

	private NetHandler messageUnReadNumHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof MessageUnReadNumResponse) {
				MessageUnReadNumResponse resp = (MessageUnReadNumResponse) msg.obj;
				if (resp.getData() != null) {
					int num = resp.getData().getUnReadNum();
					if (num == 0) {
						tv_msg_unread_num.setVisibility(View.GONE);
					} else if (num > 0 && num < 100) {
						tv_msg_unread_num.setVisibility(View.VISIBLE);
						tv_msg_unread_num.setText("" + num);
					} else {
						tv_msg_unread_num.setVisibility(View.VISIBLE);
						tv_msg_unread_num.setText("99+");
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

	};

	private void handlePageList(ArrayList<UserNewsListItem> list) {
		if (!ListUtil.isEmpty(list)) {

			tvMsgDesc.setText(list.get(0).title);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendMessageNoReadRequest();
		sendMyMessageUnReadNum();
	}

	private void syncSystemTime()
	{
		HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp", ServerTimeResp.class, serverTimeHandler);
	}

	private Handler serverTimeHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1000:
					if (msg.obj != null && msg.obj instanceof ServerTimeResp)
					{
						ServerTimeResp resp = (ServerTimeResp) msg.obj;

						try
						{
							// server time is in seconds
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(Long.parseLong(resp.serverTime + "" + "000"));
							ZNJApplication.getInstance().serverCurrentTime = calendar.getTimeInMillis();
						} catch (Exception e)
						{
						}
					}
					break;
				default:
					break;
			}
		};
	};

	private NetHandler hasNoReadHandler = new NetHandler(this)
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg)
		{
			if (msg.obj != null && msg.obj instanceof UnReadMessageResp)
			{
				UnReadMessageResp resp = (UnReadMessageResp) msg.obj;
				if (resp.message != null)
				{
					String num = resp.message.notReadNum;

					if (!StringUtil.isEmpty(num))
					{
						int parseInt = Integer.parseInt(num);
						tvNum.setVisibility(View.GONE);
						if (parseInt > 0)
						{
							tvNum.setVisibility(View.VISIBLE);
							tvNum.setText(num);
						}
					} else
						tvNum.setVisibility(View.GONE);

				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
		}
	};

	private void sendMessageNoReadRequest()
	{
		HttpRequestUtil.sendHttpGetRequest(this, "ecsMsgPushData/hasNotRead", UnReadMessageResp.class,
				hasNoReadHandler);
	}
}
