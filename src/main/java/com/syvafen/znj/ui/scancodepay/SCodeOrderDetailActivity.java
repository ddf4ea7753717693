/*
 * Shows the details of one scan-to-pay order. The order id arrives as the "orderId" intent extra
 * and is posted with the user's uid to orderApp/detail. The response's item then fills the shop
 * icon, name and address, order number, price, pay time and phone. That item is kept in a field so
 * the phone and address rows can open a call dialog or a map screen; until a response arrives
 * those taps do nothing, and a progress dialog covers the request until a reply comes back.
 */
package com.syvafen.znj.ui.scancodepay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.map.ShowLocationMapActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 扫码买单订单详情页
 * 
 */
public class SCodeOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set only in getBundle; when empty or null, no request is sent.
	 */
	private String orderId;
	/** 商家头像 **/
	private ImageView scodepay_order_shop_icon;
	/** 商家名称 **/
	private TextView scodepay_order_shop_name;
	/** 商家地址 **/
	private TextView scodepay_order_shop_addr_tv;
	/** 商家电话布局 **/
	private LinearLayout scancodepay_order_call_ll;
	/** 商家地址布局 **/
	private LinearLayout scancodepay_order_addr_ll;
	/** 订单号 **/
	private TextView scancodepay_order_num_tv;
	/** 付款时间 **/
	private TextView scancodepay_order_paytime_tv;
	/** 实付款 **/
	private TextView scancodepay_order_price_tv;
	/** 手机号 **/
	private TextView scancodepay_order_phone_tv;

	/**
	 * Order from the last successful query, read by onClick; null until then.
	 */
	private UserOrderDetailQueryItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// orderId is assigned only in getBundle, so the query runs only if that hook ran during
		// super.onCreate.
		if (!StringUtil.isEmpty(orderId)) {
			sendQueryRequest(orderId);
		}
	}

	private void initUI(UserOrderDetailQueryItem item) {
		if (item != null) {
			String url = item.getSuppliersIcon();
			// Each text value passes through checkNull before display, while the icon URL goes to
			// the image loader unchanged.
			String shopName = Util.checkNull(item.getSuppliersName());
			String shopAddr = Util.checkNull(item.getSuppliersAddress());
			String orderNum = Util.checkNull(item.getUserOrderNumber());
			String orderPrice = Util.checkNull(item.getUserOrderPrice());
			String orderPaytime = Util.checkNull(item.getAddtime());
			String mphone = Util.checkNull(item.getMobile());
			imageLoader.displayImage(url, scodepay_order_shop_icon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			scodepay_order_shop_name.setText(shopName);
			scodepay_order_shop_addr_tv.setText(shopAddr);
			scancodepay_order_num_tv.setText(orderNum);
			// The rmb string is prepended to the raw price text, with no formatting of the number.
			scancodepay_order_price_tv.setText(mContext.getString(R.string.rmb) + orderPrice);
			// The pay time arrives as a raw value that TimeUtil.formatPHPTimeToSecond turns into
			// display text.
			scancodepay_order_paytime_tv.setText(TimeUtil.formatPHPTimeToSecond(orderPaytime));
			scancodepay_order_phone_tv.setText(mphone);
		}
	}

	@Override
	public void initViews() {
		String title = mContext.getString(R.string.scancodepay_order_detail_title);
		CommonTitleUtil.initCommonTitle(this, title, 0, false, false);
		scodepay_order_shop_icon = (ImageView) findViewById(R.id.scodepay_order_shop_icon);
		scodepay_order_shop_name = (TextView) findViewById(R.id.scodepay_order_shop_name);
		scodepay_order_shop_addr_tv = (TextView) findViewById(R.id.scodepay_order_shop_addr_tv);
		scancodepay_order_call_ll = (LinearLayout) findViewById(R.id.scancodepay_order_call_ll);
		scancodepay_order_addr_ll = (LinearLayout) findViewById(R.id.scancodepay_order_addr_ll);

		scancodepay_order_num_tv = (TextView) findViewById(R.id.scancodepay_order_num_tv);
		scancodepay_order_price_tv = (TextView) findViewById(R.id.scancodepay_order_price_tv);
		scancodepay_order_paytime_tv = (TextView) findViewById(R.id.scancodepay_order_paytime_tv);
		scancodepay_order_phone_tv = (TextView) findViewById(R.id.scancodepay_order_phone_tv);
	}

	@Override
	public void bindListener() {
		scancodepay_order_call_ll.setOnClickListener(this);
		scancodepay_order_addr_ll.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.scancodepay_order_layout;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	public void onClick(View v) {
		// Both rows depend on the queried item, so taps before a successful response are ignored.
		if (item != null) {
			switch (v.getId()) {
			case R.id.scancodepay_order_call_ll:
				String phone = item.getSuppliersPhone();
				if (!StringUtil.isEmpty(phone)) {
					Util.showPhoneDialog(mContext, phone);
				}
				break;
			case R.id.scancodepay_order_addr_ll:
				String latitude = item.getLatitude();
				String longitude = item.getLongitude();
				// The map needs both coordinates; if either is empty the tap does nothing.
				if (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
					Intent intent_map = new Intent(this, ShowLocationMapActivity.class);
					// Coordinates travel as one "latitude,longitude" string, so 30.5 and 114.3
					// become "30.5,114.3".
					intent_map.putExtra("data", latitude + "," + longitude);
					intent_map.putExtra("goodsName", item.getSuppliersName());
					intent_map.putExtra("goodsAddr", item.getSuppliersAddress());
					startActivity(intent_map);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Held as a field so it already exists when onCreate issues the request.
	 */
	private Handler orderQueryHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened in sendQueryRequest for every reply, before
			// NetHandler's own handling.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Other payload types are ignored; a response without an item leaves item null and the
			// views unfilled.
			if (msg.obj != null && msg.obj instanceof UserOrderDetailQueryResp) {
				UserOrderDetailQueryResp resp = (UserOrderDetailQueryResp) msg.obj;
				item = resp.getItem();
				if (item != null) {
					initUI(item);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Only the server's message is shown; item keeps whatever value it had.
			showToast(errMsg);
		}
	};

	private void sendQueryRequest(String orderId) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		// The uid is read from the application instance at send time.
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("orderid", orderId);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		// The reply is parsed as UserOrderDetailQueryResp and delivered to orderQueryHandler.
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail", paramHashMap, UserOrderDetailQueryResp.class, orderQueryHandler);
	}
}
