/*
 * List adapter for the goods rows of one order; a tap on a row can open that item's detail page.
 * On a tap, getView's click listeners record the row's goodid and route by extensionCode:
 * "proxy_order" posts to auctionApp/detail, "auction_art" opens AuctionDetailInfoActivity at once,
 * and any other code posts to the cheap or discount endpoint, chosen by isCheap. Each request
 * shows a progress dialog and passes a Handler to HttpRequestUtil. That Handler closes the dialog,
 * reads the parsed response and starts the matching detail activity with the stored goodId.
 * setExtensionCode must be called before any tap, or routing falls back to isCheap.
 */
package com.syvafen.znj.ui.userinfo.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.auction.AuctionDetailInfoActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;

/**
 * 订单详情Adapter
 * @Package com.syvafen.znj.ui.userinfo.order.adapter
 * @ClassName: UserOrderDetailAdapter
 */
@SuppressLint("HandlerLeak")
public class UserOrderDetailAdapter extends ListViewAdapter<UserOrderQueryChildListItem>
{
	/**
	 * Chooses between the cheap and discount detail endpoints, but only when extensionCode is
	 * neither "proxy_order" nor "auction_art".
	 */
	private boolean isCheap = true;
	/**
	 * Set on each click and read later, when the response arrives. Each request shows a blocking
	 * progress dialog, so no second tap can change it before the reply returns.
	 */
	private String goodId;
	/**
	 * Marks the order's type and is compared against literal codes on every tap.
	 */
	private String extensionCode;
	/**
	 * Forwarded as the "goodsId" extra, in place of the row's own goodid.
	 */
	private String extensionId;

	/**
	 * isCheap is fixed here for the adapter's lifetime, because no setter changes it.
	 */
	public UserOrderDetailAdapter(Context context, boolean isCheap)
	{
		super(context);
		this.isCheap = isCheap;
	}
	
	/**
	 * A null code falls through to the isCheap routing. extensionId is used only for "auction_art".
	 */
	public void setExtensionCode(String extensionCode, String extensionId) {
		this.extensionCode = extensionCode;
		this.extensionId = extensionId;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows, so the list view asks for no views instead of throwing.
		return (mList != null ? mList.size() : 0);
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2)
	{
		// Holder pattern: views are looked up once when a row is inflated and then reused through
		// the tag on recycled rows.
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout params come from the list and not from
			// the XML.
			convertView = mInflater.inflate(R.layout.user_orderdetail_item, null);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsNameLayout = convertView.findViewById(R.id.goods_name_layout);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_total_price);
			holder.postage = (TextView) convertView.findViewById(R.id.postage);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count);
			holder.goodsPicture = (ImageView) convertView.findViewById(R.id.goods_picture);
			holder.dividerView = convertView.findViewById(R.id.znj_divider_view);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.get(arg0) != null)
		{
			final UserOrderQueryChildListItem item = mList.get(arg0);
			if (item != null)
			{
				holder.goodsName.setText(item.getGoodsTitle());
				// The price is shown with a "￥" prefix and no formatting, so the text is whatever
				// getGoodsPrice returns.
				holder.goodsPrice.setText("￥" + item.getGoodsPrice());
				holder.goodsCount.setText(item.getGoodsCount());
				// Example: with 3 rows, position 2 hides its divider and positions 0 and 1 show
				// it. The else branch is needed because a recycled view may still have its divider
				// hidden.
				int count = getCount();//数据条数
				imageLoader.displayImage(item.getImgURL(), holder.goodsPicture,
						ZNJApplication.getInstance().options);
				if(arg0==(count-1)){//为最后一条数据就隐藏分割线
					holder.dividerView.setVisibility(View.GONE);
				}else{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				// Like the name row below, the picture opens the auction detail for "auction_art".
				holder.goodsPicture.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						// A missing goodid stops here with a toast, so no request is sent with an
						// empty id.
						if (StringUtil.isEmpty(item.getGoodid()))
						{
							showToast("商品已下架或不存在");
							return;
						}
						goodId = item.getGoodid();
						if ("proxy_order".equals(extensionCode)) {
							//竞拍订单
							sendCutPriceRequest();
						} else if ("auction_art".equals(extensionCode)) {
							//艺术品竞拍订单
							Intent aintent = new Intent(mContext, AuctionDetailInfoActivity.class);
							aintent.putExtra("goodsId", extensionId);
							mContext.startActivity(aintent);
						} else {
							if (isCheap)
							{
								// 调用精选优购接口
								sendCheapRequest();
							}
							else
							{
								// 调用惠特价接口
								sendDiscountRequest();
							}
						}
					}
				});
				// Same routing as the picture listener, so a change to one branch must be copied
				// into both.
				holder.goodsNameLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (StringUtil.isEmpty(item.getGoodid()))
						{
							showToast("商品已下架或不存在");
							return;
						}
						goodId = item.getGoodid();
						if ("proxy_order".equals(extensionCode)) {
							//竞拍订单
							sendCutPriceRequest();
						} else if ("auction_art".equals(extensionCode)) {
							//艺术品竞拍订单
							Intent aintent = new Intent(mContext, AuctionDetailInfoActivity.class);
							aintent.putExtra("goodsId", extensionId);		//艺术品竞拍订单添加 goodsId
							mContext.startActivity(aintent);
						}else{
							if (isCheap)
							{
								// 调用精选优购接口
								sendCheapRequest();
							}
							else
							{
								// 调用惠特价接口
								sendDiscountRequest();
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	/** 精品优购 **/
	private Handler cheapGoodsDetailHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The dialog is closed before the switch, so it closes for every message code,
			// including codes that match no case.
			super.handleMessage(msg);

			// 隐藏进度条
			ProgressUtil.dismissProgressDialog();
			// 根据返回的数据,展示相应的数据
			switch (msg.what)
			{
			// HttpRequestUtil's message codes: -1 and 500 show error strings, 1000 carries the
			// parsed response in obj, and 2000 shows a timeout string.
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null)
				{
					// The cast assumes obj is a CommonResp subclass, which holds for the
					// CheapGoodsDetailResp class passed in sendCheapRequest.
					String errCode = ((CommonResp) msg.obj).getError();
					String errMsg = ((CommonResp) msg.obj).getMsg();
					// Only "200" can lead to navigation; "2086" shows the out-of-stock text, and
					// any other code shows the server's msg.
					if ("200".equals(errCode))
					{
						if (msg.obj instanceof CheapGoodsDetailResp)
						{
							CheapGoodsDetailResp cheapGoodsDetailResp = (CheapGoodsDetailResp) msg.obj;
							CheapGoodsDetailItem item = cheapGoodsDetailResp.getDetailItems();
							// A success reply with no detail item is treated as sold out, so no
							// detail screen opens.
							if (item == null)
							{
								showToast("该商品库存不足或者已经下架");
								return;
							}
							// 跳转到精品优购的详情界面
							Intent intent = new Intent();
							intent.setClass(mContext, CheapGoodsDetailActivity.class);
							// The extra key here is "goodsid", while the discount and cut-price
							// screens use "goodid"; each key has to match what its target activity
							// reads.
							intent.putExtra("goodsid", goodId);
							mContext.startActivity(intent);
						}
						else
						{
							showToast("该商品库存不足或者已经下架");
						}
					}
					else if ("2086".equals(errCode))
					{
						showToast("该商品库存不足或者已经下架");
					}
					else
					{
						showToast(errMsg);
					}

				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/** 惠特价 **/
	private Handler DiscountGoodsDetailHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// 隐藏进度条
			ProgressUtil.dismissProgressDialog();
			// 根据返回的数据,展示相应的数据
			switch (msg.what)
			{
			// Same flow as cheapGoodsDetailHandler, except that toasts go through showToast and
			// the timeout uses network_connect_timeout.
			case -1:
				showToast(R.string.system_error);
				break;
			case 500:
				showToast(R.string.network_error);
				break;
			case 1000:
				if (msg.obj != null)
				{
					String errCode = ((CommonResp) msg.obj).getError();
					String errMsg = ((CommonResp) msg.obj).getMsg();

					if ("200".equals(errCode))
					{
						// The discount endpoint is also parsed as CheapGoodsDetailResp (see
						// sendDiscountRequest), so the same type check and getDetailItems apply.
						if (msg.obj instanceof CheapGoodsDetailResp)
						{
							CheapGoodsDetailResp discountGoodsDetailResp = (CheapGoodsDetailResp) msg.obj;
							CheapGoodsDetailItem item = discountGoodsDetailResp.getDetailItems();
							if (item == null)
							{
								showToast("该商品库存不足或者已经下架");
								return;
							}

							Intent intent = new Intent();
							intent.setClass(mContext, DiscountGoodsDetailActivity.class);
							intent.putExtra("goodid", goodId);
							mContext.startActivity(intent);
						}
						else
						{
							showToast("该商品库存不足或者已经下架");
						}

					}
					else if ("2086".equals(errCode))
					{
						showToast("该商品库存不足或者已经下架");
					}
					else
					{
						showToast(errMsg);
					}

				}
				break;
			case 2000:
				showToast(R.string.network_connect_timeout);
				break;
			}
		}
	};

	/** 跳转到精选优购详情页面 **/
	private void sendCheapRequest()
	{
		// 显示进度条
		ProgressUtil.showProgressDialog(mContext, "正在加载,请稍后...", false);

		// 设置提交到服务器的数据,并且设置解析后返回的数据的集合类型(及其所在的位置)
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		// The request sends both the tapped row's goodid and the logged-in uid taken from the
		// application singleton.
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// The reply is parsed into CheapGoodsDetailResp and delivered to cheapGoodsDetailHandler,
		// which dismisses the dialog.
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail",
				paramHashMap, CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}

	/** 跳转到惠特价详情页面 **/
	private void sendDiscountRequest()
	{
		// 显示进度条
		ProgressUtil.showProgressDialog(mContext, "正在加载,请稍后...", false);

		// 设置提交到服务器的数据,并且设置解析后返回的数据的集合类型(及其所在的位置)
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		// The progress dialog shown above is dismissed by the handler.
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Posts to benefitGoodApp/detail, and the reply goes to DiscountGoodsDetailHandler.
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail",
				paramHashMap, CheapGoodsDetailResp.class, DiscountGoodsDetailHandler);
	}
	
	/** 竞拍订单 **/
	private Handler mCutPriceDetailHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// 隐藏进度条
			ProgressUtil.dismissProgressDialog();
			// 根据返回的数据,展示相应的数据
			switch (msg.what)
			{
			case -1:
				showToast(R.string.system_error);
				break;
			case 500:
				showToast(R.string.network_error);
				break;
			case 1000:
				if (msg.obj != null)
				{
					String errCode = ((CommonResp) msg.obj).getError();
					String errMsg = ((CommonResp) msg.obj).getMsg();
					// Here the sold-out code is "4086", not the "2086" checked by the other two
					// handlers.
					if ("200".equals(errCode))
					{
						// The response class must be CutPriceDetailResp, the class passed in
						// sendCutPriceRequest, or the sold-out toast is shown.
						if (msg.obj instanceof CutPriceDetailResp)
						{
							CutPriceDetailResp cheapGoodsDetailResp = (CutPriceDetailResp) msg.obj;
							CutPriceItem item = cheapGoodsDetailResp.getItem();
							if (item == null)
							{
								showToast("该商品库存不足或者已经下架");
								return;
							}
							// 跳转到看价还价的详情界面
							Intent intent = new Intent();
							intent.setClass(mContext, CutPriceDetailActivity.class);
							intent.putExtra("goodid", goodId);
							mContext.startActivity(intent);
						}
						else
						{
							showToast("该商品库存不足或者已经下架");
						}
					}
					else if ("4086".equals(errCode))
					{
						showToast("该商品库存不足或者已经下架");
					}
					else
					{
						showToast(errMsg);
					}
				}
				break;
			case 2000:
				showToast(R.string.network_timeout);
				break;
			}
		}
	};
	/** 跳转到竞拍订单详情页面 **/
	private void sendCutPriceRequest()
	{
		// 显示进度条
		ProgressUtil.showProgressDialog(mContext, "正在加载,请稍后...", false);

		// 设置提交到服务器的数据,并且设置解析后返回的数据的集合类型(及其所在的位置)
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Used only for "proxy_order" rows; the reply goes to mCutPriceDetailHandler, which opens
		// CutPriceDetailActivity.
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail",
				paramHashMap, CutPriceDetailResp.class, mCutPriceDetailHandler);
	}

	/**
	 * Holds the row's views once they are found, so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		public TextView goodsName;
		public View goodsNameLayout;
		public TextView goodsPrice;
		public TextView postage;
		public TextView goodsCount;
		public ImageView goodsPicture;
		public View dividerView;
	}
}
