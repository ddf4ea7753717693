/*
 * Displays the signed-in user's orders as list rows and turns each row's state into a status label
 * and up to two action buttons. getView picks the label, the button texts and an orderType code
 * from the order's extensionCode, shippingStatus and userOrderState. It hands that code and the
 * row's goods to a nested child-list adapter. Button clicks are routed by the button's current
 * text to cancel, rate, confirm receipt, pay or buy again. Cancel and confirm-receipt share the
 * paramHashMap field and reload the list when they succeed. Buy-again stores the goods id in
 * goodId, and the detail handlers read it back when their response arrives.
 */
package com.syvafen.znj.ui.userinfo.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.comment.CommonAdRequestUtil;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.life.LifeGasServiceActivity;
import com.syvafen.znj.ui.life.LifeMobileRechargeActivity;
import com.syvafen.znj.ui.life.LifePaymentMainActivity;
import com.syvafen.znj.ui.reward.activity.BuyCatTicketActivity;
import com.syvafen.znj.ui.scancodepay.SCodeOrderDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderAssessActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderPagerView;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryListItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心，订单查询适配器
 */
public class UserOrderQueryNewAdapter extends ListViewAdapter<UserOrderQueryListItem> {
	//共享参数
	private String goodId;
	//当前的商品信息
	private ArrayList<ShoppingCartItem> goodsData=new ArrayList<ShoppingCartItem>();
	//请求参数
	private HashMap<String, Object> paramHashMap=new HashMap<String, Object>();
	/**
	 * Only the two-argument constructor that takes a pager view sets this; otherwise it stays
	 * null. After a cancel or a confirm-receipt succeeds, it is reset to page 1 and asked to query
	 * again.
	 */
	private UserOrderPagerView userOrderPagerView;

	/**
	 * With this constructor neither the pager view nor the refresh listener is set, so a
	 * successful cancel or confirm-receipt shows its toast but does not reload the list.
	 */
	public UserOrderQueryNewAdapter(Context context) {
		super(context);
	}
	public UserOrderQueryNewAdapter(Context context, UserOrderPagerView userOrderPagerView) {
		super(context);
		this.userOrderPagerView=userOrderPagerView;
	}
	// 订单页 (UserOrderQueryFragment) 没有 UserOrderPagerView: 取消/确认收货后由它下拉刷新
	private PullToRefreshBase.OnRefreshListener2 refreshListener;
	/**
	 * Each constructor sets at most one refresh target. When both are null, the success handlers
	 * skip the reload.
	 */
	public UserOrderQueryNewAdapter(Context context, PullToRefreshBase.OnRefreshListener2 refreshListener) {
		super(context);
		this.refreshListener=refreshListener;
	}

	@Override
	public View getView(int position, View view_, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are recycled: the view lookups are done once per inflated row and kept in the tag.
		// A recycled row reuses the holder, and everything below resets or overwrites its
		// contents.
		if (view_ == null) {
			holder = new ViewHolder();
			view_ = mInflater.inflate(R.layout.user_orderquery_item02, null);
			holder.userOrderDate = (TextView) view_
					.findViewById(R.id.user_order_date);
			holder.userOrderNumber = (TextView) view_
					.findViewById(R.id.user_order_number);
			holder.userOrderPrice = (TextView) view_
					.findViewById(R.id.user_order_price);
			holder.userOrderState = (TextView) view_
					.findViewById(R.id.user_order_state);
			holder.childListView = (MyListView) view_
					.findViewById(R.id.user_order_item_listview);

			holder.btn1=(TextView) view_
					.findViewById(R.id.btn1);
			holder.btn2=(TextView) view_
					.findViewById(R.id.btn2);
			view_.setTag(holder);
		} else {
			holder = (ViewHolder) view_.getTag();
		}

		// Guards against a missing list or a null entry. Such a row is returned with whatever it
		// last showed.
		if (null != mList && null != mList.get(position)) {
			UserOrderQueryListItem item = mList.get(position);
			if (null != item) {
				// The formatted date is computed once and used both for the row header and by the
				// child adapter.
				String date = TimeUtil.formatTime(item.userOrderDate);
				final String extensionCode=item.getExtensionCode();
				holder.userOrderNumber.setText("订单号："
						+ item.userOrderNumber);
				holder.userOrderDate.setText(date);
				// The price string is turned into an int by keepString2Int before it is formatted,
				// and the result is rendered as HTML.
				holder.userOrderPrice.setText(Html.fromHtml("总价："
						+ Util.getRmb(Util.keepString2Int(item.userOrderPrice))));
				// orderType is the code the child adapter receives. 0 means unpaid or no matched
				// state, 1 unconsumed, 2 awaiting review, 3 returned, 4 finished, pending shipment
				// or expired, and 5 shipped and awaiting receipt.
				int orderType=0;
				// Clearing the label and hiding both buttons first matters because the view may be
				// recycled. Without this, a row whose state matches no case would keep the
				// previous order's label and buttons.
				holder.userOrderState.setText("");
				//默认都隐藏按钮
				holder.btn1.setVisibility(View.INVISIBLE);
				holder.btn2.setVisibility(View.INVISIBLE);
				// Utility-payment, gas-card, cat-food, scan-to-pay and auction-fee orders only get
				// a label when userOrderState is 1. Any other state leaves the label blank, both
				// buttons hidden and orderType 0.
				if("pay_phone".equals(extensionCode)||"pay_water".equals(extensionCode)
						||"pay_electricity".equals(extensionCode)||"pay_gas".equals(extensionCode)
						||"pay_zsy".equals(extensionCode)||"scan_buy".equals(extensionCode)||"pay_cat_food".equals(extensionCode)
						||"auction_handling_charge".equals(extensionCode)){
					// Scan-to-pay and auction-fee orders show no buy-again button even when
					// finished. The other codes in this group show it.
					if("scan_buy".equals(extensionCode)||"auction_handling_charge".equals(extensionCode)){
						if(item.userOrderState==1){
							holder.userOrderState.setText("交易完成");
							holder.btn1.setVisibility(View.INVISIBLE);
							holder.btn2.setVisibility(View.INVISIBLE);
							orderType=4;
						}
					}else{
						if(item.userOrderState==1){
							holder.userOrderState.setText("交易完成");
							holder.btn1.setVisibility(View.INVISIBLE);
							holder.btn2.setVisibility(View.VISIBLE);
							holder.btn2.setText("再次购买");
							orderType=4;
						}
					}
				}else{
					//商品真实订单状态
					if(item.shippingStatus==1){
						holder.userOrderState.setText("待收货");
						holder.btn1.setVisibility(View.VISIBLE);
						holder.btn2.setVisibility(View.VISIBLE);
						holder.btn1.setText("确认收货");
						holder.btn2.setText("再次购买");
						orderType=5;
					}else{
						// Example: a group_buy order with shippingStatus 0 and userOrderState 6
						// shows 待评价 with btn1 评价 and btn2 再次购买, and gets orderType 2.
						switch (item.userOrderState) {
							case 0://用户已下单，未付款
								holder.userOrderState.setText("未付款");
								holder.btn1.setVisibility(View.VISIBLE);
								holder.btn1.setText("取消");
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("付款");
								orderType=0;
								break;
							case 1://交易完成
								holder.userOrderState.setText("交易完成");
								holder.btn1.setVisibility(View.INVISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("再次购买");
								orderType=4;
								break;
							case 4://已退货
								holder.userOrderState.setText("已退货");
								holder.btn1.setVisibility(View.INVISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("再次购买");
								orderType=3;
								break;
							case 5: //用户未消费
								holder.userOrderState.setText("未消费");
								holder.btn1.setVisibility(View.INVISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("再次购买");
								orderType=1;
								break;
							case 6: //用户已消费
								holder.userOrderState.setText("待评价");
								holder.btn1.setVisibility(View.VISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn1.setText("评价");
								holder.btn2.setText("再次购买");
								orderType=2;
								break;
							case 7: //用户订单未配送
								holder.userOrderState.setText("待发货");
								holder.btn1.setVisibility(View.INVISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("再次购买");
								orderType=4;
								break;
							case 10: //用户已过期
								holder.userOrderState.setText("已过期");
								holder.btn1.setVisibility(View.INVISIBLE);
								holder.btn2.setVisibility(View.VISIBLE);
								holder.btn2.setText("再次购买");
								orderType=4;
								break;
							// Unlisted states keep the cleared label, the hidden buttons and
							// orderType 0.
							default:
								break;
						}
					}
					// These auction overrides run after the switch. auction_art loses only the
					// second button, so it can never buy again; auction_zjp loses both.
					if("auction_art".equals(extensionCode)){
						holder.btn2.setVisibility(View.INVISIBLE);
					}else if("auction_zjp".equals(extensionCode)){
						holder.btn1.setVisibility(View.INVISIBLE);
						holder.btn2.setVisibility(View.INVISIBLE);
					}
				}
				//设置按钮点击事件
				setClickListener(holder,item);
				// A new child adapter is built on every bind, carrying the row's date, orderType,
				// extensionCode, supplier item and integer total price.
				UserOrderQueryChildList02Adapter adapter=new UserOrderQueryChildList02Adapter(mContext,date,orderType,extensionCode);
				adapter.setList(item.childItemList);
				adapter.setSupplierItem(item.getEcsSuppliers());
				adapter.setGoodPrice(Util.keepString2Int(item.userOrderPrice));
				holder.childListView.setAdapter(adapter);
				// Tapping a goods line opens a detail screen chosen by extensionCode. The intent
				// extras differ per screen.
				holder.childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						Intent i = new Intent();
						// The empty branches here and for pay_zsy and pay_cat_food are
						// intentional: those order types open no detail screen on tap.
						if ("pay_phone".equals(extensionCode)||"pay_water".equals(extensionCode)
								||"pay_electricity".equals(extensionCode)||"pay_gas".equals(extensionCode))
						{// 生活缴费订单不跳转详情

						}else if("pay_zsy".equals(extensionCode)){//煤气卡维修，不跳转详情
						}else if("auction_handling_charge".equals(extensionCode)){
							i.setClass(mContext, UserOrderDiscountDetailActivity.class);
							i.putExtra("orderid", item.userOrderId);
							i.putExtra("extensionCode",extensionCode);
							mContext.startActivity(i);
						}else if ("scan_buy".equals(extensionCode)) {
							// Scan-to-pay detail is only opened when the order id is present.
							if(item.userOrderId!=null){
								i.setClass(mContext, SCodeOrderDetailActivity.class);
								i.putExtra("orderId", item.userOrderId);
								mContext.startActivity(i);
							}
						}
						else if("pay_cat_food".equals(extensionCode)){
							// 不跳转详情
						}
						else if ("group_buy".equals(extensionCode)||"auction_art".equals(extensionCode)
								||"auction_zjp".equals(extensionCode)) {
							i.setClass(mContext, UserOrderDiscountDetailActivity.class);
							i.putExtra("orderid", item.userOrderId);
							i.putExtra("extensionCode",extensionCode);
							mContext.startActivity(i);
						}else if("proxy_order".equals(extensionCode)){
							i.setClass(mContext, UserOrderDetailActivity.class);
							i.putExtra("orderid", item.userOrderId);
							i.putExtra("extensionCode",extensionCode);
							i.putExtra("extensionId", item.getExtensionId());
							i.putExtra("isCheap", false);
							i.putExtra("isFromOrder",true); 
							mContext.startActivity(i);
						}else {
							i.setClass(mContext, UserOrderDetailActivity.class);
							i.putExtra("orderid", item.userOrderId);
							i.putExtra("extensionCode",extensionCode);
							i.putExtra("isCheap", true);
							i.putExtra("isFromOrder",true); 
							mContext.startActivity(i);
						}
					}

				});
			}
		}
		return view_;
	}

	/**
	 * 设置按钮点击事件
	 * @param holder
	 * @param item 
	 */
	private void setClickListener(final ViewHolder holder,final UserOrderQueryListItem item) {
		holder.btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both click listeners dispatch on the button's displayed text. The labels set in
				// getView therefore act as commands, and renaming one there without renaming it
				// here disables that action.
				if("取消".equals(holder.btn1.getText().toString().trim())){//取消订单
					ProgressUtil.showProgressDialog(mContext, "取消订单中...");
					paramHashMap.clear();
					paramHashMap.put("uid", ZNJApplication.getInstance().uid);
					paramHashMap.put("orderid", item.getUserOrderId());
					// The shared paramHashMap is cleared first so that keys from an earlier
					// confirm-receipt request (orderId) are not sent along with the cancel.
					HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/cancel", paramHashMap, CommonResp.class, orderCancelHandler);
				}else if("评价".equals(holder.btn1.getText().toString().trim())){
					toComment(item);
				}else if("确认收货".equals(holder.btn1.getText().toString().trim())){
					toReal(item.getUserOrderId());
				}
			}
		});

		holder.btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if("付款".equals(holder.btn2.getText().toString().trim())){
					// Paying an existing order is switched off. Confirming the notice opens the
					// discount goods page for the order's first child item.
					NoticeDialogUtil.showNoticeDialog(mContext, "暂时关闭继续支付功能，如需要购买请重新下单。", "确定", true, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(mContext, DiscountGoodsDetailActivity.class);
							intent.putExtra("goodid", item.getChildItemList().get(0).getGoodid());
							mContext.startActivity(intent);
						}
					});

				}else if("再次购买".equals(holder.btn2.getText().toString().trim())){
					toBuy(item);
				}
			}
		});
	}

	/**
	 * 评价
	 * @param orderItem 所点击的订单
	 */
	protected void toComment(final UserOrderQueryListItem orderItem) {
		Intent intent=new Intent();
		String extensionCode=orderItem.getExtensionCode();
		// As in toBuy, an empty child list is treated as delisted.
		if(orderItem.getChildItemList().size()<=0){
			showToast("该商品已下架或不存在");
			return;
		}
		UserOrderQueryChildListItem item=orderItem.getChildItemList().get(0);
		
		if(StringUtil.isEmpty(item.getGoodid())){
			showToast("该商品已下架或不存在");
		}else {
			// Only an empty extensionCode, group_buy or proxy_order opens the review screen. For
			// any other code the tap does nothing.
			if(StringUtil.isEmpty(extensionCode)||"group_buy".equals(extensionCode)
					|| "proxy_order".equals(extensionCode)){
				intent.setClass(mContext, UserOrderAssessActivity.class);
				intent.putExtra("name", item.getGoodsTitle());
				intent.putExtra("price", item.getGoodsPrice());
				intent.putExtra("oldprice", item.getOldPirce());
				intent.putExtra("count", item.getGoodsCount());
				intent.putExtra("id", item.getGoodid());
				intent.putExtra("style", item.getGoodsStyle());
				intent.putExtra("imgurl", item.getImgURL());
				intent.putExtra("date", orderItem.userOrderDate);
				// ttype is sent as "group" for every order type that reaches this branch.
				intent.putExtra("ttype", "group");
				intent.putExtra("orderid", orderItem.userOrderId);
				intent.putExtra("orderSn", orderItem.userOrderNumber);
				intent.putExtra("totalPrice",orderItem.userOrderPrice);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 再次购买：生活缴费类跳转对应缴费界面，其余先检查商品，再根据商品类型请求详情
	 * @param item
	 */
	protected void toBuy(UserOrderQueryListItem item) {
		String extensionCode=item.getExtensionCode();
		
		if("pay_phone".equals(extensionCode)){
			jumpToActivity(LifeMobileRechargeActivity.class,null);
		}else if("pay_water".equals(extensionCode)){
			jumpToActivity(LifePaymentMainActivity.class,"1");
		}else if("pay_electricity".equals(extensionCode)){
			jumpToActivity(LifePaymentMainActivity.class,"2");
		}else if("pay_gas".equals(extensionCode)){
			jumpToActivity(LifePaymentMainActivity.class,"3");
		}else if("pay_zsy".equals(extensionCode)){//煤气卡维修
			jumpToActivity(LifeGasServiceActivity.class,null);
		}else if("pay_cat_food".equals(extensionCode)){
			jumpToActivity(BuyCatTicketActivity.class,null);
		}else{
			if(item.getChildItemList().size()<=0){
				showToast("该商品已下架或不存在");
				return;
			}
			UserOrderQueryChildListItem good=item.getChildItemList().get(0);
			if(StringUtil.isEmpty(good.getGoodid())){
				showToast("该商品已下架或不存在");
			}else {
				// The id is kept in a field because the detail handlers run later and read goodId
				// to build their intent. A second tap before the first reply arrives replaces the
				// id both replies will use.
				goodId=good.getGoodid();
				if("group_buy".equals(extensionCode)){
					sendDiscountRequest(goodId);
				}else if("proxy_order".equals(extensionCode)){
					// proxy_order bypasses both handlers here; CommonAdRequestUtil sends its own
					// cut-price request for the goods id.
					new CommonAdRequestUtil(mContext, false).sendCutPriceRequest(good.getGoodid());
				}else {
					sendCheapRequest(goodId);
				}
			}
		}
	}

	/**
	 * type is added as the "type" extra only when non-empty. Water, electricity and gas pass "1",
	 * "2" and "3" to the same payment screen, while null adds no extra.
	 */
	private void jumpToActivity(Class<?> cls,String type) {
		Intent  intent = new Intent(mContext,cls);
		if(!StringUtil.isEmpty(type)){
			intent.putExtra("type", type);
		}
		mContext.startActivity(intent);
	}

	/**
	 * Rebuilds goodsData from the child items as shopping-cart entries, copying name, count and
	 * price.
	 */
	private void initGoodsData(ArrayList<UserOrderQueryChildListItem> list) {
		goodsData.clear();
		for(UserOrderQueryChildListItem item:list){
			ShoppingCartItem data=new ShoppingCartItem();
			data.setGoods_name(item.getGoodsTitle());
			try {
				// A count that does not parse as an int, such as null or "" or "2件", falls back to
				// a quantity of 1.
				data.setGoods_number(Integer.parseInt(item.getGoodsCount()));
			} catch (Exception e) {
				data.setGoods_number(1);
			}
			data.setGoods_price(item.getGoodsPrice());
			goodsData.add(data);
		}
	}

	private class ViewHolder {
		public TextView userOrderDate;
		public TextView userOrderNumber;
		public TextView userOrderPrice;
		public TextView userOrderState;
		public MyListView childListView;
		public TextView btn1,btn2;
	}

	/**
	 * Handles the cancel reply. handleMessage lets the NetHandler base class run first and then
	 * closes the progress dialog opened in the click listener.
	 */
	private NetHandler orderCancelHandler = new NetHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "订单已取消", Toast.LENGTH_SHORT).show();
			// A successful cancel reloads from the first page through the pager view if there is
			// one, otherwise through the fragment's pull-down refresh.
			if(userOrderPagerView != null){
				ProgressUtil.showProgressDialog(mContext, "订单刷新中...");
				userOrderPagerView.setPageNum(1);
				userOrderPagerView.sendQueryRequest();
			}else if(refreshListener != null){
				// The listener is invoked directly with a null view rather than through an actual
				// pull gesture.
				refreshListener.onPullDownToRefresh(null);
			}
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Same flow as the cancel handler, for the confirm-receipt reply sent by toReal.
	 */
	private NetHandler orderSureHandler = new NetHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "确认收货成功", Toast.LENGTH_SHORT).show();
			if(userOrderPagerView != null){
				ProgressUtil.showProgressDialog(mContext, "订单刷新中...");
				userOrderPagerView.setPageNum(1);
				userOrderPagerView.sendQueryRequest();
			}else if(refreshListener != null){
				refreshListener.onPullDownToRefresh(null);
			}
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Reply to the group-buy stock check in sendDiscountRequest. On success it opens the discount
	 * detail for the goodId stored by toBuy.
	 */
	private NetHandler DiscountGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		public void onSuccess(Message msg) {
			Intent intent=new Intent();
			intent.setClass(mContext, DiscountGoodsDetailActivity.class);
			intent.putExtra("goodid", goodId);
			mContext.startActivity(intent);
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error 2086 only shows a toast. 5010 and 1030 still open the discount detail page, as
			// success does, and any other code shows the server message.
			if ("2086".equals(errCode)) {
				showToast("该商品库存不足或者已经下架");
			} else if ("5010".equals(errCode)||"1030".equals(errCode)) {
				Intent intent=new Intent();
				intent.setClass(mContext, DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast(errMsg);
			}
		}


	};

	/**
	 * 普通商品详情页
	 */
	private NetHandler cheapGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		public void onSuccess(Message msg) {
			// The detail page opens only when the reply is a CheapGoodsDetailResp that holds
			// detail items. A missing item shows the off-shelf toast, and any other reply object
			// is ignored.
			if (null != msg.obj && msg.obj instanceof CheapGoodsDetailResp) {
				final CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				CheapGoodsDetailItem detailItems = resp.getDetailItems();
				if (null != detailItems) {
					Intent intent=new Intent();
					intent.setClass(mContext, CheapGoodsDetailActivity.class);
					// The regular goods page reads the key "goodsid", while the discount page
					// elsewhere in this class uses "goodid".
					intent.putExtra("goodsid", goodId);
					mContext.startActivity(intent);
				} else {
					showToast("该商品库存不足或者已经下架");
				}
			}
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("2086".equals(errCode)) {
				showToast("该商品库存不足或者已经下架");
			} else if ("5010".equals(errCode)||"1035".equals(errCode)) {
				Intent intent=new Intent();
				intent.setClass(mContext, DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", goodId);
				mContext.startActivity(intent);
			} else {
				showToast(errMsg);
			}
		}
	};
	
	/**
	 * 普通商品详情请求
	 * @param goodId
	 */
	private void sendCheapRequest(String goodId) {
		// This local map shadows the shared field, so a buy-again request cannot clear or
		// overwrite the parameters of a pending cancel or confirm-receipt.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail", paramHashMap,
				CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}

	/**
	 * 团购商品请求
	 * @param goodId
	 */
	private void sendDiscountRequest(String goodId) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", goodId);
		// The check is always made for a quantity of 1 with the groupon action. The goods key here
		// is "goodsid", unlike "goodid" in sendCheapRequest.
		paramHashMap.put("goodsnum", 1);
		paramHashMap.put("action", "groupon");
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck", paramHashMap,
				CommonResp.class, DiscountGoodsDetailHandler);
	}
	
	/**
	 * 确认收货
	 * @param userOrderId
	 */
	public void toReal(final String userOrderId) {
		final NoticeCancleAndOKDialog dialog=new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		dialog.setMsg("确认收货吗？");
		dialog.getButton().setText("确认");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog is dismissed before the progress dialog is shown, so the
				// two are not on screen together.
				dialog.dismiss();
				ProgressUtil.showProgressDialog(mContext, "确认收货中...");
				paramHashMap.clear();
				// The shared map is cleared and filled with only orderId. Unlike cancel, this
				// request sends no uid.
				paramHashMap.put("orderId", userOrderId);
				HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/receiveGoods", paramHashMap, CommonResp.class, orderSureHandler);
			}
		});
	}
	
}
