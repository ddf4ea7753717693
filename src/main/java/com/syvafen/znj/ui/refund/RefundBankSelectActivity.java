/*
 * Lists the user's refund cards under a header row and makes the tapped card the default.
 * sendRequest loads the cards into bankList for the adapter. Tapping a card posts its bankid. On
 * success the card is marked default locally, stored in ZNJApplication.refundBankItem and returned
 * with result 2000. The header opens RefundAddCardActivity, and that screen's result 1000 triggers
 * a reload.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.RefundBankListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.refund.adapter.RefundBankListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择退款银行卡: 列出我的银行卡, 点一张设为默认并带回 (结果码 2000, extra refundBankItem);
 * 列表头 "添加银行卡" 打开 RefundAddCardActivity
 */
public class RefundBankSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private View mHeaderView;
	private RefundBankListAdapter mAdapter;
	private ArrayList<RefundBankItem> bankList = new ArrayList<RefundBankItem>();
	/**
	 * Set on each card tap and read by defaultHandler, so the card that succeeds is the one last
	 * tapped.
	 */
	private RefundBankItem selectItem;

	@Override
	public int getActivityLayout() {
		return R.layout.refund_bank_select_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择银行卡", null, false, true);
		mListView = (ListView) findViewById(R.id.refund_bank_select_list);
		mHeaderView = getLayoutInflater().inflate(R.layout.refund_bank_list_header, null);
		mListView.addHeaderView(mHeaderView);
		sendRequest();
	}

	@Override
	public void initAdapter() {
		mAdapter = new RefundBankListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpGetRequest(this, "memberMentionApp/mybank", RefundBankListResp.class, listHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头: 添加银行卡
		if (position == 0) {
			startActivityForResult(new Intent(mContext, RefundAddCardActivity.class), 1000);
			return;
		}
		// Example: with one header, position 3 maps to bankList index 2.
		int index = position - mListView.getHeaderViewsCount();
		// Positions outside the current list are ignored, for example taps on a list that has just
		// been cleared.
		if (index < 0 || index >= bankList.size()) {
			return;
		}
		selectItem = bankList.get(index);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bankid", selectItem.bankid);
		HttpRequestUtil.sendHttpPostRequest(this, "memberMentionApp/defaultbank", map, CommonResp.class,
				defaultHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1000, a successful add, reloads the list. A cancelled add leaves it as it
		// is. requestCode is not checked.
		if (resultCode == 1000) {
			sendRequest();
		}
	}

	private NetHandler listHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog from sendRequest for both success and failure before dispatching.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof RefundBankListResp) {
				// The same bankList instance is cleared and refilled for the adapter. A null list
				// from the server leaves it empty.
				bankList.clear();
				ArrayList<RefundBankItem> list = ((RefundBankListResp) msg.obj).refundBankItemList;
				if (list != null) {
					bankList.addAll(list);
				}
				mAdapter.setList(bankList);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private NetHandler defaultHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened in onItemClick for every response.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			for (RefundBankItem item : bankList) {
				// Compared by identity, so exactly one card, the tapped one, is marked "1" and all
				// others "0".
				item.isdefault = item == selectItem ? "1" : "0";
			}
			// Stored application-wide so other screens can read the chosen card.
			ZNJApplication.getInstance().refundBankItem = selectItem;
			Intent intent = new Intent();
			intent.putExtra("refundBankItem", selectItem);
			setResult(2000, intent);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
}
