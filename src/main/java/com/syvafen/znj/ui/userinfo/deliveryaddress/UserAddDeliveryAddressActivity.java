/*
 * Form for adding or editing a delivery address. getBundle picks the mode from the intent flags.
 * initViews fills the fields from extras in edit mode, or copies the default region ids in add
 * mode. save validates the input and posts it to the new or edit endpoint. The region ids live in
 * static fields that another screen can set, and onActivityResult only updates the visible region
 * text. saveHandler closes the loading dialog on any reply and, on success, returns RESULT_OK and
 * finishes.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.SettingSlipButton;

import java.util.HashMap;

/**
 * 新增 (Intent flags 1) 或编辑 (flags 2, 带上该行的各项) 收货地址.
 * 省/市/区由 {@link UserSelectAddressActivity} 选出, 写进这里的静态 id; 缺省为江苏/南京/秦淮区 (见 ZNJApplication).
 */
public class UserAddDeliveryAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int SELECT_REGION = 100;

	/**
	 * Static, so another screen can set them; save sends whatever values they hold at that moment.
	 */
	public static String provinceId, cityId, areaId;
	public static String provinceDefaultId, cityDefaultId, areaDefaultId;

	private EditText nameEdit, phoneEdit, addressEdit;
	private TextView regionText;
	private View regionLayout, titleRight;
	private SettingSlipButton defaultButton;

	private boolean isEdit;
	private String aid;

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@SuppressLint("HandlerLeak")
	private NetHandler saveHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("保存成功");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		// Exact comparison: flags equal to 2 mean edit, and any other value, including 2 combined
		// with other flag bits, means add.
		isEdit = intent.getFlags() == 2;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, isEdit ? "编辑收货地址" : "新增收货地址", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		nameEdit = (EditText) findViewById(R.id.user_add_deliveryaddress_name);
		phoneEdit = (EditText) findViewById(R.id.user_add_deliveryaddress_phonenumber);
		regionLayout = findViewById(R.id.user_add_deliveryaddress_region_layout);
		regionText = (TextView) findViewById(R.id.user_add_deliveryaddress_region);
		addressEdit = (EditText) findViewById(R.id.user_add_deliveryaddress_address);
		defaultButton = (SettingSlipButton) findViewById(R.id.user_add_deliveryaddress_slip_button);

		if (isEdit) {
			Intent intent = getIntent();
			aid = intent.getStringExtra("aid");
			nameEdit.setText(intent.getStringExtra("name"));
			phoneEdit.setText(intent.getStringExtra("phone"));
			addressEdit.setText(intent.getStringExtra("address"));
			provinceId = intent.getStringExtra("provice");
			cityId = intent.getStringExtra("city");
			areaId = intent.getStringExtra("area");
			regionText.setText(intent.getStringExtra("provincename") + " · " + intent.getStringExtra("cityname")
					+ " · " + intent.getStringExtra("areaname"));
			// An isdefault of 1 turns the switch on; any other value, or a missing extra (default
			// 0), leaves it off.
			defaultButton.setCheck(intent.getIntExtra("isdefault", 0) == 1);
		} else {
			// Add mode starts from the default ids, which are static and not set here; if they are
			// null, the areaId check in save rejects the form.
			provinceId = provinceDefaultId;
			cityId = cityDefaultId;
			areaId = areaDefaultId;
		}
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		titleRight.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_add_deliveryaddress_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_add_deliveryaddress_region_layout:
			startActivityForResult(new Intent(this, UserSelectAddressActivity.class), SELECT_REGION);
			break;
		case R.id.common_title_right:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		// The checks run in order and only the first failure is reported: name, phone format,
		// region, then street address.
		if (StringUtil.isEmpty(name)) {
			showToast("请输入收货人姓名");
		} else if (!Util.isPhone(phone)) {
			showToast(getString(R.string.publish_info_phone_check_toast));
		} else if (StringUtil.isEmpty(regionText.getText().toString()) || StringUtil.isEmpty(areaId)) {
			showToast("请选择所在地区");
		} else if (StringUtil.isEmpty(address)) {
			showToast("请输入详细地址");
		} else {
			// The map is a field reused across attempts, so it is cleared first; aid is added only
			// when editing.
			paramHashMap.clear();
			paramHashMap.put("uid", ZNJApplication.getInstance().uid);
			if (isEdit) {
				paramHashMap.put("aid", aid);
			}
			paramHashMap.put("reciver", name);
			paramHashMap.put("mobile", phone);
			paramHashMap.put("provinceid", provinceId);
			paramHashMap.put("cityid", cityId);
			paramHashMap.put("areaid", areaId);
			paramHashMap.put("address", address);
			// The switch state is sent as the string 1 or 0.
			paramHashMap.put("isdefault", defaultButton.isChecked() ? "1" : "0");
			ProgressUtil.showProgressDialog(this, getString(R.string.loading));
			HttpRequestUtil.sendHttpPostRequest(mContext, isEdit ? "usersAddressAction/editaddress"
					: "usersAddressAction/newaddress", paramHashMap, CommonResp.class, saveHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_RESPCODE is the picker's own result code, not RESULT_OK; only the display text is
		// taken from data.
		if (requestCode == SELECT_REGION && resultCode == UserSelectAddressActivity.RESULT_RESPCODE && data != null) {
			regionText.setText(data.getStringExtra("address"));
		}
	}
}
