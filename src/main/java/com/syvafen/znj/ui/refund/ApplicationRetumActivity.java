/*
 * Lets the user request a return for one order by picking coupons and reasons, confirming, and
 * sending the request to the server. The order id, goods price and coupon list come from the
 * launching intent. The coupons are shown through an adapter that is also given the money text
 * view. On submit, getAllIdStr turns the checked coupons and the three reason toggles into
 * comma-joined strings, and both must be non-empty. A confirmation dialog then triggers the POST,
 * and refundHandler opens the success screen when a CommonResp comes back.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.refund.adapter.RefundCouponListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请退货
 */
public class ApplicationRetumActivity extends BaseActivity implements
		View.OnClickListener {

	private String orderId;
	private String goodPrice;
	
	private TextView btn_retum = null;// 提交
	private ListView mListView = null;
	private LinearLayout llBuy = null;
	private LinearLayout llPlan = null;
	private LinearLayout llMerchant = null;
	private ImageView iv_buy = null;
	private ImageView iv_plan = null;
	private ImageView iv_merchant = null;
	private TextView tvMoney = null;

	private RefundCouponListAdapter adapter;
	private ArrayList<CouponChildItem> couponItemList;

	private boolean isBuyCheck;
	private boolean isPlanCheck;
	private boolean isMerchantCheck;

	private ApplicationRetumDialog mDialog;

	/**
	 * Both strings are rebuilt by getAllIdStr on every submit click and are sent as-is; an empty
	 * value means nothing was selected.
	 */
	private String cardSnIdStr = "";
	private String reasonIdStr = "";
	
	private TextView refundTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's finish list; the success screen calls
		// closedFinishActivity on the same application object when the user leaves it.
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "申请退货", "", false, true);

		btn_retum = (TextView) findViewById(R.id.btn_retum);
		mListView = (ListView) findViewById(R.id.retum_lv);
		llBuy = (LinearLayout) findViewById(R.id.ll_buy);
		llPlan = (LinearLayout) findViewById(R.id.ll_plan);
		llMerchant = (LinearLayout) findViewById(R.id.ll_merchant);

		iv_buy = (ImageView) findViewById(R.id.iv_buy);
		iv_plan = (ImageView) findViewById(R.id.iv_plan);
		iv_merchant = (ImageView) findViewById(R.id.iv_merchant);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		// The amount starts at 0.0; tvMoney is handed to the adapter in initAdapter.
		tvMoney.setText(Html.fromHtml(Util.getRmb("0.0")));
		refundTip = (TextView) findViewById(R.id.refund_tip);
		String tip = "退至【" + getResources().getString(R.string.app_name) + "】余额";
		refundTip.setText(tip);
	}

	@Override
	public void bindListener() {
		btn_retum.setOnClickListener(this);
		llBuy.setOnClickListener(this);
		llPlan.setOnClickListener(this);
		llMerchant.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.application_retum_activity;
	}

	@Override
	public void initAdapter() {
		// Uses goodPrice and couponItemList, which getBundle fills from the intent, so getBundle
		// must have run before this.
		adapter = new RefundCouponListAdapter(this, tvMoney);
		adapter.setGoodPrice(goodPrice);
		mListView.setAdapter(adapter);
		adapter.setList(couponItemList);
	}

	@Override
	public void getBundle() {
		orderId = getIntent().getStringExtra("orderid");
		goodPrice = getIntent().getStringExtra("goodPrice");
		// This is an unchecked cast and gives null if the extra is missing; getAllIdStr guards
		// against that with ListUtil.isEmpty.
		couponItemList = (ArrayList<CouponChildItem>) getIntent()
				.getSerializableExtra("couponItemList");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_buy:
			// Each reason row flips its flag and swaps its checkbox icon; the flags are only read
			// when getAllIdStr builds reasonIdStr.
			if (!isBuyCheck) {
				iv_buy.setImageResource(R.drawable.coupon_checkbox_checked);
				isBuyCheck = true;
			}else {
				iv_buy.setImageResource(R.drawable.coupon_checkbox_uncheck);
				isBuyCheck = false;
			}
			break;
		case R.id.ll_plan:
			if (!isPlanCheck) {
				iv_plan.setImageResource(R.drawable.coupon_checkbox_checked);
				isPlanCheck = true;
			}else {
				iv_plan.setImageResource(R.drawable.coupon_checkbox_uncheck);
				isPlanCheck = false;
			}
			break;
		case R.id.ll_merchant:
			if (!isMerchantCheck) {
				iv_merchant.setImageResource(R.drawable.coupon_checkbox_checked);
				isMerchantCheck = true;
			}else {
				iv_merchant.setImageResource(R.drawable.coupon_checkbox_uncheck);
				isMerchantCheck = false;
			}
			break;
		case R.id.btn_retum:
			// The selections are recomputed before validating, so coupon checks changed in the
			// list since the last tap are picked up.
			getAllIdStr();
			if (StringUtil.isEmpty(cardSnIdStr)) {
				showToast("请选择消费券号");
				return;
			}
			if (StringUtil.isEmpty(reasonIdStr)) {
				showToast("请选择退货原因");
				return;
			}
			showRefundDialog();
			break;
		}
	}

	private void showRefundDialog() {
		mDialog = new ApplicationRetumDialog(mContext,
				new ApplicationRetumDialog.OnViewClikListener() {

					@Override
					public void onConfirm() {
						// The request is sent only on confirm; cancel does nothing, because the
						// dialog has already dismissed itself.
						sendRefundRequest();
					}

					@Override
					public void onCancel() {
					}
				});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void sendRefundRequest() {
		// The progress dialog is closed in refundHandler.handleMessage when the response arrives.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("orderid", orderId);
		paramHashMap.put("cardsn", cardSnIdStr);
		paramHashMap.put("reason", reasonIdStr);

		HttpRequestUtil.sendHttpPostRequest(mContext,
				"benefitGoodApp/consumToBack", paramHashMap, CommonResp.class,
				refundHandler);
	}

	// 获取所有选中的消费券号
	private void getAllIdStr() {
		// Example: coupons with card numbers 111 (checked), 222 (unchecked) and 333 (checked) give
		// ",111,333", and dropping the leading comma leaves "111,333". With the buy and merchant
		// reasons ticked, reasonIdStr becomes "1,3".
		StringBuffer cardStr = new StringBuffer("");
		StringBuffer reasonStr = new StringBuffer("");
		if (!ListUtil.isEmpty(couponItemList)) {
			for (int i = 0; i < couponItemList.size(); i++) {
				boolean isCheck = couponItemList.get(i).isChecked();
				if (isCheck) {
					String cardSn = couponItemList.get(i).getCardSn();
					// Checked coupons that have an empty card number are skipped, so they never
					// add an empty entry between commas.
					if (!StringUtil.isEmpty(cardSn)) {
						cardStr.append(",").append(cardSn);
					}
				}
			}
			// Removes the comma written before the first entry; an empty buffer stays empty and
			// fails the submit check.
			if (cardStr != null && cardStr.length() > 0) {
				cardStr.deleteCharAt(0);
			}
		}
		cardSnIdStr = cardStr.toString();
		if (isBuyCheck) {
			reasonStr.append(",").append("1");;
		}
		if (isPlanCheck) {
			reasonStr.append(",").append("2");;
		}
		if (isMerchantCheck) {
			reasonStr.append(",").append("3");;
		}
		if (reasonStr != null && reasonStr.length() > 0) {
			reasonStr.deleteCharAt(0);
		}
		reasonIdStr = reasonStr.toString();
	}

	private Handler refundHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every reply, before NetHandler's own handling
			// runs.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Navigation happens only for a CommonResp payload. This screen stays open underneath
			// and is closed from the success screen.
			if (msg.obj != null
					&& msg.obj instanceof CommonResp) {
				Intent intent = new Intent(mContext,
						ApplicationRetumSucessActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};
}
