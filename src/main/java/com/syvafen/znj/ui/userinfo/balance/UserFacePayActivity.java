/*
 * Shows one business's cover image, name, phone and address, fetched from the server by the bid
 * taken from the launching intent. onCreate sends the request behind a progress dialog.
 * infoHandler closes the dialog on any reply and either fills the four views through showInfo or
 * shows the server's error message. sendRequest reads bid, so getBundle has to run before it.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShopFaceItem;
import com.syvafen.znj.logic.model.response.ShopFaceDetailResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserFacePayActivity extends BaseActivity implements View.OnClickListener {
	private ImageView businessPhoto;//商家图片
	private TextView businessName;//商家名字
	private TextView businessPhone;//商家的电话
	private TextView businessAddress;//商家的地址
	private String bid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//请求信息
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "商家详情", null, false, true);
		businessPhoto = (ImageView)findViewById(R.id.business_photo);
		businessName = (TextView)findViewById(R.id.business_name_show);
		businessPhone =(TextView)findViewById(R.id.business_phone_show);
		businessAddress = (TextView)findViewById(R.id.business_address_show);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_face_pay;
	}

	@Override
	public void getBundle() {
		bid = getIntent().getStringExtra("bid");
	}

	/**
	 * handleMessage dismisses the progress dialog before handing the message on to NetHandler, so
	 * the dialog closes on success and failure alike.
	 */
	private NetHandler infoHandler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// A reply without a matching response object or without a shopFaceItem leaves the
			// views empty.
			if (msg.obj != null && msg.obj instanceof ShopFaceDetailResp) {
				ShopFaceDetailResp resp = (ShopFaceDetailResp) msg.obj;
				ShopFaceItem shopFaceItem = resp.shopFaceItem;
				if (shopFaceItem != null) {
					showInfo(shopFaceItem);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The error message that NetHandler passes in is shown as a toast.
			showToast(errMsg);
		}
	};
	
	@Override
	public void initAdapter() {
		
	}
	
	protected void showInfo(ShopFaceItem shopFaceItem) {
		// The cover image is loaded into businessPhoto with the application's shared display
		// options.
		imageLoader.displayImage(shopFaceItem.coverimg, businessPhoto,ZNJApplication.getInstance().options);
		businessName.setText(shopFaceItem.bname);
		businessPhone.setText(shopFaceItem.phone);
		businessAddress.setText(shopFaceItem.baddress);
	}

	private void sendRequest() {
		// 显示ProgressDialog
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bid", bid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "businessDataApp/getBusinessDataInfo",paramHashMap, ShopFaceDetailResp.class, infoHandler);
	}
}
