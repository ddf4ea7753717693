/*
 * Shows one order's detail screen. It reads the order id and flags from the launching intent and
 * posts the user's id and the order id to the order-detail endpoint. A handler then fills the
 * header fields and goods list from the reply. The reply also refills the item list shared with
 * the list adapter and rebuilds the cart-style goods list, which the Pay title button forwards to
 * the payment screen with the order's total. The left title button and the back key first open the
 * user-info screen, depending on where this screen was opened from.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.order.adapter.UserOrderDetailAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView payDateOrAddDate,orderNum, orderPrice, payMethod, payDate, recipients, phoneNumber,deliveryAddress;
    private View deliveryAddressLayout;

    private MyListView mListView;
    private UserOrderDetailAdapter mAdapter;

    private String orderId;
    private String extensionCode,extensionId;
    /**
     * Parsed from the order total in the reply; stays 0 until a successful response arrives.
     */
    private float totalPrice = 0;
    private View titleRightView;
    /**
     * The same list instance is handed to the adapter in initAdapter, so handlePageList refills it
     * in place instead of replacing it.
     */
    private ArrayList<UserOrderQueryChildListItem> itemList = new ArrayList<UserOrderQueryChildListItem>();
    private boolean isCheap = true;/** 是否为淘便宜跳转过来的，true淘便宜，false词语集跳转*/
    private String cateId = "";
    private boolean fromShoppingCart;//是否从商品结算页跳到此页面
    private boolean isFromOrder = false;

    /** 传递给支付的商品列表数据*/
    private ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();
    /**
     * Reused for every request; put overwrites the uid and orderid keys, so repeated queries don't
     * add entries.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * Receives the request outcome by msg.what: -1 is a system error, 500 a network error, 2000 a
     * timeout and 1000 a parsed response. The progress dialog is dismissed first in every case,
     * including unknown codes.
     */
    private Handler orderQueryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
            case -1:
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserOrderDetailQueryResp) {
					UserOrderDetailQueryResp resp = (UserOrderDetailQueryResp) msg.obj;
					UserOrderDetailQueryItem item = resp.getItem();
					if (item != null) {
						orderNum.setText("订单号：" + item.getUserOrderNumber());
						orderPrice.setText("总额：￥" + item.getUserOrderPrice());
						totalPrice = Float.parseFloat(item.getUserOrderPrice());

                        //余额全额支付时显示为余额支付
                        String surpius=item.getSurplus();
                        // Balance payment shows only when the surplus is non-empty, not zero and
                        // equal to getOrderprice. For example, surplus "58.00" with order price
                        // "58.00" shows balance payment, while surplus "20.00" with "58.00" shows
                        // the reported pay way.
                        if(StringUtil.isEmpty(surpius)||"0.00".equals(surpius)||"0".equals(surpius)||!(surpius.equals(item.getOrderprice()))){
                            payMethod.setText(item.getPayway());
                        }else{
                            payMethod.setText("余额支付");
                        }
						recipients.setText(item.getReciver());
						// Falls back to the logged-in user's phone held by the application when
						// the order has no mobile.
						if(!StringUtil.isEmpty(item.getMobile())){
						    phoneNumber.setText(item.getMobile());
						}else{
						    phoneNumber.setText(ZNJApplication.getInstance().phone);
						}

						//送货地址
						if(StringUtil.isEmpty(item.getAddress())){
							deliveryAddressLayout.setVisibility(View.GONE);
						}else{
							deliveryAddressLayout.setVisibility(View.VISIBLE);
							StringBuffer buffer = new StringBuffer();
							if(!TextUtils.isEmpty(item.getAddress())){
								// Province, city and area are prefixed only when present and not
								// already inside the street address, so a full address isn't
								// doubled. For example, address "天河区XX路" with province "广东省", city
								// "广州市" and area "天河区" gives "广东省广州市天河区XX路".
								if(!TextUtils.isEmpty(item.getProvincename()) && !item.getAddress().contains(item.getProvincename())){
									buffer.append(item.getProvincename());
								}
								if(!TextUtils.isEmpty(item.getCityname()) && !item.getAddress().contains(item.getCityname())){
									buffer.append(item.getCityname());
								}
								if(!TextUtils.isEmpty(item.getAreaname()) && !item.getAddress().contains(item.getAreaname())){
									buffer.append(item.getAreaname());
								}
								buffer.append(item.getAddress());
							}
							deliveryAddress.setText(buffer.toString());
						}

                        //订单显示成交时间
                        if (Integer.parseInt(item.getShippingStatus()) == 2) {
                            payDateOrAddDate.setText("成交时间");
                            payDate.setText(TimeUtil.formatPHPTime(item.getDealtime()));
                        } else {//其他显示下单时间
                            // Pay status 0 with an order state other than 2 re-initialises the
                            // title with a Pay label on the right button, which onClick handles.
                            if (Integer.parseInt(item.getPayStatus()) == 0 && Integer.parseInt(item.getUserOrderState()) != 2) {//未付款
                                CommonTitleUtil.initCommonTitle(UserOrderDetailActivity.this, "订单详情", "付款", false, false);//显示付款按钮
                            }
                            payDateOrAddDate.setText("下单时间");
                            payDate.setText(TimeUtil.formatPHPTime(item.getAddtime()));
                        }
                        ArrayList<UserOrderQueryChildListItem> list = item.getChildItemList();
                        handlePageList(list);
					}
				}
				break;
            case 2000:
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                break;
			default:
				break;
			}
		};
	};
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
		    // When opened from the cheap-goods flow (but not from an order list) or from the cart,
		    // closing also opens the user-info screen before finishing this one.
		    if((isCheap && !isFromOrder) || fromShoppingCart){
		        UserInfoUtil.goToUserInfoFragment(this);
		    }
			finish();
			break;
		// Pay receives the goods built from the latest detail response, plus the order id, so it
		// pays this existing order. The amount is the order's total; the goods' name, unit price and
		// count are the order's first goods.
		case R.id.common_title_right:
			Intent intent = new Intent(this, CheapGoodsPayActivity.class);
			intent.putExtra("data", goodsData);
			intent.putExtra("fromOrder", true);
			intent.putExtra("orderid", orderId);
			intent.putExtra("totalprice", (double) totalPrice);
			// Reads itemList's first entry, so it needs a response that delivered at least one
			// goods item.
			intent.putExtra("goodid", itemList.get(0).getGoodid());
			intent.putExtra("count", itemList.get(0).getGoodsCount());
			intent.putExtra("name", itemList.get(0).getGoodsTitle());
			// The goods price string must parse as a double.
			intent.putExtra("price", Double.parseDouble(itemList.get(0).getGoodsPrice()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request goes out right after super.onCreate; the handler dismisses this dialog
		// whatever the outcome.
		ProgressUtil.showProgressDialog(mContext, "订单详情查询中...");
		sendQueryRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(UserOrderDetailActivity.this, "订单详情", "", false, false);
		titleRightView = findViewById(R.id.common_title_right);
		orderNum = (TextView) findViewById(R.id.order_number);
		orderPrice = (TextView) findViewById(R.id.order_total_price);
		mListView = (MyListView) findViewById(R.id.user_order_detail_listview);
		payMethod = (TextView) findViewById(R.id.pay_method);
		payDate = (TextView) findViewById(R.id.pay_date);
        payDateOrAddDate = (TextView) findViewById(R.id.pay_or_order_date);
		recipients = (TextView) findViewById(R.id.recipients);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
        deliveryAddressLayout=findViewById(R.id.delivery_address_layout);
        deliveryAddress = (TextView) findViewById(R.id.delivery_address);
	}

	@Override
	public void bindListener() {
		payMethod.setOnClickListener(this);
		payDate.setOnClickListener(this);
		recipients.setOnClickListener(this);
		phoneNumber.setOnClickListener(this);
		deliveryAddress.setOnClickListener(this);
		findViewById(R.id.common_title_left).setOnClickListener(this);
		titleRightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_detail_activity;
	}

	@Override
	public void initAdapter() {
		// Takes isCheap and the extension code and id as they stand when this runs; later
		// reassignment of those fields doesn't reach the adapter.
		mAdapter = new UserOrderDetailAdapter(UserOrderDetailActivity.this, isCheap);
		mAdapter.setExtensionCode(extensionCode,extensionId);
		mAdapter.setList(itemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
		orderId = getIntent().getStringExtra("orderid");
		isCheap = getIntent().getBooleanExtra("isCheap", true);
		extensionCode = getIntent().getStringExtra("extensionCode");
        extensionId=getIntent().getStringExtra("extensionId");
		cateId = getIntent().getStringExtra("cateid");
		fromShoppingCart = getIntent().getBooleanExtra("fromShoppingCart", false);
        isFromOrder=getIntent().getBooleanExtra("isFromOrder", false);
		// Coming from the cart always counts as the cheap-goods flow, overriding the isCheap
		// extra.
		if(fromShoppingCart){
			isCheap = true;
		}
	}

    private void handlePageList(ArrayList<UserOrderQueryChildListItem> list) {
        if (!ListUtil.isEmpty(list)) {
        	initGoodsData(list);
            itemList.clear();
            itemList.addAll(list);
            // The adapter may not exist yet, so the refresh happens only when it does; the new
            // rows are still kept in itemList for it.
            if (mAdapter != null) {
                mAdapter.setList(itemList);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty or missing list clears the displayed goods and tells the user there is no
            // data.
            itemList.clear();
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
            showToast("没有数据");
        }
    }

    /**
     * Converts each order goods row into a cart item for the payment screen. A count that fails to
     * parse, such as "" or "abc", becomes 1.
     */
    private void initGoodsData(ArrayList<UserOrderQueryChildListItem> list) {
    	goodsData.clear();
    	for (UserOrderQueryChildListItem item : list) {
    		ShoppingCartItem data = new ShoppingCartItem();
    		data.setGoods_name(item.getGoodsTitle());
    		try {
    			data.setGoods_number(Integer.parseInt(item.getGoodsCount()));	
			} catch (Exception e) {
				data.setGoods_number(1);
			}
    		data.setGoods_price(item.getGoodsPrice());
    		goodsData.add(data);
    	}
	}

	/** 配置request参数*/
    private void initParams() {
        // The uid is read from the application singleton each time a request is built.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("orderid", orderId);
    }

    /** 发送请求订单详情列表*/
    private void sendQueryRequest() {
        initParams();
        HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail", paramHashMap, UserOrderDetailQueryResp.class, orderQueryHandler);
    }
    
    @Override
    public void onBackPressed() {
    	// Unlike the title's left button, the cart flag isn't checked here; coming from the cart
    	// still counts through isCheap, which getBundle sets to true.
    	if((isCheap && !isFromOrder)){
    		UserInfoUtil.goToUserInfoFragment(this);
    	}
    	super.onBackPressed();
    }
}
