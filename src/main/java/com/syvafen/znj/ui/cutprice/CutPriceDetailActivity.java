/*
 * Bargain item detail and purchase flow, chained through three NetHandlers. sendDetailRequest
 * loads the item into detailItem and the views. The buy button works once an item is loaded, the
 * user is logged in and stock is positive: it posts auctionApp/proxyjoin at the current price.
 * orderHandler then pays the returned order through auctionApp/onlypay, and payHandler reloads the
 * detail. One loading dialog spans the buy chain: it opens on the tap and closes on an order
 * failure, on a missing order, or when the pay response arrives.
 */
package com.syvafen.znj.ui.cutprice;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 砍价商品详情。参数：goodid。显示名称、图片、当前价、起拍价、库存、结束时间；
 * "立即购买"：登录后生成砍价订单（auctionApp/proxyjoin），再以余额支付（auctionApp/onlypay）。
 */
public class CutPriceDetailActivity extends BaseActivity {

	private String goodId;
	/**
	 * Null until a detail response with an item arrives; the buy button does nothing while it is
	 * null.
	 */
	private CutPriceGoodsItem detailItem;
	private TextView nameView, nowPriceView, startPriceView, leftView, endTimeView;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sendDetailRequest reads goodId, so getBundle must have run before this point.
		sendDetailRequest();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cut_price_detail_activity;
	}

	@Override
	public void getBundle() {
		goodId = getIntent().getStringExtra("goodid");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "砍价详情", null, false, true);
		nameView = (TextView) findViewById(R.id.cut_price_detail_name);
		nowPriceView = (TextView) findViewById(R.id.cut_price_detail_now_price);
		startPriceView = (TextView) findViewById(R.id.cut_price_detail_start_price);
		leftView = (TextView) findViewById(R.id.cut_price_detail_left);
		endTimeView = (TextView) findViewById(R.id.cut_price_detail_end_time);
		imageView = (ImageView) findViewById(R.id.cut_price_detail_img);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		findViewById(R.id.cut_price_detail_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailItem == null || !LoginUtil.isLogin(mContext, true)) {
					return;
				}
				int left = 0;
				try {
					// leftnum is a String; a null or non-numeric value leaves left at 0, which is
					// reported as sold out.
					left = Integer.parseInt(detailItem.leftnum);
				} catch (Exception e) {
				}
				if (left <= 0) {
					showToast("抱歉，该商品已经售完，下次请赶早哦！");
					return;
				}
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("goodid", goodId);
				map.put("uid", ZNJApplication.getInstance().uid);
				// Sends nowprice from the last detail load; it is not fetched again before
				// ordering.
				map.put("price", detailItem.nowprice);
				HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/proxyjoin", map, OrderInfoResp.class,
						orderHandler);
			}
		});
	}

	private void sendDetailRequest() {
		// Shows the dialog itself, so the reload after payment brings the spinner back.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goodid", goodId);
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail", map, CutPriceGoodsResp.class,
				detailHandler);
	}

	private NetHandler detailHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// A response without an item keeps the previous detailItem and the views as they were.
			if (msg.obj instanceof CutPriceGoodsResp && ((CutPriceGoodsResp) msg.obj).item != null) {
				detailItem = ((CutPriceGoodsResp) msg.obj).item;
				nameView.setText(detailItem.goodname);
				nowPriceView.setText("当前价：" + detailItem.nowprice + "元");
				startPriceView.setText("起拍价：" + detailItem.startprice + "元");
				leftView.setText("库存：" + detailItem.leftnum);
				endTimeView.setText("结束时间：" + detailItem.endtime);
				imageLoader.displayImage(detailItem.coverimg, imageView, ZNJApplication.getInstance().options);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// 4086 售完
			if ("4086".equals(errCode)) {
				// Error code 4086 closes the screen after the toast; other failures leave it open
				// showing the earlier data.
				finish();
			}
		}
	};

	private NetHandler orderHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			// This handler does not override handleMessage, so the dialog stays open into the pay
			// request; it is closed here only when no order comes back or when the request fails.
			OrderInfoItem orderInfoItem = msg.obj instanceof OrderInfoResp ? ((OrderInfoResp) msg.obj)
					.getOrderInfoItem() : null;
			if (orderInfoItem == null) {
				ProgressUtil.dismissProgressDialog();
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderid", orderInfoItem.getOrder_id());
			map.put("uid", ZNJApplication.getInstance().uid);
			// The pay request carries only the order id and the uid.
			HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/onlypay", map, CommonResp.class, payHandler);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private NetHandler payHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("支付成功");
			// Reloads so that stock and price reflect the completed purchase.
			sendDetailRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On a payment failure the detail is not reloaded.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
