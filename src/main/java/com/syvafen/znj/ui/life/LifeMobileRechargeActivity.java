/*
 * Runs a phone top-up screen that offers four fixed face values at reduced prices and lets the
 * user pay for the chosen one from their account balance. The pay button compares the selected
 * price with the loaded balance, then opens either the balance top-up flow (request 5160) or the
 * pay password screen (request 10000). onActivityResult hands the returned password to
 * sendPwdRequest, which posts the phone order; createOrderHandler then either finishes or calls
 * sendPayRequest for the amount still owed. The fields item, payMoney, balance, payType and
 * orderId carry the selection and server results between these steps, and onResume reloads the
 * balance and the password-exists check each time the screen returns.
 */
package com.syvafen.znj.ui.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 手机充值页面
 */
public class LifeMobileRechargeActivity extends BaseActivity {
	/** 充值面额列表 */
	private ArrayList<MobileRechargeItem> mList = new ArrayList<MobileRechargeItem>();
	
	private GridView gvRecharge;// 充值的数字列表
	private TextView tvBalance;// 余额
	private TextView btnPay;// 立即支付
	private TextView tvRechargeNo;// 支付号码
	private TextView life_telephone_charge_taotal_tv ;//充值金额

	/** 顶部右侧弹出菜单 */
	private TitlePopupWindow popupWindow;
	private MobileRechargeAdapter myAdapter;// 充值金额列表的适配器
	/** 余额 */
	private String mBalance="";
	
	/** 创建订单返回的订单号 */
	private String orderId;
	/** 用户待支付的订单信息 */
	private OrderInfoItem mOrderInfoItem;
	/** 用户手机号，用于充值 */
	private String mobile;
	/**
	 * Stays 0 until balanceHander parses a response, so a pay tap before then compares the price
	 * against 0 and leads to the top-up path.
	 */
	private double balance=0;		//可用余额
	/**
	 * Starts at 97, the sale price of the first face value that initData and initAdapter select by
	 * default; onItemClick keeps it in step with the tapped entry.
	 */
	private double payMoney = 97;	//实际支付金额
	/**
	 * At -1, sendPayRequest takes the balance branch, which is the only branch that posts a
	 * request.
	 */
	private int payType=-1;			//支付方式
	private PayPasswordDialog mPasswordDialog;
	private PayPasswordErrorDialog mErrorDialog;
	private MobileRechargeItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key reads as the default "0", so the hint shows on every create until its
		// button saves "1".
		String isHit=SharedPreferencesUtil.getSharedPreferences(this, "sp_hit_in_phone_charge" , "0");
		if ("0".equals(isHit)){
			showHitDialog();
		}
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_mobile_recharge;
	}

	@Override
	public void initViews() {
		// The phone number from the application object is both shown on screen and sent as the
		// "mobile" parameter of the orders.
		mobile = ZNJApplication.getInstance().phone;
		CommonTitleUtil.initCommonTitle(this, "话费充值",
				R.drawable.news_share_icon, false, false);
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {

					@Override
					public void onSearchViewClick() {
						Intent intent = new Intent(mContext,
								SearchMenuActivity.class);
						intent.putExtra("position", 0);
						startActivity(intent);
					}

					@Override
					public void onMineViewClick() {

					}

					@Override
					public void onHomeViewClick() {

					}
				});
		tvRechargeNo = (TextView) findViewById(R.id.tv_recharge_number);
		tvRechargeNo.setText(mobile);
		gvRecharge = (GridView) findViewById(R.id.gv_recharge_mobile);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		btnPay = (TextView) findViewById(R.id.life_telephone_charge_submit_textview);
		life_telephone_charge_taotal_tv = (TextView) findViewById(R.id.life_telephone_charge_taotal_tv);
	}

	/**
	 * 固定的充值面额(value)及对应的实际支付金额(sale)
	 */
	private void initData() {
		// Parallel arrays pair by index, so value i costs sales i; every pair is 97% of face
		// value, for example 300 costs 291.
		String[] values = {"100","200","300","500"};
		String[] sales = {"97","194","291","485"};
		for(int i = 0; i<values.length;i++){
			mList.add(new MobileRechargeItem(values[i], sales[i]));
		}
		// Defaults item to the first entry so sendPwdRequest has a face value even if the grid is
		// never tapped; needs life_telephone_charge_taotal_tv, so initViews must have run first.
		item=mList.get(0);
		life_telephone_charge_taotal_tv.setText(item.getSale());
	}

	@Override
	public void bindListener() {
		gvRecharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// payMoney and item are updated together so the balance check, the password screen
				// price and the order amounts all refer to the same entry.
				myAdapter.setSeclection(position);
				payMoney = Double.parseDouble(mList.get(position).getSale());
				item=mList.get(position);
				life_telephone_charge_taotal_tv.setText(item.getSale());
			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A positive comparison result sends the user to top up with request code 5160,
				// answered in onActivityResult; any other result goes on to the password screen.
				if (Util.compareTwoDouble(payMoney, balance)>0) {
		        	CommonAdUtil.toRechargeActivity(LifeMobileRechargeActivity.this, LifeMobileRechargeActivity.this.getString(R.string.available_balance_lack_str),5160);
		        } else {
		        	startToPayPassword();
		        }
			}
		});
		findViewById(R.id.common_title_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
					}
		});
		findViewById(R.id.linear_tips).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHitDialog();
			}
		});
	}

	/**
	 * Only the dialog's own button stores "1", so closing it another way, such as with the back
	 * key, brings it back on the next onCreate.
	 */
	private void showHitDialog(){
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_phone_hit, null);
		((TextView)view.findViewById(R.id.tv_hit_commont_title)).setText("话费充值");
		((TextView)view.findViewById(R.id.tv_hit_dialog_msg)).setText(R.string.hit_for_phone);
		dialog.setContentView(view);
		view.findViewById(R.id.btn_hit_dialog_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferencesUtil.saveSharedPreferences(LifeMobileRechargeActivity.this, "sp_hit_in_phone_charge", "1");
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10000 returns the entered password under "pwd"; request 5160 returns after a
		// top-up, so the balance is reloaded before the user retries payment.
		if(resultCode == RESULT_OK){
			if(requestCode == 10000 && data != null){
				sendPwdRequest(data.getStringExtra("pwd"));
			}
			if (5160==requestCode&&data!=null) {
				sendBalanceRequest();
				NoticeDialogUtil.showNoticeDialog(LifeMobileRechargeActivity.this,
						"充值成功，请根据页面提示继续完成支付。",
						"确定", true, null);
			}
		}
	}
	
	/**
	 * 验证支付密码
	 * @param pwd
	 * @return void
	 */
	private void sendPwdRequest(String pwd){
		String chargeMoney=item.getValue();
		ProgressUtil.showProgressDialog(mContext,getString(R.string.loading), false);
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    	paramHashMap.put("tprice", chargeMoney);
    	paramHashMap.put("payment_id", payType);
        paramHashMap.put("mobile", mobile);
        // Picks the "surplus" amount: when the face value is not below the balance the discounted
        // price is sent, otherwise the face value. For example, balance 99 with face value 100
        // gives 97, and balance 150 with face value 100 gives "100".
        if (Util.compareTwoDouble(Double.parseDouble(chargeMoney),balance)>=0) {//余额不大于充值金额
        	paramHashMap.put("surplus", payMoney);
        }else {
        	paramHashMap.put("surplus", chargeMoney);
		}
        paramHashMap.put("paypwd", pwd);
		HttpRequestUtil.sendHttpPostRequest(mContext,"tufangbianApp/payphone",
				paramHashMap, OrderInfoResp.class, createOrderHandler);
	}
	
	private NetHandler createOrderHandler = new NetHandler(this) {

		// Dismisses the progress dialog from sendPwdRequest before delegating, so both success and
		// failure paths clear it.
		public void handleMessage(android.os.Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof OrderInfoResp){
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				mOrderInfoItem = resp.getOrderInfoItem();
				if(mOrderInfoItem != null){
					orderId = mOrderInfoItem.getOrder_id();
					// An order_amount that fails to parse leaves 0, so the order is treated as
					// fully paid and no second payment is sent.
					float isNeedOtherPay=0;
					try {
						isNeedOtherPay=Float.parseFloat(mOrderInfoItem.getOrder_amount());
					} catch (Exception e) {
					}
					// A positive remainder is paid through sendPayRequest using the orderId just
					// stored; otherwise a success dialog shows for 2000 ms before the screen
					// finishes.
					if (isNeedOtherPay>0) {
						sendPayRequest();
					}else {
						mPasswordDialog = new PayPasswordDialog(mContext, "充值成功！");
						mPasswordDialog.show();
						new Handler().postDelayed(new Runnable(){

							public void run() {
								if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
									mPasswordDialog.dismiss();
								}
								finish();
							}
						}, 2000);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Code 7007 offers retry (reopen the password screen) or recovery; 30016 to 30019
			// route to CommonAdUtil screens with the server message; any other code shows the
			// message as a toast.
			if("7007".equals(errCode)){//支付密码错误。
				//密码错误,弹出错误提示弹窗
				mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener(){

					@Override
					public void onRetry() {
						//继续输入密码
						startToPayPassword();
					}

					@Override
					public void onForget() {
						//跳转找回密码界面
						Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}});
				mErrorDialog.show();
			}else if("30017".equals(errCode)){
				CommonAdUtil.toUserSignActivity(mContext,errMsg);
			}else if("30016".equals(errCode)){
				CommonAdUtil.toAuthUserRealName(mContext,errMsg);
			}else if("30018".equals(errCode)){
				CommonAdUtil.toUserMedalsActivity(mContext,errMsg);
			}else if("30019".equals(errCode)){
				CommonAdUtil.toUserLablesActivity(mContext,errMsg);
			}else{
				showToast(errMsg);
			}
			
		}
	};
	/**
	 * 支付请求
	 * 
	 * @return void
	 */
	private void sendPayRequest() {
		ProgressUtil.showProgressDialog(mContext,"正在提交支付...");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentid", payType);
		// orderId is set from the order response in createOrderHandler, so here it normally yields
		// repay 1.
		if (!StringUtil.isEmpty(orderId)) {
			paramMap.put("repay", 1);
		} else {
			paramMap.put("repay", 0);
		}
		paramMap.put("order_id", orderId);
		paramMap.put("ordertype", "0");
		// With payType -1 the body carries the face value and phone number and drops "paymentid";
		// the other branch only fills blanks, because the post below is guarded by the same check.
		if (payType==-1) {
			paramMap.put("surplus", item.getValue());
			paramMap.put("mobile", this.mobile);
			paramMap.remove("paymentid");
		}else {
			paramMap.put("surplus", "0.00");
			paramMap.put("mobile", "");
			paramMap.put("vcode", "");
		}
		
		if (payType==-1) {
		    HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay", paramMap, CommonResp.class, balancePayHandler);
		}
	}
	
	private void startToPayPassword(){
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", payMoney+"");
		// The price is sent as the double's string form, for example "97.0".
		startActivityForResult(intent, 10000);//使用startActivity，onActivityResult方法不会回调
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Running both on every resume means changes made on the password or top-up screens show
		// up when the user comes back.
		sendHasPayPwdRequest();
		sendBalanceRequest();
	}
	
	/**
	 * 判断用户是否已经设置过余额支付密码
	 */
	private void sendHasPayPwdRequest(){
		HashMap<String,Object> reqMap = new HashMap<String,Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class, hasPayPasshandler);
	}
	
	/**
	 * 支付密码是否存在的回调
	 */
	private NetHandler hasPayPasshandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if("7001".equals(errCode)){//支付密码未设置
				// The set-password dialog cannot be closed by touching outside; a success response
				// needs no action and is ignored.
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		}
	};
	/**
	 * 余额支付回调
	 */
	private NetHandler balancePayHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			// A success response with a CommonResp body completes the balance payment, so the
			// screen shows a toast and closes.
			if(msg.obj != null && msg.obj instanceof CommonResp){
				//余额充值支付成功，需要弹出提示
				Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/**
	 * 发送请求用户余额
	 */
	private void sendBalanceRequest() {
		// The progress dialog cannot be cancelled by the user; balanceHander dismisses it whether
		// the request succeeds or fails.
		ProgressUtil.showProgressDialog(mContext,"加载中...",false);
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance",paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}

	private NetHandler balanceHander = new NetHandler(this) {
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
				// The pay button is enabled once any balance response arrives, even one without a
				// balance item.
				btnPay.setEnabled(true);
				UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
				if(resp.getUserInfoBalanceItem() != null){
					// The balance is turned into a string, shown with two decimals, and parsed
					// again into balance; if that last parse fails, balance keeps its previous
					// value.
					mBalance= resp.getUserInfoBalanceItem().getUsedMoney()+"";
					tvBalance.setText("(可用余额"+mContext.getString(R.string.rmb)+Util.keepTwo(Double.parseDouble(mBalance))+")");
					try {
						balance=Double.parseDouble(mBalance);
					} catch (Exception e) {}
				}
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};
	
	@Override
	public void initAdapter() {
		// initData fills mList before the adapter takes it, and selection 0 matches the default
		// item and payMoney.
		initData();
		myAdapter = new MobileRechargeAdapter(mContext);
		myAdapter.setList(mList);
		myAdapter.setSeclection(0);
		gvRecharge.setAdapter(myAdapter);

	}

	@Override
	public void getBundle() {

	}
}
