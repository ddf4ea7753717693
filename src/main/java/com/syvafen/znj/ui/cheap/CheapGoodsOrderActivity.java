/*
 * Order confirmation screen for one discounted item. getBundle reads the goods details, the price,
 * the starting count, the stock and the purchase limit from the launching intent. The plus and
 * minus buttons move goodsCount between 1 and maxCount, and showCount redraws the count and the
 * total. Submitting checks stock and login, then forwards the goods data, count and total to
 * CheapGoodsPayActivity.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

/**
 * 确认订单：商品名称、单价、数量（可加减，不超过库存与限购）、合计；提交后进入支付页 CheapGoodsPayActivity。
 * 参数：goodsname, goods_name, goodsprice, goodscount, goodsid, attrid, leftnum, fromCheap, cateid,
 * group_restricted（限购，0 不限）, goodsType, payTypeItem。
 */
public class CheapGoodsOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView goodsNameView, goodsPriceView, goodsCountView, totalPriceView;

	private String goodsName, goods_name, goodsId, attrid, cateId, goodsType;
	private double goodsPrice;
	/**
	 * Starts at 1 and is replaced by the goodscount extra in getBundle; the decrease button stops
	 * at 1.
	 */
	private int goodsCount = 1;
	/** 库存 */
	private int leftnum;
	/** 每人限购，0 为不限 */
	private int restricted;
	private PayTypeItem payTypeItem;

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_order;
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		goodsName = intent.getStringExtra("goodsname");
		goods_name = intent.getStringExtra("goods_name");
		goodsId = intent.getStringExtra("goodsid");
		attrid = intent.getStringExtra("attrid");
		cateId = intent.getStringExtra("cateid");
		goodsType = intent.getStringExtra("goodsType");
		payTypeItem = (PayTypeItem) intent.getSerializableExtra("payTypeItem");
		leftnum = intent.getIntExtra("leftnum", 0);
		restricted = intent.getIntExtra("group_restricted", 0);
		try {
			// A missing extra makes getStringExtra return null, and trim then throws; that case
			// and any non-numeric text are caught and give a price of 0.
			goodsPrice = Double.parseDouble(intent.getStringExtra("goodsprice").trim());
		} catch (Exception e) {
			goodsPrice = 0;
		}
		try {
			// A missing or non-integer count falls back to 1.
			goodsCount = Integer.parseInt(intent.getStringExtra("goodscount").trim());
		} catch (Exception e) {
			goodsCount = 1;
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "确认订单", null, false, true);
		goodsNameView = (TextView) findViewById(R.id.cheap_goods_order_name);
		goodsPriceView = (TextView) findViewById(R.id.cheap_goods_order_price);
		goodsCountView = (TextView) findViewById(R.id.cheap_goods_order_count);
		totalPriceView = (TextView) findViewById(R.id.cheap_goods_order_total);
		goodsNameView.setText(goodsName);
		goodsPriceView.setText(Util.keepTwo(goodsPrice) + "元");
		showCount();
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		findViewById(R.id.cheap_goods_order_decrease).setOnClickListener(this);
		findViewById(R.id.cheap_goods_order_increase).setOnClickListener(this);
		findViewById(R.id.cheap_goods_order_submit).setOnClickListener(this);
	}

	/** 可买的最多件数：库存与限购中较小的 */
	private int maxCount() {
		// Non-positive stock means there is no stock cap, and a positive limit tightens whatever
		// cap applies. For example, leftnum 5 and restricted 3 give 3; leftnum 0 and restricted 0
		// give Integer.MAX_VALUE.
		int max = leftnum > 0 ? leftnum : Integer.MAX_VALUE;
		if (restricted > 0) {
			max = Math.min(max, restricted);
		}
		return max;
	}

	private double totalPrice() {
		// Passes the product through Util.keepTwo's text and parses it back, so the total sent to
		// payment is the same value as the displayed total.
		return Double.parseDouble(Util.keepTwo(goodsCount * goodsPrice));
	}

	private void showCount() {
		goodsCountView.setText(String.valueOf(goodsCount));
		totalPriceView.setText(Util.keepTwo(totalPrice()) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cheap_goods_order_decrease:
			if (goodsCount > 1) {
				goodsCount--;
				showCount();
			}
			break;
		case R.id.cheap_goods_order_increase:
			// Below the cap the count grows. At the cap, the toast names the purchase limit only
			// when a positive limit has been reached; otherwise it reports low stock. For example,
			// restricted 2 and leftnum 10 at count 2 names the limit, while leftnum 2 and
			// restricted 5 at count 2 reports low stock.
			if (goodsCount < maxCount()) {
				goodsCount++;
				showCount();
			} else {
				showToast(restricted > 0 && goodsCount >= restricted ? "每人限购" + restricted + "件" : "库存不足");
			}
			break;
		case R.id.cheap_goods_order_submit:
			// Blocks only when the intent actually carried leftnum; without that extra, stock is
			// unknown and the order goes ahead.
			if (leftnum <= 0 && getIntent().hasExtra("leftnum")) {
				showToast("库存不足");
				return;
			}
			if (LoginUtil.isLogin(mContext, true)) {
				Intent intent = new Intent(mContext, CheapGoodsPayActivity.class);
				intent.putExtra("goodid", goodsId);
				intent.putExtra("cateid", cateId);
				intent.putExtra("name", goodsName);
				// Falls back to the display name when goods_name is empty.
				intent.putExtra("goods_name", StringUtil.isEmpty(goods_name) ? goodsName : goods_name);
				intent.putExtra("price", goodsPrice);
				intent.putExtra("aid", "");
				intent.putExtra("attrid", attrid);
				intent.putExtra("goodsType", goodsType);
				if (payTypeItem != null) {
					intent.putExtra("payTypeItem", payTypeItem);
				}
				// The count goes as a String, while price and totalprice go as doubles.
				intent.putExtra("count", "" + goodsCount);
				intent.putExtra("totalprice", totalPrice());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
