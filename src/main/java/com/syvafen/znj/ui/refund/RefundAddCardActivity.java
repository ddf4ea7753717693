/*
 * Form for adding a refund bank card. initViews shows the card type and requests the user's
 * verified real name. realNameHandler saves that name in ownerName and displays it. Taps on the
 * debit or credit option set bankType and refresh the selection. submit validates the bank name,
 * owner name and card number, then posts bank name, number, owner and type. On success it finishes
 * with result 1000, the code RefundBankSelectActivity checks before reloading its list.
 */
package com.syvafen.znj.ui.refund;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 添加退款银行卡: 户名为实名认证的姓名, 填银行名称、卡号, 选卡类型; 成功后返回 1000
 */
public class RefundAddCardActivity extends BaseActivity implements View.OnClickListener {

	private TextView mOwnerView;
	private EditText mBankNameEdit;
	private EditText mCardNumEdit;
	private TextView mDebitView;
	private TextView mCreditView;
	private View mSubmitButton;

	/** 卡类型 0 借记卡, 1 信用卡 */
	private String bankType = "0";
	/**
	 * Starts empty, so submit refuses until the real-name request has supplied a name.
	 */
	private String ownerName = "";

	@Override
	public int getActivityLayout() {
		return R.layout.refund_add_card_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "添加银行卡", null, false, true);
		mOwnerView = (TextView) findViewById(R.id.refund_add_card_owner);
		mBankNameEdit = (EditText) findViewById(R.id.refund_add_card_bank_name);
		mCardNumEdit = (EditText) findViewById(R.id.refund_add_card_num);
		mDebitView = (TextView) findViewById(R.id.refund_add_card_type_debit);
		mCreditView = (TextView) findViewById(R.id.refund_add_card_type_credit);
		mSubmitButton = findViewById(R.id.refund_add_card_submit);
		// Called before any tap so debit, the starting value, is shown as selected.
		showBankType();
		// 户名取实名认证的姓名
		HttpRequestUtil.sendHttpGetRequest(this, "ecsAuthentication/findByUid", AuthRealNameResp.class,
				realNameHandler);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		mDebitView.setOnClickListener(this);
		mCreditView.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
	}

	private void showBankType() {
		// Exactly one of the two views is selected for either value of bankType.
		mDebitView.setSelected("0".equals(bankType));
		mCreditView.setSelected("1".equals(bankType));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refund_add_card_type_debit:
				bankType = "0";
				showBankType();
				break;
			case R.id.refund_add_card_type_credit:
				bankType = "1";
				showBankType();
				break;
			case R.id.refund_add_card_submit:
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		String bankName = mBankNameEdit.getText().toString().trim();
		// Spaces are removed, so "6222 0000 1234 5678" becomes 16 digits and passes. 11 digits, or
		// any letter, fails.
		String cardNum = mCardNumEdit.getText().toString().replace(" ", "");
		// Checks run in order bank name, owner name, card number, so only the first problem is
		// reported.
		if (StringUtil.isEmpty(bankName)) {
			showToast("请填写开户银行");
			return;
		}
		if (StringUtil.isEmpty(ownerName)) {
			showToast("未获取到实名认证姓名");
			return;
		}
		// 银行卡号 12 到 19 位数字
		if (!cardNum.matches("\\d{12,19}")) {
			showToast("请填写正确的银行卡号");
			return;
		}
		// The dialog is closed in addHandler.handleMessage for every response.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bankitem", bankName);
		map.put("banknum", cardNum);
		map.put("bankowner", ownerName);
		map.put("banktype", bankType);
		HttpRequestUtil.sendHttpPostRequest(this, "memberMentionApp/addbank_new", map, CommonResp.class,
				addHandler);
	}

	private NetHandler realNameHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof AuthRealNameResp) {
				AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
				// If the response has no real name or no name, ownerName stays empty and the owner
				// field keeps its layout text.
				if (resp.getRealName() != null && resp.getRealName().getName() != null) {
					ownerName = resp.getRealName().getName();
					mOwnerView.setText(ownerName);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// After a failure ownerName stays empty, so submit keeps refusing.
			showToast(errMsg);
		}
	};

	private NetHandler addHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the base handling, so the dialog closes on both success and
			// failure.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("添加成功");
			// 1000 is the code RefundBankSelectActivity checks before reloading its card list.
			setResult(1000);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
}
