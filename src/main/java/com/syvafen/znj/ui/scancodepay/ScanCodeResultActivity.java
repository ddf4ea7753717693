/*
 * Shows the order created by a scan-code payment and routes the user onward. getBundle reads the
 * ScodePayItem extra, and initUI copies its merchant, amount, phone and time into the views when
 * the extra is present. Back, both the system key and the title's back area, goes to the full
 * order list and finishes this screen. The view-order button opens the order detail only when an
 * order id is present.
 */
package com.syvafen.znj.ui.scancodepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.scancodepay.model.ScodePayItem;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 支付结果
 */
public class ScanCodeResultActivity extends BaseActivity implements View.OnClickListener{
	
	//商家头像
	private ImageView scodepay_result_shop_icon;
	//商家名称
	private TextView scodepay_result_shop_name;
	//支付金额
	private TextView scodepay_price_tv;
	//手机
	private TextView scancodepay_result_phone_tv;
	//支付时间
	private TextView scancodepay_result_paytime_tv;
	//查看订单按钮
	private TextView scancodepay_result_vieworder_btn;
	
	/**
	 * Null when the caller passed no scodePayItem extra; the views then keep their layout
	 * defaults.
	 */
	private ScodePayItem scodePayItem;
	private LinearLayout leftBackLayout;
	
	@Override
	public void initViews() {
		String title = mContext.getString(R.string.scancodepay_result_title);
		CommonTitleUtil.initCommonTitle(this, title, 0, false, false);
		
		leftBackLayout = (LinearLayout) findViewById(R.id.common_left_back);
		scodepay_result_shop_icon = (ImageView) findViewById(R.id.scodepay_result_shop_icon);
		scodepay_result_shop_name = (TextView) findViewById(R.id.scodepay_result_shop_name);
		scodepay_price_tv = (TextView) findViewById(R.id.scodepay_price_tv);
		scancodepay_result_phone_tv = (TextView) findViewById(R.id.scancodepay_result_phone_tv);
		scancodepay_result_paytime_tv = (TextView) findViewById(R.id.scancodepay_result_paytime_tv);
		scancodepay_result_vieworder_btn = (TextView) findViewById(R.id.scancodepay_result_vieworder_btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	private void initUI() {
		
		// Each text value passes through Util.checkNull before display.
		if(scodePayItem!=null){
			
			String url = scodePayItem.getSuppliersIcon();
			String shopName = Util.checkNull(scodePayItem.getSuppliersName());
			String price = Util.checkNull(scodePayItem.getAmount());
			String mobile = Util.checkNull(scodePayItem.getMobile());
			String time = Util.checkNull(scodePayItem.getOrderTime());
			
			imageLoader.displayImage(url, scodepay_result_shop_icon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			scodepay_result_shop_name.setText(shopName);
			scodepay_price_tv.setText(price);
			scancodepay_result_phone_tv.setText(mobile);
			// The order time is shown through TimeUtil.formatPHPTimeToSecond, not as received.
			scancodepay_result_paytime_tv.setText(TimeUtil.formatPHPTimeToSecond(time));
		}
	}
	
	//监听事件
	@Override
	public void bindListener() {
		scancodepay_result_vieworder_btn.setOnClickListener(this);
		leftBackLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.scancodepay_result_layout;
	}

	@Override
	public void initAdapter() {}

	@Override
	public void getBundle() {
		scodePayItem = (ScodePayItem) getIntent().getSerializableExtra("scodePayItem");
	}
	
	/**
	 * super.onBackPressed runs first; this screen then opens the order list and finishes instead
	 * of returning to the payment form.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//返回全部订单列表
		Intent intent = new Intent();
		intent.setClass(mContext, UserOrderQueryNewActivity.class);
		startActivity(intent);
		finish();
	}
	
	//all click
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		
		// Same route as the system back key, so both back paths end on the order list.
		case R.id.common_left_back:
			//返回全部订单列表
			intent.setClass(mContext, UserOrderQueryNewActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.scancodepay_result_vieworder_btn:
			//查看订单详情
			if(scodePayItem!=null && !StringUtil.isEmpty(scodePayItem.getOrderId())){
				intent.setClass(this, SCodeOrderDetailActivity.class);
				intent.putExtra("orderId", scodePayItem.getOrderId());
				startActivity(intent);
			}
			break;
		}
	}
}
