/*
 * Takes a merchant code, either typed into a box or passed in the "result" extra, and extracts the
 * merchant id with parseBid. After a login check it posts that id, with the user id, to
 * businessDataApp/getBusinessDataInfo. A successful reply that carries merchant data opens
 * ScanCodePayActivity, passing that item under "bidinfoitem", and closes this screen. A failed
 * reply shows the server's message.
 */
package com.syvafen.znj.ui.scancode;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.scancodepay.ScanCodePayActivity;
import com.syvafen.znj.ui.scancodepay.model.BidInfoResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 扫一扫（扫码买单）。相机扫码在这里由输入代替：二维码的内容从 Intent 的 "result" 带来或在输入框里填，
 * 内容是商家码（带 bid 参数的地址，或商家 id 本身）。取到商家信息后打开 ScanCodePayActivity（bidinfoitem）。
 */
public class CaptureActivity extends BaseActivity {

	private EditText codeEditText;

	@Override
	public int getActivityLayout() {
		return R.layout.capture_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "扫一扫", null, false, true);
		codeEditText = (EditText) findViewById(R.id.capture_code_edittext);
		// A passed-in code is only placed in the box; the lookup still waits for the confirm tap.
		String result = getIntent().getStringExtra("result");
		if (!StringUtil.isEmpty(result)) {
			codeEditText.setText(result);
		}
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		findViewById(R.id.capture_code_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(codeEditText.getText().toString().trim());
			}
		});
	}

	/**
	 * 二维码内容里的商家 id：地址取其 bid 参数，否则整段即商家 id
	 */
	public static String parseBid(String code) {
		if (StringUtil.isEmpty(code)) {
			return null;
		}
		// Codes containing "://" are treated as addresses. A code whose query has bid=123 yields
		// "123", and one with no bid parameter yields null.
		if (code.contains("://")) {
			Uri uri = Uri.parse(code);
			String bid = uri.getQueryParameter("bid");
			return StringUtil.isEmpty(bid) ? null : bid;
		}
		// Otherwise the whole code must be digits, so "4567" yields "4567", while "45a7" or "-1"
		// yield null.
		return code.matches("\\d+") ? code : null;
	}

	/** 处理扫到的内容 */
	private void handleDecode(String code) {
		// Parsing comes before the login check, so an unrecognised code only shows a toast and the
		// login check is never reached.
		String bid = parseBid(code);
		if (bid == null) {
			showToast("无法识别的二维码");
			return;
		}
		if (!LoginUtil.isLogin(mContext, true)) {
			return;
		}
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bid", bid);
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "businessDataApp/getBusinessDataInfo", map,
				BidInfoResp.class, bidHandler);
	}

	private NetHandler bidHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// A success that carries no merchant data does nothing: no screen opens and no message
			// appears.
			if (msg.obj instanceof BidInfoResp && ((BidInfoResp) msg.obj).bidInfoItem != null) {
				Intent intent = new Intent(mContext, ScanCodePayActivity.class);
				intent.putExtra("bidinfoitem", ((BidInfoResp) msg.obj).bidInfoItem);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so leaving the payment screen
				// does not return here.
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
