/*
 * Loads the sign-in activity explanation from the server when the screen opens and shows it in an
 * expandable list. The response handler passes the returned items through dealList, which puts
 * them into four fixed slots with Chinese titles. It then adds them to mList, which the adapter
 * displays. initAdapter must have set mAdapter before a successful response arrives.
 */
package com.syvafen.znj.ui.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.logic.model.response.ActivityDescResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.sign.adapter.SignActivityExplanationListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户签到活动说明
 */
public class SignActivityExplanationActivity extends BaseActivity
{

	private ExpandableListView mListView;
	private SignActivityExplanationListAdapter mAdapter;
	/**
	 * Starts empty and is only ever appended to; the adapter is given this list on each successful
	 * response.
	 */
	private ArrayList<SignActivityExplanationItem> mList = new ArrayList<SignActivityExplanationItem>();
	private Handler mHandler = new NetHandler(this)
	{

		@Override
		public void handleMessage(Message msg)
		{
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			ArrayList<SignActivityExplanationItem> dealList;
			ArrayList<SignActivityExplanationItem> list;
			ActivityDescResp mResp = null;
			if (msg.obj != null && msg.obj instanceof ActivityDescResp)
			{
				mResp = (ActivityDescResp) msg.obj;
				list = mResp.activityDescItemList;
				// An empty or missing list leaves the screen unchanged and shows no message.
				if (!ListUtil.isEmpty(list))
				{
					dealList = dealList(list);
					mList.addAll(dealList);
					mAdapter.setmList(mList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sendRequest();
	}

	/**
	 * 按服务端返回的代码把列表排成固定顺序，并换成中文标题
	 */
	protected ArrayList<SignActivityExplanationItem> dealList(ArrayList<SignActivityExplanationItem> list)
	{
		// Four null placeholders let set() put each known code at its own index. Slots with no
		// matching item stay null, unknown codes are dropped, and a repeated code overwrites the
		// earlier item. Example: input codes qdjj and howqd give the result null, the howqd item,
		// the qdjj item, null.
		ArrayList<SignActivityExplanationItem> dealList = new ArrayList<SignActivityExplanationItem>();
		for (int i = 0; i < 4; i++)
		{
			dealList.add(null);
		}
		for (int i = 0; i < list.size(); i++)
		{
			String title = list.get(i).title;
			if ("howbacksurplus".equals(title))
			{
				// The title is changed in place on the input item, so the list passed in is
				// changed too.
				list.get(i).title = "如何退款";
				dealList.set(0, list.get(i));
			}
			else if ("howqd".equals(title))
			{
				list.get(i).title = "如何签到";
				dealList.set(1, list.get(i));
			}
			else if ("qdjj".equals(title))
			{
				list.get(i).title = "签到有啥奖励";
				dealList.set(2, list.get(i));
			}
			else if ("yeyt".equals(title))
			{
				list.get(i).title = "余额用途";
				dealList.set(3, list.get(i));
			}
		}
		return dealList;
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "签到活动说明", null, false, true);
		mListView = (ExpandableListView) findViewById(R.id.sign_activity_explanation_list);
	}

	@Override
	public void bindListener()
	{
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.sign_activity_explanation_activity;
	}

	@Override
	public void initAdapter()
	{
		mAdapter = new SignActivityExplanationListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void getBundle()
	{
	}

	/**
	 * 
	 *  向服务端发送请求
	 */
	private void sendRequest()
	{
		// activity的代码
		String code = "";
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("code", code);
		// The response is parsed as ActivityDescResp and delivered to mHandler, whose onSuccess or
		// onFailed handles it.
		HttpRequestUtil.sendHttpPostRequest(this, "ecsShopConfig/qdset", reqMap, ActivityDescResp.class, mHandler);

	}
}
