/*
 * Shows the utility payment screen for one payment type, with a bound account or with an input for
 * a household number. It asks ecsUtilities/findByUid for the account bound to that type, from
 * onCreate and again from each onResume. paymentBaseHanlder stores the result in item and
 * has_account_flag, then refreshUI switches between the bound and unbound layouts; request errors
 * show the empty layout instead. onClick takes accNum from the bound item or the input field, and
 * intent2 passes type and account on to the pay-info or history screen.
 */
package com.syvafen.znj.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;
import com.syvafen.znj.logic.model.response.PaymentBaseInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 代缴主页
 */
public class LifePaymentMainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * getBundle sets a title only for types "1" to "3"; any other type, such as "4", leaves it
	 * empty.
	 */
	private String title = "";
	private Button btn_next, btn_pay;
	private TextView tv_name, tv_num;
	/**
	 * The default is replaced in getBundle by the intent's "type" extra, which is also sent in
	 * every lookup.
	 */
	private String paymentType = "1";//缴费类型，1——水费，2——电费，3——燃气费，4——油站充值
	private EditText et_num;
	private LinearLayout ll_bind, ll_unbind;
	/**
	 * True only after a successful lookup returned an item with a non-empty account. It decides
	 * the layout in refreshUI and gates the history link in onClick.
	 */
	private boolean has_account_flag = false;
	private RelativeLayout rel_top;
	private PaymentBaseInfoItem item;
	/**
	 * onClick sets this right before each intent2 call, so the next screen receives the current
	 * account.
	 */
	private String accNum;
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, title, "南京", false, false);
		rel_top = (RelativeLayout) findViewById(R.id.rel_top);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		btn_pay = (Button) findViewById(R.id.btn_payment);
		ll_unbind = (LinearLayout) findViewById(R.id.ll_unbind);
		et_num = (EditText) findViewById(R.id.et_num);
		//设置输入框背景透明度
		et_num.getBackground().setAlpha(204);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sendBindAccountRequest();
	}
	
	private void sendBindAccountRequest() {
		ProgressUtil.showProgressDialog(mContext, "加载中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", paymentType);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsUtilities/findByUid", params, PaymentBaseInfoResp.class, paymentBaseHanlder);
	}
	
	private NetHandler paymentBaseHanlder = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		
		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof PaymentBaseInfoResp){
				PaymentBaseInfoResp resp = (PaymentBaseInfoResp)msg.obj;
				if(resp != null){
					if(resp.getPaymentBaseInfoItem() != null){
						item = resp.getPaymentBaseInfoItem();
						if(!StringUtil.isEmpty(item.getAccount())){
							has_account_flag = true;
						}else{
							has_account_flag = false;
						}
					}else {
						has_account_flag = false;
					}
					// The flag was already cleared for a missing item or account, so refreshUI
					// takes its unbound branch in those cases.
					refreshUI();
				}
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			// showEmptyUI shows the input button and hides the bound block. Unlike refreshUI's
			// unbound branch, it leaves the background and ll_unbind as they were.
			showEmptyUI();
		}
		
		@Override
		public void networkErr() {
			showEmptyUI();
		}
		
		@Override
		public void otherErr() {
			showEmptyUI();
		}
		
		@Override
		public void netTimeout() {
			showEmptyUI();
		}
		
	};
	
	private void showEmptyUI(){
		rel_top.setVisibility(View.VISIBLE);
		ll_bind.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
	}
	
	//根据是否绑定账号刷新界面
	private void refreshUI(){
		if(has_account_flag){//已绑定账号
			// has_account_flag is set only for a non-empty account, so this check passes whenever
			// the flag is true.
			if(!StringUtil.isEmpty(item.getAccount())){
				rel_top.setBackgroundResource(R.drawable.znj_payment_bind);
				ll_bind.setVisibility(View.VISIBLE);
				tv_name.setText(item.getName());
				tv_num.setText(item.getAccount());
				btn_next.setVisibility(View.GONE);
				ll_unbind.setVisibility(View.GONE);
			}
		}else {
			rel_top.setBackgroundResource(R.drawable.znj_payment_unbind);
			ll_bind.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			ll_unbind.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListener() {
		btn_pay.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		findViewById(R.id.common_title_right).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.payment_main_activity;
	}

	@Override
	public void initAdapter() {
		
	}
	
	@Override
	public void getBundle() {
		// The intent must carry a "type" extra; a null type throws at equals.
		paymentType = getIntent().getExtras().getString("type");
		if(paymentType.equals("1")){
			title = "水费缴纳";
		}else if (paymentType.equals("2")) {
			title = "电费缴纳";
		}else if(paymentType.equals("3")){
			title = "燃气费缴纳";
		}
	}
	private void intent2(Class<?> cls) {
		Bundle bundle = new Bundle();
		bundle.putString("type", paymentType);
		bundle.putString("account", accNum);
		jumpToPage(cls, bundle, false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//刷新绑定账号状态
		sendBindAccountRequest();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_payment:
			// Pays with the account from the last lookup, not with the text in the input field.
			accNum = item.getAccount();
			intent2(LifePaymentPayInfoActivity.class);
			break;
		case R.id.btn_next:
			// The value is trimmed, so input made only of spaces counts as empty and shows the
			// toast.
			accNum = et_num.getText().toString().trim();
			if(StringUtil.isEmpty(accNum)){
				showToast("请先输入您的户号");
			}else {
				intent2(LifePaymentPayInfoActivity.class);
			}
			break;
		case R.id.common_title_right:  //历史账单
			// Without a bound account, tapping the history link does nothing.
			if(has_account_flag){
				accNum = item.getAccount();
				intent2(LifePaymentHistoryActivity.class);
			}
			break;
		default:
			break;
		}
	}

}
