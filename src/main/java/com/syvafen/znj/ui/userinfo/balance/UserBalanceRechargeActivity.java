/*
 * Runs the balance top-up screen: the user picks a preset amount or types one, picks a payment
 * method from a list loaded from the server, and submits. checkMoney validates the amount and
 * method, sendOrderRequest creates a recharge order, and orderHandler either opens a browser page
 * or calls sendPayRequest, which asks the server for channel-specific data and starts the matching
 * payment SDK or browser flow. orderMoney and rechargeType are the state shared by the UI
 * listeners and the request code. Results come back through several routes: mHandler,
 * onActivityResult, resultReceiver and the EventBus callback. Every success route ends in
 * setResult, which returns RESULT_OK and finishes.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pingan.bank.apps.epay.PAPay;
import com.pingan.bank.apps.epay.PayBack;
import com.unionpay.UPPayAssistEx;
import com.syvafen.pay.wx.WXUtil;
import com.syvafen.pay.zhifubao.Result;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.OrderTypeItem;
import com.syvafen.znj.logic.model.UpopOrderInfoItem;
import com.syvafen.znj.logic.model.WXOrderInfoItem;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.OrderTypeResp;
import com.syvafen.znj.logic.model.response.PaeOrderInfoItem;
import com.syvafen.znj.logic.model.response.PaeOrderInfoResp;
import com.syvafen.znj.logic.model.response.UpopOrderInfoResp;
import com.syvafen.znj.logic.model.response.WXOrderInfoResp;
import com.syvafen.znj.logic.model.response.ZhiFuBaoOrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.userinfo.adapter.UserBalanceRechargeTypeAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值界面
 * 
 */
public class UserBalanceRechargeActivity extends BaseActivity {

	private MyListView mListView;
	/** 充值金额为200 */
	private TextView mRechargeMoney02;
	/** 充值金额为500 */
	private TextView mRechargeMoney03;
	/** 充值金额为1000 */
	private TextView mRechargeMoney04;
	/** 充值金额为2000 */
	private TextView mRechargeMoney05;
	/** 充值金额为5000 */
	private TextView mRechargeMoney06;
	/**
	 * Re-enabled by every payment outcome path, whether success, failure or handler completion, so
	 * the user can submit again.
	 */
	private Button mSubmit;
	/** 自定义充值金额 */
	private EditText mRechargeEdit;
	/**
	 * Each is assigned in a network success callback and read right there, except
	 * mPaeOrderInfoItem, which sendPaeRequest reads after the callback stores it.
	 */
	private OrderInfoItem mOrderInfoItem;
	private ZhiFuBaoOrderInfoItem mZhiFuBaoOrderInfoItem;
	private UpopOrderInfoItem mUpopOrderInfoItem;
	private WXOrderInfoItem mWXOrderInfoItem;
	private PaeOrderInfoItem mPaeOrderInfoItem;

	/**
	 * typeList is the same list handed to the adapter, so list positions from onItemClick index
	 * straight into it.
	 */
	private UserBalanceRechargeTypeAdapter myAdapter;
	private ArrayList<OrderTypeItem> typeList = new ArrayList<OrderTypeItem>();
	/** 订单充值金额 */
	private String orderMoney;
	/** 充值方式 */
	private int rechargeType = -1;
	private LinearLayout linear2, linear3, linear4, linear5, linear6;

	/**
	 * Set to false by a preset tap and true when the amount field gains focus.
	 */
	private boolean lastClick = true;
	/**
	 * Action resultReceiver listens for; it is public so other components can broadcast a payment
	 * result to this screen.
	 */
	public static final String ACTION_NAME = "com.znj.cheapgoodspay";
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the PayTask result string, and
	 * SDK_CHECK_FLAG carries a check result to show.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver and the EventBus
		// subscription live exactly as long as the activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(resultReceiver, myIntentFilter);
		EventBus.getDefault().register(this);
		// The type list request starts right away, and its handler calls myAdapter.setList, so
		// initAdapter must already have run.
		sendRechargeTypeRequest();
		// A default of "0" means the tip was never acknowledged; only the dialog's button in
		// showHitDialog stores "1".
		String isHit = SharedPreferencesUtil.getSharedPreferences(this, "sp_hit_in_balance_charge", "0");
		if ("0".equals(isHit)) {
			showHitDialog();
		}

	}

	/*
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_balance_recharge), getString(R.string.ysh_balance_account), false, false);
		mRechargeMoney02 = (TextView) findViewById(R.id.userinfo_balance_recharge_02);
		mRechargeMoney03 = (TextView) findViewById(R.id.userinfo_balance_recharge_03);
		mRechargeMoney04 = (TextView) findViewById(R.id.userinfo_balance_recharge_04);
		mRechargeMoney05 = (TextView) findViewById(R.id.userinfo_balance_recharge_05);
		mRechargeMoney06 = (TextView) findViewById(R.id.userinfo_balance_recharge_06);
		mRechargeEdit = (EditText) findViewById(R.id.userinfo_balance_recharge_edit);

		// 设置充值金额
		mRechargeMoney02.setText(getString(R.string.rmb) + " 200");
		mRechargeMoney03.setText(getString(R.string.rmb) + " 500");
		mRechargeMoney04.setText(getString(R.string.rmb) + " 1000");
		mRechargeMoney05.setText(getString(R.string.rmb) + " 2000");
		mRechargeMoney06.setText(getString(R.string.rmb) + " 5000");

		// 修改金额的大小，设置不同的字体大小
		setSize(mRechargeMoney02);
		setSize(mRechargeMoney03);
		setSize(mRechargeMoney04);
		setSize(mRechargeMoney05);
		setSize(mRechargeMoney06);

		mListView = (MyListView) findViewById(R.id.lv_rechargetype);
		mSubmit = (Button) findViewById(R.id.life_telephone_charge_submit_textview);

		// 充值金额的选择
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastClick = false;
				// clearFocus comes before orderMoney is set because losing focus empties the edit
				// field, and afterTextChanged would then set orderMoney to "".
				clearChooseNumber();
				mRechargeEdit.clearFocus();

				TextView tv = (TextView) v;
				String text = tv.getText().toString();
				if (!StringUtil.isEmpty(text)) {
					// Drops the currency prefix and the space; for a label built as rmb + " 500"
					// this gives "500". It relies on the rmb string being one character long.
					orderMoney = text.substring(2, text.length());
				}
				chooseNumber(tv);
			}
		};
		mRechargeMoney02.setOnClickListener(onClickListener);
		mRechargeMoney03.setOnClickListener(onClickListener);
		mRechargeMoney04.setOnClickListener(onClickListener);
		mRechargeMoney05.setOnClickListener(onClickListener);
		mRechargeMoney06.setOnClickListener(onClickListener);
	}

	/**
	 * 设置文本字体大小
	 * 
	 * @param tv
	 *            文本控件
	 */
	private void setSize(TextView tv) {
		// Span 0..1 covers the single-character currency prefix at 15sp, and span 2..end covers
		// the digits at 18sp, skipping the space at index 1.
		SpannableString textSpan = new SpannableString(tv.getText().toString());
		textSpan.setSpan(new AbsoluteSizeSpan(15, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textSpan.setSpan(new AbsoluteSizeSpan(18, true), 2,
				tv.getText().toString().length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(textSpan);
	}

	/**
	 * 重置选中的充值金额
	 */
	private void clearChooseNumber() {
		// Called on every preset tap and every focus change of the edit field, so the five presets
		// always return to the unselected look before a new choice is highlighted.
		hideSoftInputFromWindow(mRechargeEdit);
		mRechargeMoney02.setBackgroundResource(R.drawable.corner_recharge_normal);
		mRechargeMoney02.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
		mRechargeMoney03.setBackgroundResource(R.drawable.corner_recharge_normal);
		mRechargeMoney03.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
		mRechargeMoney04.setBackgroundResource(R.drawable.corner_recharge_normal);
		mRechargeMoney04.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
		mRechargeMoney05.setBackgroundResource(R.drawable.corner_recharge_normal);
		mRechargeMoney05.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
		mRechargeMoney06.setBackgroundResource(R.drawable.corner_recharge_normal);
		mRechargeMoney06.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));

		mRechargeEdit
				.setBackgroundResource(R.drawable.icon_recharge_et);
		mRechargeEdit.setCursorVisible(false);
	}

	/**
	 * 选择金额
	 * 
	 * @param tvNumber
	 *            充值金额
	 */
	private void chooseNumber(TextView tvNumber) {
		// Only highlights the tapped label; the amount itself is stored by the click listener.
		mRechargeEdit.setBackgroundResource(R.drawable.icon_recharge_et);
		tvNumber.setBackgroundResource(R.drawable.corner_recharge_pressed);
		tvNumber.setTextColor(getResources().getColor(R.color.white_color));
		mRechargeEdit.setCursorVisible(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 carries a "pay_result" extra of success, fail or cancel; only success
		// finishes the screen.
		if (requestCode == 10) {
			mSubmit.setEnabled(true);
			String result = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				showToast("支付成功");
				setResult();
			} else if ("fail".equalsIgnoreCase(result)) {
				showToast("支付失败");
			} else if ("cancel".equalsIgnoreCase(result)) {
				showToast("你已取消了本次订单的支付！");
			}
		} else if (requestCode == 0xe100) {
			mSubmit.setEnabled(true);
			// Under request code 0xe100 the outcome is in resultCode, and the inline comments name
			// each case; only 0x1005 counts as success and finishes.
			switch (resultCode) {
			case 0x1000:// 取消支付
				showToast("取消支付");
				break;
			case 0x1001:// 支付失败
				showToast("支付失败");
				break;
			case 0x1002:// 支付过程检查失败
				showToast("支付过程检查失败");
				break;
			case 0x1003:// 支付过程订单检查失败
				showToast("支付过程订单检查失败");
				break;
			case 0x1004:// 支付失败
				showToast("支付失败");
				break;
			case 0x1005:// 支付成功
				showToast("支付成功");
				setResult();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private NetHandler rechargeTypeHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderTypeResp) {
				OrderTypeResp resp = (OrderTypeResp) msg.obj;
				if (ListUtil.isEmpty(typeList)) {
					typeList.clear();
				}
				// Appends the server's payment types and pushes the same list back to the adapter
				// for display.
				typeList.addAll(resp.getOrderTypes());
				myAdapter.setList(typeList);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取充值方式
	 */
	private void sendRechargeTypeRequest() {
		HttpRequestUtil.sendHttpGetRequest(mContext, "orderApp/category", OrderTypeResp.class, rechargeTypeHandler);
	}

	@Override
	public void bindListener() {
		// The title's right button opens the balance account screen.
		findViewById(R.id.common_title_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserBalanceRechargeActivity.this,
								UserBalanceAccountActivity.class));
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: every item is unchecked, then the clicked one is checked. Its
				// pay_id is parsed into rechargeType, and a non-numeric pay_id throws
				// NumberFormatException.
				for (OrderTypeItem item : typeList) {
					item.setChecked(false);
				}
				typeList.get(position).setChecked(true);
				myAdapter.setList(typeList);
				rechargeType = Integer.parseInt(typeList.get(position)
						.getPay_id());
			}
		});
		mRechargeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the field gets the editing look and a cursor. When focus leaves, the
				// text is wiped so a preset tap is not mixed with a typed amount.
				clearChooseNumber();
				EditText text = (EditText) v;
				if (hasFocus) {
					lastClick = true;
					mRechargeEdit
							.setBackgroundResource(R.drawable.corner_recharge_et_normal);
					mRechargeEdit.setCursorVisible(true);
				} else {
					mRechargeEdit
							.setBackgroundResource(R.drawable.icon_recharge_et);
					mRechargeEdit.setCursorVisible(false);
					mRechargeEdit.setText("");
				}
			}
		});

		mRechargeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// Each setText here fires this watcher again on the new text. Example: typing "."
				// becomes "0." with the cursor after it, and the next pass adds the rmb prefix.
				if (s.toString().trim().startsWith(".")) {
					s = "0" + s;
					mRechargeEdit.setText(s);
					mRechargeEdit.setSelection(2);
				}
				if (s.toString().trim().contains(".")) {
					// Counts digits after the dot. For "1.234", 5 - 1 - 1 = 3 > 2, so it is cut to
					// subSequence(0, 4) = "1.23".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						mRechargeEdit.setText(s);
						mRechargeEdit.setSelection(s.length());
					}
				}

				// Any non-empty text without the rmb prefix gets it prepended. Text reduced to
				// just the prefix is cleared, so the field never shows a bare symbol.
				if (!StringUtil.isEmpty(s.toString().trim())
						&& !s.toString()
								.trim()
								.startsWith(
										getResources().getString(R.string.rmb))) {
					s = getResources().getString(R.string.rmb) + s;
					mRechargeEdit.setText(s);
					mRechargeEdit.setSelection(s.length());
				} else if (s.toString()
						.trim()
						.equals(getResources().getString(R.string.rmb))) {
					mRechargeEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Strips the prefix using p + 1, which assumes it is one character, then keeps at
				// most two decimals. Example: rmb + "12.345" gives "12.34". Exceptions leave money
				// as already trimmed.
				String money = s.toString().trim();
				String rmb = getResources().getString(R.string.rmb);
				try {
					if (s.toString().trim().startsWith(rmb)) {
						int p = money.indexOf(rmb);
						if ((money.length() - (p + 1)) > 0) {
							money = money.substring(p + 1, money.length());
						}
					}
					if (money.contains(".")) {
						int p = money.indexOf(".");
						if ((money.length() - (p + 1)) > 2) {
							money = money.substring(0, p + 3);
						}
					}
				} catch (Exception e) {
				}

				// Typed amounts reach orderMoney only through this method; preset taps set it in
				// the initViews click listener.
				orderMoney = money;
			}
		});

		findViewById(R.id.rel_tips).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHitDialog();
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkMoney();
			}
		});
	}

	/**
	 * 发送充值下单请求
	 */
	private void sendOrderRequest() {
		ProgressUtil.showProgressDialog(this, "正在生成订单...", false);
		// The order request sends the user id, the amount string as entered, and the payment type
		// chosen from the list.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("amount", orderMoney);
		paramHashMap.put("payment_id", rechargeType);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"balanceRecharge/charge", paramHashMap, OrderInfoResp.class,
				orderHandler);
	}

	private NetHandler orderHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				mOrderInfoItem = resp.getOrderInfoItem();
				if (mOrderInfoItem != null) {
					ProgressUtil.showProgressDialog(UserBalanceRechargeActivity.this, "正在提交支付...");
					// The payment id used from here on comes from the server response. If it is
					// missing it stays -1, which matches no branch in sendPayRequest.
					int paymentId = -1;
					if (mOrderInfoItem.getPayment_id() != null) {
						paymentId = Integer.parseInt(mOrderInfoItem.getPayment_id());
					}

					// Type 9 skips the extra pay request and loads the order's return_url in the
					// in-app browser.
					if (rechargeType == 9) {
						String return_url = resp.getOrderInfoItem().getReturn_url();
						Intent intent = new Intent(mContext,XweiBrowerActivity2.class);
						intent.setData(Uri.parse(return_url));
						intent.putExtra("flag","load");
						intent.putExtra("title","");
						intent.putExtra("type","pa_recharge");
						intent.putExtra("isNoShowShare",true);
						startActivity(intent);
						mSubmit.setEnabled(true);

					} else {
						// Passes the server's payment id; sendPayRequest's parameter of the same
						// name hides the rechargeType field.
						sendPayRequest(paymentId,mOrderInfoItem.getOrder_id());
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			// Error code 30016 sends the user to real-name authentication instead of showing the
			// server message.
			if (errCode.equals("30016")) {
				String mag = "充值需实名认证";
				CommonAdUtil.toAuthUserRealName(mContext, mag);
			} else {
				showToast(errMsg);
			}
			mSubmit.setEnabled(true);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};

	/**
	 * Built as a field on the main thread, so messages sent from the PayTask worker thread are
	 * handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw PayTask string; resultStatus picks the outcome, and only
				// "9000" finishes the screen.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					setResult();
				} else {
					// “8000”表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");

					} else {
						// 其他值按支付失败处理
						showToast("支付失败");
					}
					mSubmit.setEnabled(true);
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				showToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Every SDK branch posts the same three parameters to orderApp/extrapay and differs only in
	 * the response class and the SDK it then starts. Case 7 builds a URL locally instead.
	 */
	private void sendPayRequest(int rechargeType, String order_id) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentid", rechargeType);
		paramMap.put("order_id", order_id);
		paramMap.put("ordertype", "1");
		switch (rechargeType) {
		case 8: {
			HttpRequestUtil.sendHttpPostRequest(mContext,"orderApp/extrapay", paramMap, ZhiFuBaoOrderInfoResp.class,
					new NetHandler(this) {

						@Override
						public void onSuccess(Message msg) {
							if (msg.obj != null && msg.obj instanceof ZhiFuBaoOrderInfoResp) {
								ZhiFuBaoOrderInfoResp resp = (ZhiFuBaoOrderInfoResp) msg.obj;
								mZhiFuBaoOrderInfoItem = resp.getZhiFuBaoOrderInfoItem();
								if (mZhiFuBaoOrderInfoItem != null) {
									String sign = mZhiFuBaoOrderInfoItem.getSign();
									sendZhiFuBaoRequest(sign);
								}
							}
						}

						@Override
						public void onFailed(String errCode, String errMsg,
						                     Message msg) {
							showToast(errMsg);
						}

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressUtil.dismissProgressDialog();
							mSubmit.setEnabled(true);
						}
					});
		}
			break;
		case 3:
		case 4: {
			HttpRequestUtil.sendHttpPostRequest(mContext,"orderApp/extrapay", paramMap, 
					UpopOrderInfoResp.class, new NetHandler(this) {
						@Override
						public void onSuccess(Message msg) {
							if (msg.obj != null && msg.obj instanceof UpopOrderInfoResp) {
								UpopOrderInfoResp resp = (UpopOrderInfoResp) msg.obj;
								mUpopOrderInfoItem = resp.getUpopOrderInfoItem();
								if (mUpopOrderInfoItem != null && !TextUtils.isEmpty(mUpopOrderInfoItem.getTn())) {
									// Starts the payment SDK with the server-issued tn only when
									// tn is non-empty; otherwise nothing starts.
									String serverMode = "00";
									UPPayAssistEx.startPay(UserBalanceRechargeActivity.this,
											null, null,
											mUpopOrderInfoItem.getTn(),serverMode);
								}
							}
						}

						@Override
						public void onFailed(String errCode, String errMsg,
						                     Message msg) {
							showToast(errMsg);
						}

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressUtil.dismissProgressDialog();
							mSubmit.setEnabled(true);
						}
					});
			break;
		}
		case 5:
		case 11: {
			HttpRequestUtil.sendHttpPostRequest(mContext,"orderApp/extrapay", paramMap, WXOrderInfoResp.class,
					new NetHandler(this) {

						@Override
						public void onSuccess(Message msg) {
							if (msg.obj != null && msg.obj instanceof WXOrderInfoResp) {
								WXOrderInfoResp resp = (WXOrderInfoResp) msg.obj;
								mWXOrderInfoItem = resp.getwXOrderInfoItem();
								if (mWXOrderInfoItem != null) {
									new WXUtil(mContext,mWXOrderInfoItem).startWeChatPay();
								}else{
									showToast("微信支付调用失败，请重试!");
								}
								// The button is also re-enabled 2000 ms after the SDK call.
								mSubmit.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										mSubmit.setEnabled(true);
									}
								}, 2000);
							}
						}

						@Override
						public void onFailed(String errCode, String errMsg,
						                     Message msg) {
							showToast(errMsg);
						}

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressUtil.dismissProgressDialog();
							mSubmit.setEnabled(true);
						}
					});
			break;
		}
		case 7: {
			// Builds the payment URL locally from the order id and the user's orderMoney; an empty
			// URL leaves the screen unchanged.
			String ccbUrl = CommonAdUtil.createCCBPayUrl(order_id, orderMoney, "", "0", "", "", "", "");
			if (!StringUtil.isEmpty(ccbUrl)) {
				Intent intent = new Intent();
				intent.setClass(mContext, XweiBrowerActivity2.class);
				intent.setData(Uri.parse(ccbUrl));
				intent.putExtra("flag", "load");
				intent.putExtra("title", "");
				intent.putExtra("type", "ccb_recharge");
				intent.putExtra("isNoShowShare", true);
				startActivity(intent);
			}
			break;
		}
		case 13:{
			HttpRequestUtil.sendHttpPostRequest(mContext,"orderApp/extrapay", paramMap, PaeOrderInfoResp.class,
					new NetHandler(this) {

						@Override
						public void onSuccess(Message msg) {
							if (msg.obj != null && msg.obj instanceof PaeOrderInfoResp) {
								PaeOrderInfoResp resp = (PaeOrderInfoResp) msg.obj;
								mPaeOrderInfoItem = resp.getPaeOrderInfoItem();
								if (mPaeOrderInfoItem == null) {
									showToast("没有获取到订单");
								} else {
									sendPaeRequest();
								}
							}
						}

						@Override
						public void onFailed(String errCode, String errMsg,
											 Message msg) {
							showToast(errMsg);
						}

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							ProgressUtil.dismissProgressDialog();
							mSubmit.setEnabled(true);
						}
					});
			break;
		}
		default:
			break;
		}
	}

	/**
	 * PayTask.pay blocks until the payment finishes, so it runs on a new thread and hands its
	 * result string to mHandler as SDK_PAY_FLAG.
	 */
	private void sendZhiFuBaoRequest(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(UserBalanceRechargeActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void sendPaeRequest() {
		HashMap<String,String> map = new HashMap<String, String>();
		// Copies the server-prepared order fields into the keyed map PAPay.pay expects;
		// mPaeOrderInfoItem must already be set by the case 13 response.
		map.put("order",mPaeOrderInfoItem.getOrig());
		map.put("orderSign",mPaeOrderInfoItem.getSign());
		map.put("SNO",mPaeOrderInfoItem.getMasterId());
		map.put("NotifyUrl",mPaeOrderInfoItem.getNOTIFYURL());
		map.put("ReturnUrl",mPaeOrderInfoItem.getReturnurl());
		PAPay mPaPay = new PAPay(this, "12456", true);
		mPaPay.pay(new PayBack() {
			@Override
			public void startPayCheck() {

			}

			@Override
			public void processPayCheck() {

			}

			@Override
			public void finishPayCheck() {

			}

			@Override
			public void failedPayCheck(String check_result) {

			}
		},map);
	}

	/**
	 * 检查支付金额
	 */
	private void checkMoney() {
		// Checks run in order: amount present, at least 1 by Util.compareTwoDouble, then a method
		// chosen. Double.parseDouble throws on text that is not a number.
		if (StringUtil.isEmpty(orderMoney)) {
			Toast.makeText(mContext, "请选择充值金额", Toast.LENGTH_SHORT).show();
		}else if (Util.compareTwoDouble(1,Double.parseDouble(orderMoney)) > 0) {
			showToast("充值最低1元起");
		}else {
			int dis = orderMoney.compareTo("0.01");
			if (dis < 0) {
				showToast("请输入正确的充值金额");
			}else if(rechargeType == -1) {
				showToast("请选择支付方式");
			}else {
				sendOrderRequest();
			}
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_user_balance_recharge;
	}

	@Override
	public void initAdapter() {
		myAdapter = new UserBalanceRechargeTypeAdapter(this);
		mListView.setAdapter(myAdapter);
	}

	@Override
	public void getBundle() {
	}


	/**
	 * The tip is a custom Dialog. Only its button saves "1"; closing it any other way leaves the
	 * flag unset, so the tip shows again next launch.
	 */
	private void showHitDialog() {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_phone_hit, null);
		((TextView)layout.findViewById(R.id.tv_hit_commont_title)).setText("余额充值");
		((TextView)layout.findViewById(R.id.tv_hit_dialog_msg)).setText(R.string.hit_for_balance);
		dialog.setContentView(layout);
		layout.findViewById(R.id.btn_hit_dialog_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				SharedPreferencesUtil.saveSharedPreferences(
						UserBalanceRechargeActivity.this,
						"sp_hit_in_balance_charge", "1");
			}
		});
		dialog.show();
		// Taps outside do not close it, so the user must use the button or back.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 支付结果广播接收器
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent data) {
			// The broadcast's "result" extra must be "yes" for success; any other value, including
			// a missing one, shows failure.
			String result = data.getExtras().getString("result");
			if ("yes".equals(result)) {
				showToast("支付成功");
				UserBalanceRechargeActivity.this.setResult();
			} else {
				showToast("支付失败");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both registrations made in onCreate are undone here to avoid leaking the activity.
		unregisterReceiver(resultReceiver);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Shared success exit: returns RESULT_OK with a "show" extra to the caller and closes the
	 * screen.
	 */
	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra("show","show");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * EventBus delivers String events to this onEventMainThread method on the main thread; only
	 * "1" triggers the success exit.
	 */
	public void onEventMainThread(String event) {
		if(event.equals("1")) {
			setResult();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden when the touch lands outside the focused
		// EditText; the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean z = false;
		// Returns false when nothing is focused or the focus is not an EditText. Otherwise the
		// touch point is compared with the view's window bounds, and a touch strictly inside keeps
		// the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				z = false;
			} else {
				z = true;
			}
		}
		return z;
	}
	private void hideSoftInput(IBinder token) {
		// A null token, from a detached view, is ignored.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
