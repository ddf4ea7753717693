/*
 * Collects a payer's name, phone, email, plate number, penalty ticket number and amount, checks
 * them in onClick, and posts a recharge order to balanceRecharge/charge. initViews finds the input
 * fields and the submit view, and bindListener attaches this activity as the click handler.
 * onClick stores the typed amount in orderMoney before calling sendRequest, which reads it.
 * rechargeHandler closes the progress dialog on each reply before passing the message to
 * NetHandler's own handling; a successful reply's OrderInfoItem is kept in mOrderInfoItem.
 */
package com.syvafen.znj.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 名称：代缴曝光平台
 */
public class LifePayExposureActivity extends BaseActivity implements View.OnClickListener {
	/**充值的类型*/
	private int rechargeType = -1;
	/**订单金额*/
	private String orderMoney = "100";
	/**充值订单整体实体*/
	private OrderInfoItem mOrderInfoItem;
	
	/**
	 * Each field is read in onClick and must be non-empty; phone and email must also pass
	 * Util.isPhone and Util.isEmail.
	 */
	private EditText nameEt;
	private EditText phoneEt;
	private EditText emailEt;
	private EditText carNumberEt;
	private EditText punishTicketEt;
	private EditText chargeMoneyEt;
	private TextView mSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "代缴曝光平台", null, false, true);
		nameEt = (EditText) findViewById(R.id.life_pay_exposure_name_edittext);
		phoneEt = (EditText) findViewById(R.id.life_pay_exposure_telephone_edittext);
		emailEt = (EditText) findViewById(R.id.life_pay_exposure_email_edittext);
		carNumberEt = (EditText) findViewById(R.id.life_pay_exposure_car_number_edittext);
		punishTicketEt = (EditText) findViewById(R.id.life_pay_exposure_punish_ticket_edittext);
		chargeMoneyEt = (EditText) findViewById(R.id.life_pay_exposure_money_edittext);
		mSubmit = (TextView) findViewById(R.id.life_pay_exposure_submit_textview);
	}

	@Override
	public void bindListener() {
		// Only the submit view is given this listener, so onClick's default branch has nothing
		// bound here to reach it.
		mSubmit.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.life_pay_exposure_activity;
	}

	@Override
	public void initAdapter() {
		
	}
	
	@Override
	public void getBundle() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.life_pay_exposure_submit_textview:	//提交代缴曝光平台	
			String nameString = nameEt.getText().toString();
			String phoneString = phoneEt.getText().toString();
			String emailString = emailEt.getText().toString();
			String carNumberString = carNumberEt.getText().toString();
			String punishTicketString = punishTicketEt.getText().toString();
			String chargeMoneyString = chargeMoneyEt.getText().toString();
			// Checks run top to bottom and only the first failing field shows a toast. Emptiness
			// is tested before format, so a blank phone or email gets the "please enter" message
			// rather than the "incorrect" one. When all pass, the typed amount is submitted.
			if (StringUtil.isEmpty(nameString)) {
				showToast("请输入姓名");
			} else if (StringUtil.isEmpty(phoneString)) {
				showToast("请输入联系电话");
			} else if (!Util.isPhone(phoneString)) {
				showToast("请输入正确的联系电话");
			} else if (StringUtil.isEmpty(emailString)) {
				showToast("请输入联系邮箱");
			} else if (!Util.isEmail(emailString)) {
				showToast("请输入正确的联系邮箱");
			} else if (StringUtil.isEmpty(carNumberString)) {
				showToast("请输入车牌号码");
			} else if (StringUtil.isEmpty(punishTicketString)) {
				showToast("请输入处罚单编号");
			} else if (StringUtil.isEmpty(chargeMoneyString)) {
				showToast("请输入代缴总金额");
			} else {
				// The text is kept as typed and only checked for emptiness, so an entry of "12.5"
				// is posted as the string "12.5".
				orderMoney = chargeMoneyString;
				sendRequest();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sent once every field has passed; the amount is orderMoney, set from chargeMoneyEt, and the
	 * payment id is rechargeType (-1).
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("amount", orderMoney);
		// rechargeType is never reassigned in this class, so this always sends -1.
		paramHashMap.put("payment_id", rechargeType);
		HttpRequestUtil.sendHttpPostRequest(mContext, "balanceRecharge/charge", paramHashMap, OrderInfoResp.class, rechargeHandler);
	}
	
	private NetHandler rechargeHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before super.handleMessage means that a dialog opened by onSuccess during
			// that call is not closed by this line.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}
		
		@Override
		public void onSuccess(Message msg) {
			// A reply of another type, or one whose order item is null, leaves the screen
			// unchanged once the first dialog is gone.
			if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
				OrderInfoResp resp = (OrderInfoResp) msg.obj;
				mOrderInfoItem = resp.getOrderInfoItem();
				if (mOrderInfoItem != null) {
					// A second dialog opens only when the response carries an order item.
					ProgressUtil.showProgressDialog(LifePayExposureActivity.this, "正在提交支付...");
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The server's message is shown as is, and errCode is not used.
			showToast(errMsg);
		}
	};
}
