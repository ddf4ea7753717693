/*
 * Shows the bill history for one account. getBundle reads the account and type from the intent
 * extras, initViews labels the number according to the type, and initAdapter binds mList to a
 * PaymentHistoryAdapter. onCreate posts the same account and type to ecsUtilities/list. On
 * success, paymentHistoryHandler appends the returned items to mList and refreshes the adapter.
 */
package com.syvafen.znj.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentHistoryItem;
import com.syvafen.znj.logic.model.response.PaymentHistoryListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.PaymentHistoryAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史账单
 */
public class LifePaymentHistoryActivity extends BaseActivity {

	private ListView history_listView;
	private String paymentType;
	private String paymentNum;		//代缴户号
	private PaymentHistoryAdapter paymentHistoryAdapter;
	/**
	 * Created when the field is initialised, so initAdapter can hand the same list to the adapter
	 * before any reply arrives. The handler later fills that same list.
	 */
	private List<PaymentHistoryItem> mList = new ArrayList<PaymentHistoryItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request reads paymentNum and paymentType, so getBundle must already have set them;
		// otherwise null values are posted.
		sendHistoryBillRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "历史账单", 0, false, true);
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		// paymentType must be non-null here or equals throws. With type "4" and account "123" the
		// label reads 加油卡号123; any other type gives 户号123.
		if(paymentType.equals("4")){	//如果类型是加油卡
			tv_num.setText("加油卡号"+paymentNum);
		}else{
			tv_num.setText("户号"+paymentNum);
		}
		history_listView = (ListView) findViewById(R.id.listview_history);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.payment_history_activity;
	}

	@Override
	public void initAdapter() {
		paymentHistoryAdapter = new PaymentHistoryAdapter(this, mList);
		history_listView.setAdapter(paymentHistoryAdapter);
	}
	
	@Override
	public void getBundle() {
		// Requires an extras bundle on the intent; without one, getExtras() returns null and this
		// line throws.
		paymentNum = getIntent().getExtras().getString("account");
		paymentType = getIntent().getExtras().getString("type");
	}
	
	/**
	 * 历史账单
	 */
	private void sendHistoryBillRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", paymentNum);
		params.put("type", paymentType);

		HttpRequestUtil.sendHttpPostRequest(this, "ecsUtilities/list", params, PaymentHistoryListResp.class, paymentHistoryHandler);
	}
	
	private NetHandler paymentHistoryHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof PaymentHistoryListResp){
				PaymentHistoryListResp resp = (PaymentHistoryListResp)msg.obj;
				if(resp != null && resp.getHistoryList() != null){
					List<PaymentHistoryItem> historyList = resp.getHistoryList();
					// Items are appended rather than replaced, so a second successful reply would
					// list its items after the first.
					mList.addAll(historyList);
					paymentHistoryAdapter.refreshList(mList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

		}
	};
}
