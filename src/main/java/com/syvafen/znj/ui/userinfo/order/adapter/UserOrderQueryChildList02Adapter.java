/*
 * Adapter for the goods rows of one order, with a layout of its own for scan-to-pay orders. When
 * extensionCode is "scan_buy", the title is built from the supplier name given by setSupplierItem
 * and the price from setGoodPrice, so both setters must be called before the list draws. Other
 * orders take title and price from each row item. Views are cached in ViewHolder through the row's
 * tag.
 */
package com.syvafen.znj.ui.userinfo.order.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.ui.userinfo.order.UserSuppliersItem;
import com.syvafen.znj.util.Util;

/**
 * 子列表Adapter 扫二维码支付订单列表
 * @Package com.syvafen.znj.ui.userinfo.order.adapter
 * @ClassName: UserOrderQueryChildList02Adapter
 */
public class UserOrderQueryChildList02Adapter extends ListViewAdapter<UserOrderQueryChildListItem> {

	private String date = "";
	private int states = 0;
	/**
	 * Fixed at construction and compared with "scan_buy" on every getView call.
	 */
	private String extensionCode = "";
	/**
	 * Price text shown as given on scan_buy rows, with no currency formatting.
	 */
	private String goodPrice;
	/**
	 * Stays null until setSupplierItem is called; while it is null, scan_buy rows get no title or
	 * price.
	 */
	private UserSuppliersItem supplierItem = null;

	public UserOrderQueryChildList02Adapter(Context context, String date, int states, String extensionCode) {
		super(context);
		this.states = states;
		this.date = date;
		this.extensionCode = extensionCode;
	}

	// 商户信息,用于显示
	public void setSupplierItem(UserSuppliersItem supplierItem) {
		this.supplierItem = supplierItem;
	}


	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.user_orderquery_childitem02, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.order_goods_img);
			holder.goodsTitle = (TextView) convertView.findViewById(R.id.order_goods_title);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.order_goods_price);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.order_goods_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.get(arg0) != null) {
			UserOrderQueryChildListItem item = mList.get(arg0);
			if (item != null) {
				imageLoader.displayImage(item.getImgURL(), holder.mImageView,
						ZNJApplication.getInstance().options);
				// For scan_buy rows the title is "扫码支付订单-" plus the supplier name, with
				// Util.checkNull applied to the name.
				if("scan_buy".equals(extensionCode)){
					// When supplierItem is null, both views are left untouched, so a recycled row
					// keeps the previous row's title and price.
					if(supplierItem != null){
						holder.goodsTitle.setText("扫码支付订单-" + Util.checkNull(supplierItem.getSuppliersName()));
						holder.goodsPrice.setText(goodPrice);
					}
				}else{
					holder.goodsTitle.setText(item.goodsTitle);
					// The price string goes through Util.keepString2Int and then Util.getRmb, and
					// the result is rendered as HTML by Html.fromHtml.
					holder.goodsPrice.setText(Html.fromHtml(Util.getRmb(Util.keepString2Int(item.goodsPrice))));
				}
				// The count is set in both branches, so it always comes from the row item.
				holder.goodsCount.setText(item.goodsCount);
			}
		}
		return convertView;

	}

	/**
	 * Holds the views found once at inflation; only four of its fields are assigned in getView.
	 */
	public class ViewHolder {
		// 商品图标
		public ImageView mImageView;
		// 商品标题
		public TextView goodsTitle;
		// 商品款式
		public TextView goodsStyle;
		// 商品价格
		public TextView goodsPrice;
		// 商品数量
		public TextView goodsCount;

	}
}
