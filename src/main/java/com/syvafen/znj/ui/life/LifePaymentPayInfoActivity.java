/*
 * Shows the unpaid utility bill for the account number and bill type passed in the intent, and
 * lets the user pay it from their account balance. onCreate sends the amount query, and
 * paymentPayInfoHandler fills the screen through showSuccessedUI or showNoDataUI. onResume
 * refreshes the balance and checks for a pay password. A pay click compares needPay with banlance,
 * passes through an SMS code check when needVerifyCode is set, and opens PayPasswordActivity. Its
 * result with request code 1000 then drives sendPayRequest, whose outcome payHandler reports.
 * Shared fields such as needPay, banlance, needVerifyCode, code, is_successed and name carry state
 * between these steps.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.PaymentPayInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.PaymentPayInfoResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 生活缴费未付款查询
 * 
 */
public class LifePaymentPayInfoActivity extends BaseActivity implements
		View.OnClickListener {
	// 红色去掉下划线的模块
	private TextView payment_tips;
	
	/**
	 * Amount, holder name and account number of the bill, shown inside rel_payment.
	 */
	private TextView payment_amount, payment_name, payment_num;
	// 红色支付模块
	private Button btn_pay;
	/**
	 * Shown by showSuccessedUI and hidden by showNoDataUI, which shows tv_payment in its place.
	 */
	private RelativeLayout rel_payment;
	// 原来的场景
	private LinearLayout default_pay_method_layout, default_code_method_layout;
	private TextView tv_medal_order_price, tv_medal_user_balance, tv_phone;
	private EditText et_code;
	private TextView tv_payment;
	private Button btn_getcode;
	/**
	 * Set from the bill type in getBundle; stays empty for any type other than "1", "2" or "3".
	 */
	private String title = "";
	/**
	 * Last balance read by balanceHander; it is 0 until the first reply and is set to 0.0 if
	 * reading it throws. The pay click compares needPay against it.
	 */
	private double banlance = 0;
	/**
	 * Amount due from the last successful query; sent as tprice and as the "price" extra to the
	 * password screen.
	 */
	private double needPay;
	/**
	 * Set just before the post-payment call to showNoDataUI so that call keeps the real name and
	 * account instead of placeholders; showNoDataUI clears it again.
	 */
	private boolean is_successed = false;
	private String paymentNum, paymentType, name = "";

	/**
	 * Chosen in showSuccessedUI from the amount; when true the pay click needs a code and
	 * sendPayRequest adds mobile and vcode.
	 */
	private boolean needVerifyCode = false;

	/**
	 * userPhone comes from the application object in getBundle; code is captured on the pay click
	 * and reused later by sendPayRequest.
	 */
	private String userPhone, code;

	/**
	 * Success popup; onDestroy nulls it so the delayed dismiss in payHandler does nothing.
	 */
	private PayPasswordDialog mPasswordDialog;
	private PayPasswordErrorDialog mErrorDialog;

	/**
	 * Countdown of 60000 ms in 1000 ms steps, bound to the get-code button.
	 */
	private VerifyCodeCount verifyCodeCount;

	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs after the base handling for every message this handler receives.
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// 提示用户验证码已发送
			showToast(getString(R.string.ysh_codetophone));
			et_code.requestFocus();
			showSoftInputFromWindow();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Each failure path calls onFinish on the countdown that was started when the code was
			// requested.
			verifyCodeCount.onFinish();
			showToast(errMsg);
		}

		@Override
		public void netTimeout() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void networkErr() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void otherErr() {
			verifyCodeCount.onFinish();
		}
	};

	/**
	 * Handles the reply to sendPayRequest.
	 */
	private NetHandler payHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp obj = (CommonResp) msg.obj;
			}
			// The balance is re-read after a payment so banlance matches the server before any
			// further pay click.
			sendBalanceRequest();
			// 弹出提示窗
			mPasswordDialog = new PayPasswordDialog(mContext,
					"费用缴纳成功！");
			mPasswordDialog.show();
			// Closes the success popup after 2000 ms on the current thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 界面可能已销毁，对话框已被置空
					if (mPasswordDialog != null) {
						mPasswordDialog.dismiss();
					}
				}
			}, 2000);
			// Must be set before showNoDataUI, which reads it to keep the paid bill's name and
			// account and then resets it.
			is_successed = true;
			showNoDataUI();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The balance is refreshed on failure too, since the server may have changed it.
			sendBalanceRequest();
			// Error "7007" shows an error dialog. Retry reopens the password screen, and forget
			// opens PayPasswordPhoneActivity with flag true. Every other error is only shown as a
			// toast.
			if ("7007".equals(errCode)) {
				mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
					@Override
					public void onRetry() {
						startToPayPassword();
					}

					@Override
					public void onForget() {
						Intent intent = new Intent(mContext,PayPasswordPhoneActivity.class);
						intent.putExtra("flag",true);
						startActivity(intent);
					}
				});
				mErrorDialog.show();
			} else {
				showToast(errMsg);
			}
		}
	};

	/**
	 * Handles the bill amount query; every failure path falls back to the no-data screen.
	 */
	private NetHandler paymentPayInfoHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof PaymentPayInfoResp) {
				PaymentPayInfoResp resp = (PaymentPayInfoResp) msg.obj;
				// A reply without an item counts as no unpaid bill.
				if (resp == null || resp.getPaymentPayInfoItem() == null) {
					showNoDataUI();
				} else {
					PaymentPayInfoItem item = resp.getPaymentPayInfoItem();
					showSuccessedUI(item);
				}
			}

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			showNoDataUI();
		}

		@Override
		public void networkErr() {
			showNoDataUI();
		}

		@Override
		public void netTimeout() {
			showNoDataUI();
		}

		@Override
		public void otherErr() {
			showNoDataUI();
		}
	};

	/**
	 * Handles the code check; on success it moves on to the password screen. Unlike the other
	 * handlers, it closes the progress dialog before the base handling.
	 */
	private Handler checkHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			startToPayPassword();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	// 用户查询是否设置支付密码
	private Handler handler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("7001".equals(errCode)) {
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(
						mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						// The label gets the string form with a currency suffix, while banlance
						// takes the numeric form used by the pay check.
						tv_medal_user_balance.setText(resp
								.getUserInfoBalanceItem().getUsedMoneyToString()
								+ "元");
						try {
							banlance = resp.getUserInfoBalanceItem()
									.getUsedMoney();
						} catch (Exception e) {
							banlance = 0.0;
						}
					}
				}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The query is sent at once; the balance and password checks follow from onResume.
		verifyCodeCount = new VerifyCodeCount(60000, 1000, btn_getcode);
		sendPaymentPayInfoRequest();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		// The right title action opens the bill history, with a smaller text size.
		CommonTitleUtil.initCommonTitle(this, title, "历史账单", false, false);

		((TextView) findViewById(R.id.common_title_right_text)).setTextSize(12);

		rel_payment = (RelativeLayout) findViewById(R.id.rel_payment);
		payment_amount = (TextView) findViewById(R.id.payment_money);
		payment_name = (TextView) findViewById(R.id.tv_name);
		payment_num = (TextView) findViewById(R.id.tv_num);

		btn_pay = (Button) findViewById(R.id.btn_sure);

		tv_payment = (TextView) findViewById(R.id.tv_payment);

		// 支付
		/** 支付手段 **/
		default_pay_method_layout = (LinearLayout) findViewById(R.id.default_pay_method_layout);
		tv_medal_order_price = (TextView) findViewById(R.id.tv_medal_order_price);
		tv_medal_user_balance = (TextView) findViewById(R.id.tv_medal_user_balance);

		// 验证码
		default_code_method_layout = (LinearLayout) findViewById(R.id.default_code_method_layout);
		tv_phone = (TextView) findViewById(R.id.input_phone_number);
		et_code = (EditText) findViewById(R.id.input_phone_verification_code);
		btn_getcode = (Button) findViewById(R.id.get_verification_code);

		payment_tips = (TextView) findViewById(R.id.payment_tips);

		// The span runs from length-11 to length-1 of the string resource, so 10 characters are
		// covered. For a 30-character tip that is indexes 19 to 28, with the last character left
		// out. The indexes come from the resource, not the view, so they only line up if the view
		// shows that same string.
		String tipsText = getString(R.string.payment_tips);
		if (payment_tips.getText() instanceof Spannable) {
			Spannable spannable = (Spannable) payment_tips.getText();
			spannable.setSpan(new NoUnderlineSpan(), tipsText.length() - 11,
					tipsText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// userPhone was filled earlier by getBundle.
		tv_phone.setText(userPhone);
	}

	@Override
	public void bindListener() {
		btn_pay.setOnClickListener(this);
		findViewById(R.id.ll_user_medal_balance_charge).setOnClickListener(
				LifePaymentPayInfoActivity.this);
		findViewById(R.id.common_title_right).setOnClickListener(this);
		findViewById(R.id.get_verification_code).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.payment_info_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		// Requires extras holding "account" and "type"; the type also selects the title.
		paymentNum = getIntent().getExtras().getString("account");
		paymentType = getIntent().getExtras().getString("type");
		if (paymentType.equals("1")) {
			title = "水费缴纳";
		} else if (paymentType.equals("2")) {
			title = "电费缴纳";
		} else if (paymentType.equals("3")) {
			title = "燃气费缴纳";
		}

		userPhone = ZNJApplication.getInstance().phone;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_user_medal_balance_charge: {
			// 余额充值
			Intent intent = new Intent(LifePaymentPayInfoActivity.this,
					UserBalanceRechargeActivity.class);
			// Request code 100 makes onActivityResult show a notice once the recharge returns
			// RESULT_OK.
			startActivityForResult(intent, 100);
			break;
		}
		// 右键 历史账单
		case R.id.common_title_right:
			// The history screen gets the same account and type this screen was opened with.
			Bundle bundle = new Bundle();
			bundle.putString("account", paymentNum);
			bundle.putString("type", paymentType);
			jumpToPage(LifePaymentHistoryActivity.class, bundle, false);
			break;
		// 获取验证码
		case R.id.get_verification_code:
			// Requests a pay-type SMS code for the stored phone number. The countdown starts right
			// away without waiting for the reply.
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("mobile", userPhone);// 电话
			reqMap.put("type", "sendpay");// 类型
			ForumHttpRequestUtil.sendHttpPostRequest(this, "https://api.example/siteapp/users/sendmobile",
					reqMap, CommonResp.class, verifyCodeHandler);
			// 倒计时
			verifyCodeCount.start();
			break;
		// 确认支付
		case R.id.btn_sure:
			// The balance check runs first, so no code check or password screen is reached when
			// the balance is short.
			if (Util.compareTwoDouble(needPay, banlance) > 0) {
				showToast(mContext
						.getString(R.string.available_balance_lack_str));
				return;
			}
			// An empty code after trimming stops here. Otherwise checkHandler opens the password
			// screen once the server accepts the code.
			if (needVerifyCode) {
				code = et_code.getText().toString().trim();
				if (StringUtil.isEmpty(code)) {
					showToast("请输入验证码");
					return;
				}
				// 校验验证码
				checkVerifyCode(userPhone, code);
			} else {
				startToPayPassword();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * needPay is passed as text made by string concatenation, so 1250.5 becomes "1250.5". Request
	 * code 1000 routes the result to sendPayRequest.
	 */
	private void startToPayPassword() {
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", "" + needPay);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled recharge or password entry, are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				NoticeDialogUtil
						.showNoticeDialog(this, "充值成功，请根据页面提示继续完成支付。", "确定", true,
								null);
				break;
			case 1000:
				sendPayRequest(data.getStringExtra("pwd"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the payment using the password returned by PayPasswordActivity. payment_id "2" selects
	 * balance payment, and the code is the one captured on the pay click.
	 */
	private void sendPayRequest(String pwd) {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", paymentType);// 缴费类型（1水费 2电费 3燃气费）
		params.put("account", paymentNum);// 缴费账号
		params.put("tprice", needPay);// 缴费金额
		params.put("payment_id", "2");// 余额支付
		if (needVerifyCode) {
			params.put("mobile", userPhone);
			params.put("vcode", code);
		}
		params.put("paypwd", pwd);

		HttpRequestUtil.sendHttpPostRequest(this, "ecsUtilities/payUtilities",
				params, CommonResp.class, payHandler);
	}

	/**
	 * 请求缴费数据
	 */
	private void sendPaymentPayInfoRequest() {
		// 显示对话框
		ProgressUtil.showProgressDialog(mContext, "加载中...");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", paymentNum);
		params.put("type", paymentType);
		HttpRequestUtil.sendHttpPostRequest(this,
				"ecsUtilities/queryMoney", params,
				PaymentPayInfoResp.class, paymentPayInfoHandler);

	}

	/**
	 * 请求加载正常界面
	 * 
	 * @param item
	 *            进行对应数据
	 */
	private void showSuccessedUI(PaymentPayInfoItem item) {
		needPay = item.getMoney();
		// Reset first so a smaller bill queried after a larger one drops the code step.
		needVerifyCode = false;
		if (Util.compareTwoDouble(1000, needPay) <= 0) {
			needVerifyCode = true;
			// 显示验证码场景
			default_code_method_layout.setVisibility(View.VISIBLE);
		}

		// The no-data text is hidden only here; showNoDataUI shows it again.
		rel_payment.setVisibility(View.VISIBLE);
		tv_payment.setVisibility(View.GONE);

		payment_amount.setText("￥" + Util.keepTwo(needPay));
		tv_medal_order_price.setText("￥" + Util.keepTwo(needPay));
		payment_num.setText(item.getAccount());

		name = item.getName();
		payment_name.setText(name);
	}

	/**
	 * 请求加载无数据界面
	 */
	private void showNoDataUI() {
		// 关闭原来的场景
		default_pay_method_layout.setVisibility(View.GONE);
		default_code_method_layout.setVisibility(View.GONE);
		btn_pay.setClickable(false);
		btn_pay.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
		rel_payment.setVisibility(View.GONE);
		tv_payment.setVisibility(View.VISIBLE);
		// After a payment the paid bill's name and the intent's account stay visible; otherwise
		// placeholders are shown.
		if (is_successed) {
			payment_name.setText(name);
			payment_num.setText(paymentNum);
		} else {
			payment_name.setText("暂无");
			payment_num.setText("暂无");
		}
		is_successed = false;
		name = "";
	}

	/**
	 * 校验验证码
	 */
	private void checkVerifyCode(String phone, String code) {
		// 显示对话框
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		// Sends the code and phone for checking; the reply goes to checkHandler.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("vcode", code);
		param.put("mobile", phone);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"https://api.example/siteapp/users/checkVerify", param, CommonResp.class,
				checkHandler);
	}

	/**
	 * Asks whether the user has a pay password; only a failure reply is acted on by handler.
	 */
	private void sendHasPayPwdRequest() {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this,
				"paymentPasswordApp/isExist", reqMap, CommonResp.class,
				handler);
	}

	/**
	 * 发送获取用户余额请求
	 */
	private void sendBalanceRequest() {
		// Called from onResume and after every payment result; the reply is read by balanceHander.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance",
				paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}

	// 界面恢复
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a recharge or password setup updates the balance
		// and the password check.
		sendBalanceRequest();
		sendHasPayPwdRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing and clearing the popup here lets the delayed dismiss skip a destroyed window.
		if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
		name = "";
	}

	/**
	 * Turns off the underline and draws the spanned text in red, replacing the default underline
	 * styling.
	 */
	class NoUnderlineSpan extends UnderlineSpan {
		// 只设置字体颜色，背景色依然为textview背景色
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(Color.RED);// 设置字体颜色
			tp.setUnderlineText(false); // 去掉下划线

		}

	}

}
