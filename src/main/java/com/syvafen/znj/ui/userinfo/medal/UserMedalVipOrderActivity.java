/*
 * Shows one VIP medal's image, name, price and bonus text for purchase, and runs the buy flow
 * against the account balance. A confirm tap first checks the goods with the server, then asks
 * whether a pay password exists, then compares the price with the cached balance before opening
 * the password screen. That screen's result triggers order creation. The balance is refetched on
 * every resume, so it is current after a visit to the recharge screen. The extras read in
 * getBundle feed every request, and an order left with no amount to pay returns to the medal list.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserMedalVipOrderActivity extends BaseActivity implements View.OnClickListener {
	/** 勋章名称*/
	private String medalName;
	/** 勋章价格*/
	private String medalPrice;
	/** 勋章描述*/
	private String medalMsg;
	/** 产品id*/
	private String gooodId;
	/** 勋章id*/
	private String medalCode;
	/** 用户余额*/
	TextView vBalance;
	/** 勋章名称*/
	TextView vMedalName;
	/** 勋章价格*/
	TextView vMedalPrice;
	/** 提示标题*/
	TextView vScore;
	/** 用户余额*/
	private String balance;
	/** 勋章*/
	ImageView vMedal;

	/** 余额充值按钮*/
	View vRecharge;
	/** 确定支付按钮*/
	Button vConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Relies on the extras and view fields already being set when super.onCreate returns; a
		// null medalMsg would throw at the first line of showMedal.
		showMedal();
	}
	private void showMedal() {
		// The two characters starting at the plus sign are colored red; for example, with the plus
		// at index 4, characters 4 and 5 turn red.
		int start = medalMsg.indexOf("+");
		SpannableString string = new SpannableString(medalMsg);
		// Image, name and span share one try: an id outside the three mapped in getBundle leaves
		// medalCode null, parseInt throws, and the text is then shown without color, medal name or
		// image.
		try{
			int code = Integer.parseInt(medalCode);
			// Medal codes are 1-based, so code 11 reads index 10 of the image table.
			vMedal.setImageResource(MedalInfo.medalBitmap[code-1]);
			vMedalName.setText("VIP"+medalName+"勋章");
			string.setSpan(new ForegroundColorSpan(Color.RED), start,start+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}catch (Exception e) {
			LogUtil.e("", "", e);
		}
		vScore.setText(string);
		vMedalPrice.setText("¥"+medalPrice);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume rather than once, so the shown and cached balance reflect a
		// top-up made in the recharge screen.
		sendUserBalance();
	}
	
	/**
	 * 请求用户余额信息
	 */
	private void sendUserBalance(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHandler);
	}
	// 获取个人余额
	Handler balanceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 1000 is treated as success; only then is the balance cached as a string
			// for the later price check and shown with a yuan sign.
			if (1000==msg.what) {
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp){
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						UserInfoBalanceItem userInfoBalanceItem = resp.getUserInfoBalanceItem();
						balance = userInfoBalanceItem.getUsedMoneyToString();
						vBalance.setText("¥"+balance);
					}
				}
			}
		}
	};
	
	/**
	 * Answers the pay-password existence check; the progress dialog opened in sendHasPayPwdRequest
	 * is closed before the base class handles the message.
	 */
	private Handler handler = new NetHandler(UserMedalVipOrderActivity.this){
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			try {
				// If the balance hasn't arrived yet or either string doesn't parse, the exception
				// is swallowed and the flow goes on to the password screen without the comparison.
				double mbalance = Double.parseDouble(balance);
				double price = Double.parseDouble(medalPrice);
				// A price of 30 against a balance of 20.5 stops here with a toast; equal amounts
				// pass.
				if (price > mbalance) {
					showToast("您可用余额不足，请先充值后再购买。");
					return;
				}
			} catch (Exception e) {
			}
			startToPayPassword();
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Only code 7001 gets a response, a dialog for setting a password that outside touches
			// can't cancel; any other failure is silent.
			if ("7001".equals(errCode)) {// 没有设置支付密码
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
				return;
			}
		}
	};
	private void sendHasPayPwdRequest(){
		ProgressUtil.showProgressDialog(mContext, "加载中...", false);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(UserMedalVipOrderActivity.this,
				"paymentPasswordApp/isExist", reqMap,CommonResp.class, handler);
	}
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的勋章", 0, false, true);;
		
		vMedal = (ImageView) findViewById(R.id.im_medal_vip_order);
		vMedalName = (TextView) findViewById(R.id.tv_medal_vip_order_name);
		vMedalPrice = (TextView) findViewById(R.id.tv_medal_order_price);
		vBalance = (TextView) findViewById(R.id.tv_medal_user_balance);
		vRecharge = findViewById(R.id.ll_user_medal_balance_charge);
		vConfirm = (Button) findViewById(R.id.btn_user_medal_order);
		vScore =  (TextView) findViewById(R.id.tv_medal_charge_scroll);
	}

	@Override
	public void bindListener() {
		vConfirm.setOnClickListener(this);
		vRecharge.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_vip_order;
	}

	@Override
	public void initAdapter() {

	}
	
	@Override
	public void getBundle() {
		if (getIntent() != null) {
			medalPrice = getIntent().getStringExtra("price");
			gooodId = getIntent().getStringExtra("code");	
			medalName = getIntent().getStringExtra("name");
			medalMsg = getIntent().getStringExtra("msg");
			
			// Maps the three known goods ids to medal codes; any other id leaves medalCode null,
			// which showMedal catches and which is later passed on as isOrder.
			if ("2021".equals(gooodId)) {
				medalCode= "11";
			}else if ("2020".equals(gooodId)) {
				medalCode= "12";
			}else if ("2019".equals(gooodId)) {
				medalCode= "13";
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_medal_balance_charge:
			Intent intent = new Intent(mContext, UserBalanceRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_user_medal_order:
			startToPay();
			break;
		default:
			break;
		}
	}
	private void startToPay() {
		sendCheck();		
	}
	/**
	 * First step of the buy flow: asks the server to validate one unit of these goods, and only
	 * success moves on to the pay-password check.
	 */
	private void sendCheck(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid",gooodId);
		paramHashMap.put("goodsnum",1);
		paramHashMap.put("action","groupon");
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck", paramHashMap, CommonResp.class, goodsCheckHandler);
	}
	private NetHandler goodsCheckHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			sendHasPayPwdRequest();
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the server's message is shown and the flow stops.
			showToast(errMsg);
		}
	};

	private void startToPayPassword(){
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", medalPrice);
		// Request code 10000 is matched in onActivityResult, which takes the entered password from
		// the pwd extra.
		startActivityForResult(intent, 10000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled password screen or missing data ends the flow without an order.
		if (resultCode == RESULT_OK && requestCode == 10000 && data != null) {
			sendPwdRequest(data.getStringExtra("pwd"));
		}
	}	
	
	/**
	 * 密码下一步，生成订单
	 * @param pwd 订单密码
	 */
	private void sendPwdRequest(String pwd){
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		// The order is always for one unit, with shipping fee and surplus 0, and both the unit
		// price and the total are the medal price.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid",ZNJApplication.getInstance().uid);
		paramHashMap.put("goodnum",1);
		paramHashMap.put("gprice",medalPrice);
		paramHashMap.put("paypwd",pwd);
		paramHashMap.put("shipfee",0);
		paramHashMap.put("groupid",gooodId);
		paramHashMap.put("surplus",0);
		paramHashMap.put("tprice",medalPrice);
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/createGroupOrder", paramHashMap, OrderInfoResp.class, orderCreatHandler);
	}
    /**
     * 生成订单回调
     */
    private Handler orderCreatHandler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				OrderInfoItem mOrderInfoItem = resp.getOrderInfoItem();
				float orderAmount = 0f;
				try {
					orderAmount = Float.parseFloat(mOrderInfoItem.getOrder_amount());
				} catch (Exception e) {

				}
				// If the item is missing or its amount doesn't parse, orderAmount stays 0 and the
				// order counts as paid; a positive remaining amount skips this branch and nothing
				// else happens.
				if (!(orderAmount > 0)) {
					PayPasswordDialog mPasswordDialog = new PayPasswordDialog(mContext, "支付成功！");
					mPasswordDialog.show();

					// The success dialog stays for 1500 ms, then this activity closes and the
					// medal list is brought forward with CLEAR_TOP, which removes activities
					// stacked above it, receiving the medal code as isOrder.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							Intent intent = new Intent();
							intent.setClass(UserMedalVipOrderActivity.this, UserMedalListActivity.class);
							intent.putExtra("isOrder",medalCode );
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					},1500);
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 7007 offers a retry, which reopens the password screen, or a forgotten-password
			// path through the phone screen with flag true; other errors become a toast.
			if ("7007".equals(errCode))
			{
				PayPasswordErrorDialog mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
					
					@Override
					public void onRetry() {
						startToPayPassword();
					}
					@Override
					public void onForget() {
						Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				});
				mErrorDialog.show();
			}else {
				showToast(errMsg);
			}
		}
    };

}
