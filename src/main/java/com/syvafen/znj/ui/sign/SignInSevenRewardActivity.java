/*
 * Shows the seven-day annualised yield screen: a list of daily rows and, above it, the accumulated
 * income. initViews shows a loading dialog and sends two POST requests that share one uid map. The
 * rate reply fills the list adapter and the income reply sets the total text. The two replies are
 * handled independently and in either order, and only the rate handler closes the dialog.
 */
package com.syvafen.znj.ui.sign;

import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.logic.model.response.SignIncomeResp;
import com.syvafen.znj.logic.model.response.SignSevenRewardResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.SignInSevenRewardListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 7日年化收益率: 每天一条 (日期 + 收益率条), 上方是累计收益
 */
public class SignInSevenRewardActivity extends BaseActivity {

	private ListView mListView;
	private TextView mTotalMoneyView;
	private SignInSevenRewardListAdapter mAdapter;

	@Override
	public int getActivityLayout() {
		return R.layout.sign_in_seven_reward_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "7日年化收益率", null, false, true);
		mListView = (ListView) findViewById(R.id.sign_in_seven_reward_listview);
		mTotalMoneyView = (TextView) findViewById(R.id.sign_in_seven_reward_total_money_textview);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsQianDao/rate", map, SignSevenRewardResp.class, rateHandler);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsQianDao/shouyi", map, SignIncomeResp.class, incomeHandler);
	}

	@Override
	public void initAdapter() {
		mAdapter = new SignInSevenRewardListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
	}

	private NetHandler rateHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog before passing the message on, so it goes away for every rate
			// reply, success or failure; the income handler never touches the dialog.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof SignSevenRewardResp) {
				SignSevenRewardResp resp = (SignSevenRewardResp) msg.obj;
				// A missing item or child list leaves the adapter's current rows unchanged.
				// Otherwise the rows are copied into a new ArrayList, so the adapter never holds
				// the response's own list. mAdapter is set in initAdapter, which must have run
				// before this reply is handled.
				if (resp.signSevenRewardItem != null && resp.signSevenRewardItem.childItemList != null) {
					mAdapter.setList(new ArrayList<SevenRewardChildItem>(resp.signSevenRewardItem.childItemList));
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler incomeHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			// The text reads 累计收益 <amount>元, with totalincome passed through Util.checkNull. A
			// failed income request (onFailed below) leaves the text as laid out.
			if (msg.obj instanceof SignIncomeResp && ((SignIncomeResp) msg.obj).signIncomeItem != null) {
				mTotalMoneyView.setText("累计收益 " + Util.checkNull(((SignIncomeResp) msg.obj).signIncomeItem.totalincome) + "元");
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};
}
