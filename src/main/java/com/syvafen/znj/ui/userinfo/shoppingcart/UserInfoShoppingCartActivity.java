/*
 * Loads the user's cart from shoppingCartApp/cartlist into cartList, which CartAdapter draws and
 * totalPrice sums. Row buttons post quantity changes or deletions; their shared changeHandler does
 * not touch the list but refetches it, so cartList changes only through listHandler. Checkout
 * joins the record ids and posts them with the computed total to orderApp/ucreate. When an order
 * comes back, it opens CheapGoodsPayActivity with a copy of the cart, the order id and the total.
 */
package com.syvafen.znj.ui.userinfo.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车：列出加入购物车的精选商品，可改数量、删除，合计后"去结算"生成订单并进入支付页。
 */
public class UserInfoShoppingCartActivity extends BaseActivity {

	/** 购物车里的一项（带购物车记录id与商品id） */
	public static class CartItem extends ShoppingCartItem {
		private static final long serialVersionUID = 1L;
		/**
		 * rec_id identifies the cart record and is what update, delete and checkout send; goods_id
		 * names the product.
		 */
		@SerializedName("rec_id")
		public String rec_id;
		@SerializedName("goods_id")
		public String goods_id;
	}

	/** 购物车列表 */
	public static class CartListResp extends CommonResp {
		private static final long serialVersionUID = 1L;
		/**
		 * The reply's data array fills list directly; the initializer covers only an absent key,
		 * so an explicit null still reaches listHandler, which checks for it.
		 */
		@SerializedName("data")
		public ArrayList<CartItem> list = new ArrayList<CartItem>();
	}

	private ListView mListView;
	private TextView totalView;
	private CartAdapter mAdapter;
	/**
	 * Rewritten only by listHandler; the adapter, totals and checkout all read this same list.
	 */
	private ArrayList<CartItem> cartList = new ArrayList<CartItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here once; later refreshes come only from changeHandler after an update or
		// delete.
		sendCartListRequest();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_shoppingcart_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "购物车", null, false, true);
		mListView = (ListView) findViewById(R.id.userinfo_shoppingcart_listview);
		totalView = (TextView) findViewById(R.id.userinfo_shoppingcart_bottom_total);
	}

	@Override
	public void initAdapter() {
		mAdapter = new CartAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.userinfo_shoppingcart_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops checkout with a toast when nothing is loaded, before any dialog opens.
				if (ListUtil.isEmpty(cartList)) {
					showToast("购物车是空的");
					return;
				}
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", ZNJApplication.getInstance().uid);
				StringBuilder ids = new StringBuilder();
				for (CartItem item : cartList) {
					// Ids are joined with underscores: records 12 and 15 give "12_15".
					if (ids.length() > 0) {
						ids.append("_");
					}
					ids.append(item.rec_id);
				}
				map.put("recids", ids.toString());
				// The total is the client's own sum, sent alongside the ids.
				map.put("tprice", totalPrice());
				HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/ucreate", map, OrderInfoResp.class,
						orderHandler);
			}
		});
	}

	/**
	 * Multiplies each parsed price by its quantity and adds the results, then rounds through
	 * Util.keepTwo and parses back to a double; prices 19.9 x 2 and 5 x 1 give 44.8.
	 */
	private double totalPrice() {
		double total = 0;
		for (CartItem item : cartList) {
			try {
				// An item whose price does not parse is skipped rather than failing the whole sum.
				total += Double.parseDouble(item.getGoods_price()) * item.getGoods_number();
			} catch (Exception e) {
			}
		}
		return Double.parseDouble(Util.keepTwo(total));
	}

	private void showTotal() {
		totalView.setText("合计：" + Util.keepTwo(totalPrice()) + "元");
	}

	private void sendCartListRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/cartlist", map, CartListResp.class,
				listHandler);
	}

	private NetHandler listHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the base dispatch so the dialog closes for every outcome.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof CartListResp) {
				// Cleared and refilled in place so the adapter keeps pointing at the same list.
				cartList.clear();
				if (((CartListResp) msg.obj).list != null) {
					cartList.addAll(((CartListResp) msg.obj).list);
				}
				if (cartList.isEmpty()) {
					Toast.makeText(mContext, "购物车是空的", Toast.LENGTH_SHORT).show();
				}
				mAdapter.setList(cartList);
				showTotal();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/** 改数量、删除后重新取列表 */
	private NetHandler changeHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			// Update and delete open no dialog; the refetch opens one and listHandler closes it.
			sendCartListRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private NetHandler orderHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof OrderInfoResp) {
				OrderInfoItem orderInfoItem = ((OrderInfoResp) msg.obj).getOrderInfoItem();
				// Without an order item the screen stays put; handleMessage has already closed the
				// dialog.
				if (orderInfoItem == null) {
					return;
				}
				// Copied into an ArrayList of the base type, which putExtra takes as a
				// Serializable.
				ArrayList<ShoppingCartItem> data = new ArrayList<ShoppingCartItem>(cartList);
				Intent intent = new Intent(mContext, CheapGoodsPayActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("fromOrder", true);
				intent.putExtra("orderid", orderInfoItem.getOrder_id());
				// Recomputed from the current cartList rather than stored from the request.
				intent.putExtra("totalprice", totalPrice());
				startActivity(intent);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private void sendUpdateRequest(CartItem item, int number) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		map.put("id", item.rec_id);
		// Sends the target quantity, not a delta; the row shows the new number only after the
		// refetch.
		map.put("goods_number", number);
		HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/updatecart", map, CommonResp.class,
				changeHandler);
	}

	private void sendDeleteRequest(CartItem item) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		map.put("id", item.rec_id);
		HttpRequestUtil.sendHttpPostRequest(mContext, "shoppingCartApp/removefromcart", map, CommonResp.class,
				changeHandler);
	}

	private class CartAdapter extends ListViewAdapter<CartItem> {

		CartAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder: every bind looks the views up again and replaces the click listeners, so
			// a recycled row always acts on its current item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.userinfo_shoppingcart_item, null);
			}
			final CartItem item = mList.get(position);
			((TextView) convertView.findViewById(R.id.userinfo_shoppingcart_title)).setText(item.getGoods_name());
			((TextView) convertView.findViewById(R.id.userinfo_shoppingcart_style_text)).setText(item.getAttr_value());
			((TextView) convertView.findViewById(R.id.userinfo_shoppingcart_current_price))
					.setText(item.getGoods_price() + "元");
			((TextView) convertView.findViewById(R.id.userinfo_shoppingcart_count))
					.setText(String.valueOf(item.getGoods_number()));
			convertView.findViewById(R.id.userinfo_shoppingcart_decrease).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Quantity never drops below 1 here; removing a goods line takes the
							// delete button.
							if (item.getGoods_number() > 1) {
								sendUpdateRequest(item, item.getGoods_number() - 1);
							}
						}
					});
			convertView.findViewById(R.id.userinfo_shoppingcart_increase).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A leftnum that does not parse leaves -1, meaning no stock limit;
							// with leftnum "3" and quantity 3 the tap only shows the stock toast.
							int left = -1;
							try {
								left = Integer.parseInt(item.leftnum);
							} catch (Exception e) {
							}
							if (left >= 0 && item.getGoods_number() >= left) {
								showToast("库存不足");
								return;
							}
							sendUpdateRequest(item, item.getGoods_number() + 1);
						}
					});
			convertView.findViewById(R.id.userinfo_shoppingcart_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendDeleteRequest(item);
						}
					});
			return convertView;
		}
	}
}
