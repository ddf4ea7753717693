/*
 * Lets the user pay a merchant by typing an amount, checks it against their fetched balance, asks
 * for a phone code when needVerifyCode is set, then collects the payment password and submits the
 * order. onCreate fills the merchant header from bidinfoitem and requests the balance. onResume
 * refills the phone field and checks whether a payment password exists. The amount watcher keeps
 * totalprice, confirm_flag and needVerifyCode current, and the confirm click reads them. Confirm
 * then runs the balance check, the optional code check through checkHandler, PayPasswordActivity,
 * and finally the order request, whose handler opens ScanCodeResultActivity.
 */
package com.syvafen.znj.ui.scancodepay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.BidInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.scancodepay.model.ScodePayItem;
import com.syvafen.znj.ui.scancodepay.model.ScodePayResp;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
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
 * 扫码支付
 */
public class ScanCodePayActivity extends BaseActivity implements View.OnClickListener{
	// 充值页面请求码
	private static final int REQUEST_RECHARGE = 5160;
	
	// 信息
	private BidInfoItem bidinfoitem;
	
	//商家头像
	private ImageView scodepay_shop_icon;
	//商家名称
	private TextView scodepay_shop_name;
	//支付金额
	private EditText scodepay_price_edit;
	//手机
	private EditText inputPhoneNumber;
	//验证码
	private EditText inputPhoneVerificationCode;
	// 获取验证码 
    private Button getVerificationCode;
	//可用余额
	private TextView scodepay_balance_tv;
	/**
	 * Currency label beside the total; totalChange recolors it together with the total.
	 */
	private TextView scodepay_rmb_tv;
	//合计
	private TextView scodepay_taotal_tv;
	//确认支付
	private TextView scodepay_confirm_tv;
	
	/**
	 * Container of the phone and code inputs; verifyCodeChangeUI dims it when no code is needed.
	 */
	private View mobileLayout;
	
	/**
	 * True only while the parsed amount is above zero; the confirm click does nothing while it is
	 * false.
	 */
	private boolean confirm_flag = false;
	
	/**
	 * Last amount parsed from the price field. The balance check, the PayPasswordActivity extra
	 * and the order request all read it.
	 */
	private double totalprice;
	/**
	 * Countdown bound to the get-code button, started after each code request.
	 */
	private VerifyCodeCount verifyCodeCount;
	
	/**
	 * Recomputed on every amount change. It decides both whether the code inputs are enabled and
	 * whether mobile and vcode go into the order request.
	 */
	private boolean needVerifyCode = false;
	/**
	 * Read by the amount watcher and the balance check, which apply their rule only while it is 0;
	 * this class never assigns it.
	 */
	private int CCB_FLAG=0;
	
	/**
	 * Stays at its previous value when the balance response lacks an item or its value does not
	 * parse.
	 */
	private double balance = 0.00; // 用户余额
	
	// 金额小数位数限制
	private int limit = 2;
	
	/**
	 * Looks up every view field used later; initUI and bindListener touch them, so they must be
	 * bound first.
	 */
	@Override
	public void initViews() {
		String title = mContext.getString(R.string.scancodepay_title);
		CommonTitleUtil.initCommonTitle(this, title, 0, false, false);
		
		scodepay_shop_icon = (ImageView) findViewById(R.id.scodepay_shop_icon);
		scodepay_shop_name = (TextView) findViewById(R.id.scodepay_shop_name);
		scodepay_price_edit = (EditText) findViewById(R.id.scodepay_price_edit);
		scodepay_balance_tv = (TextView) findViewById(R.id.scodepay_balance_tv);
		scodepay_rmb_tv = (TextView) findViewById(R.id.scodepay_rmb_tv);
		scodepay_taotal_tv = (TextView) findViewById(R.id.scodepay_taotal_tv);
		scodepay_confirm_tv = (TextView) findViewById(R.id.scodepay_confirm_tv);
		
		mobileLayout = findViewById(R.id.cheap_goods_pay_mobile_layout);
		inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
		inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
		getVerificationCode = (Button)findViewById(R.id.get_verification_code);
	}

	// 更新合计金额及确认按钮状态
	public void totalChange(double tp){
		// Any positive amount enables confirm and paints the total red. Zero, or an empty field
		// parsed as 0.00, greys the total and confirm and shows 0.00.
		if(tp>0){
			confirm_flag = true;
			scodepay_rmb_tv.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
			scodepay_taotal_tv.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
			scodepay_taotal_tv.setText(""+Util.keepTwo(tp));
			scodepay_confirm_tv.setBackgroundResource(R.drawable.common_new_red_rect_bg);
		}else{
			confirm_flag = false;
			scodepay_rmb_tv.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
			scodepay_taotal_tv.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
			scodepay_confirm_tv.setBackgroundResource(R.drawable.common_new_red_rect_gray_bg);
			scodepay_taotal_tv.setText("0.00");
		}
	}
	
	/**
	 * When true, enables the code field and code button with dark text; when false, disables and
	 * greys them. The phone field only changes color and its enabled state is left as it is.
	 */
	public void verifyCodeChangeUI(boolean verifyCodeFlag){
		if(verifyCodeFlag){
			mobileLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
			inputPhoneNumber.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			inputPhoneVerificationCode.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			inputPhoneVerificationCode.setEnabled(true);
			inputPhoneVerificationCode.setHintTextColor(getResources().getColor(R.color.ysh_content_a7a7a7_color));
			getVerificationCode.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
			getVerificationCode.setEnabled(true);
		}else{
			mobileLayout.setBackgroundColor(getResources().getColor(R.color.message_new_background));
			inputPhoneNumber.setTextColor(getResources().getColor(R.color.ysh_color_c9c9c9));
			inputPhoneVerificationCode.setTextColor(getResources().getColor(R.color.ysh_color_c9c9c9));
			inputPhoneVerificationCode.setEnabled(false);
			inputPhoneVerificationCode.setHintTextColor(getResources().getColor(R.color.ysh_color_c9c9c9));
			getVerificationCode.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
			getVerificationCode.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// initUI needs bidinfoitem and the view fields to be set by this point. The balance
		// request then fills the available-balance label.
		initUI();
		sendBalanceRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refilled on every resume, so a phone bound in UserBindTelphoneActivity appears on
		// return.
		if (!TextUtils.isEmpty(ZNJApplication.getInstance().phone)) {
            String phone = ZNJApplication.getInstance().phone.trim();
            inputPhoneNumber.setText(phone);
        }
		
		// Repeated on every resume; only a failure with code 7001 reaches the user, as a
		// set-password dialog.
		sendHasPayPwdRequest(); // 根据用户id查询用户是否已设置支付密码
	}
	
	private void initUI() {
		
		// Without the extra, the header stays empty; order submission is also skipped later.
		if(bidinfoitem!=null){
			String url = bidinfoitem.getCoverimg();
			String shopName = Util.checkNull(bidinfoitem.getBname());
			
			imageLoader.displayImage(url, scodepay_shop_icon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			scodepay_shop_name.setText(shopName);
		}
		
		// Sixty-second countdown ticking each second on the code button.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000, getVerificationCode);
		
		// Starts with the code inputs disabled, since the amount field is empty.
		verifyCodeChangeUI(false);
		
		mobileLayout.setVisibility(View.VISIBLE);
		
		scodepay_price_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs before the text is read, so the parse below sees the field after the
				// decimal limit in limit is applied.
				Util.editZeroLimit(s, limit, scodepay_price_edit);
				
				String prices = scodepay_price_edit.getText().toString().trim();
				double price = 0.00;
				if(!StringUtil.isEmpty(prices)){
					price = Double.parseDouble(prices);
				}
				
				totalprice = price;
				// Posted to the field's queue, so totalChange runs after this callback returns and
				// reads totalprice at that time.
				scodepay_price_edit.post(new Runnable() {
					@Override
					public void run() {
						totalChange(totalprice);
					}
				});
				
				// Evaluated on every keystroke, so lowering or clearing the amount switches the
				// requirement off again.
				if(Util.compareTwoDouble(1000, price)<=0 && CCB_FLAG==0){
					needVerifyCode = true;
				}else{
					needVerifyCode = false;
				}
				
				// Posted like totalChange, so the code inputs change state after the text callback
				// finishes.
				scodepay_price_edit.post(new Runnable() {
					@Override
					public void run() {
						verifyCodeChangeUI(needVerifyCode);
					}
				});
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	//监听事件
	@Override
	public void bindListener() {
		scodepay_confirm_tv.setOnClickListener(this);
		getVerificationCode.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.scancodepay_layout;
	}

	@Override
	public void initAdapter() {}

	@Override
	public void getBundle() {
		// Null when the caller passed no bidinfoitem extra.
		bidinfoitem = (BidInfoItem) getIntent().getSerializableExtra("bidinfoitem");
	}
	
	/**
	 * 发送获取余额请求
	 */
	private void sendBalanceRequest() {
		// balanceHander dismisses this dialog before dispatching the result.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap , UserInfoBalanceResp.class, balanceHander);
	}
	
	/**
	 * 发送获取验证码请求
	 */
	public void sendGetCodeRequest(String tel) {
		// Asks for an SMS code of type sendpay. verifyCodeHandler only reports the outcome and
		// focuses the code field.
		Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("mobile", tel);
        reqMap.put("type", "sendpay");
        
        ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/sendmobile", reqMap, CommonResp.class, verifyCodeHandler);
	}
	
	/**
	 * 校验验证码
	 */
	private void checkVerifyCode() {
		// The server check comes before the password screen; checkHandler opens that screen only
		// on success.
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", ZNJApplication.getInstance().uid);
		param.put("vcode", inputPhoneVerificationCode.getText().toString().trim());
		param.put("mobile", inputPhoneNumber.getText().toString().trim());
		param.put("type", "paycode");
		
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/checkVerify", param,  CommonResp.class, checkHandler);
	}
	
	/**
	 * 发送请求
	 * @param pwd
	 * @param amount
	 * @param bid
	 */
	private void sendPwdRequest(String pwd,String amount,String bid) {
		
		// amount arrives as the string form of totalprice, for example 12.5 becomes "12.5", and
		// bid comes from bidinfoitem.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("amount", amount);
		paramHashMap.put("bid", bid);
		String telphoneString = inputPhoneNumber.getText().toString().trim();
		String codeString = inputPhoneVerificationCode.getText().toString().trim();
		// Phone and code are sent again with the order only when the current amount required them.
		if(needVerifyCode){
			paramHashMap.put("mobile", telphoneString);
			paramHashMap.put("vcode", codeString);
		}
		paramHashMap.put("paypwd", pwd);
		
		ProgressUtil.showProgressDialog(mContext, "正在生成订单...", false);
		// scodePayHandler dismisses the progress dialog and handles the created order or the
		// error.
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/payByCode", paramHashMap , ScodePayResp.class, scodePayHandler);
		
	}
	
	/**
	 * 检查是否已设置支付密码
	 */
	private void sendHasPayPwdRequest() {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		
		// No progress dialog is shown here; hasPayPasshandler only reacts to a failure.
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class, hasPayPasshandler);
	}
	
	
	//all click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_code:
			String telphone = inputPhoneNumber.getText().toString().trim();
			// An empty phone field means no bound phone, so the user is offered the binding screen
			// instead of a code request.
			if(StringUtil.isEmpty(telphone)){
				NoticeDialogUtil.showNoticeDialog(this, "您还未绑定手机，请先绑定手机。", "去绑定", true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, UserBindTelphoneActivity.class));
					}
				});
			}else{
				sendGetCodeRequest(telphone);
				// The countdown starts at once, whatever the request later returns.
				verifyCodeCount.start();
			}
			break;
		case R.id.scodepay_confirm_tv:
				// Ignored until a positive amount has been entered.
				if(confirm_flag){
					//判读余额
					if(CCB_FLAG==0&&Util.compareTwoDouble(totalprice, balance) > 0){
						CommonAdUtil.toRechargeActivity(this, getString(R.string.available_balance_lack_str), REQUEST_RECHARGE);
						return;
					}
					
					// Phone and code are checked locally before the server check, and each failure
					// stops with a toast.
					if(needVerifyCode){
						String telphoneString = inputPhoneNumber.getText().toString().trim();
						String codeString = inputPhoneVerificationCode.getText().toString().trim();
						if (StringUtil.isEmpty(telphoneString)) {
							showToast(getString(R.string.ysh_telphone_empty));
							return;
						}
						if (!Util.isPhone(telphoneString)) {
							showToast(getString(R.string.publish_info_phone_check_toast));
							return;
						}
						if (StringUtil.isEmpty(codeString)) {
							showToast("手机验证码不能为空！");
							return;
						}
						checkVerifyCode();
					}else{
						startToPayPassword();
					}
				}
			break;
		}
	}

    /**
     * Reached from confirm, from a successful code check and from the wrong-password retry.
     * Request code 10000 is matched in onActivityResult.
     */
    private void startToPayPassword() {
		double price = totalprice;
		// Negative totals are clamped to 0 before being passed as a string extra.
		if(price < 0)price = 0;
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", price+"");
		startActivityForResult(intent, 10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK results carrying data are acted on.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10000 && data != null) {
				// The order is sent only when a merchant bid is known. The password comes from the
				// result's "pwd" extra.
				if (bidinfoitem != null && !StringUtil.isEmpty(bidinfoitem.getBid())) {
					String pwd = data.getStringExtra("pwd");
					String price = totalprice+"";
					sendPwdRequest(pwd,price,bidinfoitem.getBid());
				}
			}else if (REQUEST_RECHARGE == requestCode && data != null) { // 充值成功
				//刷新余额
				sendBalanceRequest();
				//提示继续支付
				NoticeDialogUtil.showNoticeDialog(ScanCodePayActivity.this, "充值成功，请根据页面提示继续完成支付。", "确定", true, null);
			}
		}
	}
	
	
	/**
	 * handleMessage dismisses the loading dialog, then hands the message to NetHandler.
	 */
	@SuppressLint("HandlerLeak")
	private NetHandler balanceHander = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
				scodepay_confirm_tv.setEnabled(true);
				UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
				if (resp.getUserInfoBalanceItem() != null) {
					// String concatenation turns a null value into "null"; its parse then fails
					// and balance keeps its previous value.
					String mBalance = resp.getUserInfoBalanceItem().getUsedMoney()+"";
					try {
						 balance = Double.parseDouble(mBalance);
					} catch (Exception e) {}
					// The label shows the value in balance, which can be the old one if the parse
					// failed.
					scodepay_balance_tv.setText("(可用余额"+mContext.getString(R.string.rmb) +Util.keepTwo(balance)+")");
				}
			}
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/**
	 * 获取验证码
	 */
	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new NetHandler(this) {
		// Dismisses any progress dialog after NetHandler has handled the message.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
			
			// On success, focus moves to the code field and the soft keyboard opens so the code
			// can be typed straight away.
			inputPhoneVerificationCode.requestFocus();
			showSoftInputFromWindow();
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/**
	 * 验证码验证
	 */
	private Handler checkHandler = new NetHandler(this) {
		
		// Dismisses the "校验中" dialog from checkVerifyCode before dispatching.
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		// Only a passed code check opens the password screen.
		public void onSuccess(Message msg) {
			startToPayPassword();
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/**
	 * 密码验证ehander
	 */
	private NetHandler scodePayHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		// A response without an item leaves the user on this screen.
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ScodePayResp) {
				ScodePayResp resp = (ScodePayResp) msg.obj;
				ScodePayItem scodePayItem = resp.getScodePayItem();
				if(scodePayItem!=null){
					//生成订单
					Intent intent = new Intent();
					intent.setClass(mContext, ScanCodeResultActivity.class);
					intent.putExtra("scodePayItem", scodePayItem);
					startActivity(intent);
					
					// Finished after launching, so Back from the result screen does not return to
					// the payment form.
					finish();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// For this error code, the dialog offers a retry through the password screen or a
			// reset through PayPasswordPhoneActivity with flag true; any other error shows a
			// toast.
			if("7007".equals(errCode)){
				mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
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
			}else{
				showToast(errMsg);
			}
		}
	};
	/**
	 * Replaced with a new dialog on each 7007 failure.
	 */
	private PayPasswordErrorDialog mErrorDialog;
	/**
	 * 未设置支付密码时，提示设置
	 */
	private Handler hasPayPasshandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		// Success needs no action; only a missing password triggers a prompt.
		public void onSuccess(Message msg) {}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The set-password dialog cannot be dismissed by touching outside it.
			if("7001".equals(errCode)){
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		}
	};
}
