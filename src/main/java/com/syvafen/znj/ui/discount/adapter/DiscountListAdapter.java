/*
 * Binds discount goods to rows showing a cover image, name, group name, current price, an optional
 * struck-through market price, an optional sold count and a horizontal strip of purchase labels.
 * getView inflates or recycles a row through a ViewHolder. It turns empty price and count strings
 * into "0" and drops the decimal part of whole-number prices. It then calls setBuyLables, which
 * clears and rebuilds the label strip from the item's buy level and label list.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

/***
 * 优惠精选列表适配器
 */
public class DiscountListAdapter extends ListViewAdapter<DiscountRecommentItem> {
	private int index = -1;

	public DiscountListAdapter(Context context, int index) {
		super(context);
		this.index = index;
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		// findViewById runs only for newly inflated rows. Recycled rows take their holder from the
		// tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.discount_list_item, null);
			holder.mImg = (ImageView) contentView
					.findViewById(R.id.discount_item_img);
			holder.mTitle = (TextView) contentView
					.findViewById(R.id.discount_item_title);
			holder.mContent = (TextView) contentView
					.findViewById(R.id.discount_item_detail);
			holder.mDistance = (TextView) contentView
					.findViewById(R.id.discount_item_distance);

			/*
			 * 价格相关
			 */
			holder.mCurrent = (TextView) contentView
					.findViewById(R.id.discount_item_current_price);
			holder.mOrginal = (TextView) contentView
					.findViewById(R.id.discount_item_original_cost);
			holder.mSoldCount = (TextView) contentView
					.findViewById(R.id.discount_item_sold_count);
			
			holder.vLine = contentView.findViewById(R.id.ll_list_item_line);
			holder.vlables = (LinearLayout) contentView.findViewById(R.id.ll_discount_list_item_lables);
			holder.vLablesLayout = contentView.findViewById(R.id.hs_discount_list_item_lables);
			// The label strip is made non-focusable and disabled so the row itself still receives
			// list item clicks.
			holder.vLablesLayout.setFocusable(false);
			holder.vLablesLayout.setEnabled(false);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null) {
			if ( mList.get(arg0)!=null) {
				DiscountRecommentItem item = mList.get(arg0);
				if (item != null) {
					holder.mTitle.setText(item.getGoodname());
					holder.mContent.setText(item.getGroupname());
					String shopPrice = item.getShopprice();
					String marketPrice = item.getMarketprice();
					String isShowmarketPrice = item.getShow_market_price();
					String show_sellnum = item.getShow_sellnum();
					String sellNum = item.getSellnum();
					// Empty strings become "0", so the parseDouble calls below get a number and
					// the sold text reads "已售0份".
					if(StringUtil.isEmpty(sellNum)){
						sellNum = "0";
					}
					if (StringUtil.isEmpty(shopPrice)) {
						shopPrice = "0";
					}
					if (StringUtil.isEmpty(marketPrice)) {
						marketPrice = "0";
					}
					
					// A whole-number price loses its decimals. "12.00" parses to 12.0, and (int)12
					// == 12.0, so "12" is shown. "12.50" fails the test and is shown as given.
					double price1 = Double.parseDouble(shopPrice);
					if((int)price1 == price1){
						shopPrice = (int)price1 + "";
					}
					
					double price2 = Double.parseDouble(marketPrice);
					if((int)price2 == price2){
						marketPrice = (int)price2 + "";
					}
					holder.mCurrent.setText( shopPrice);
					// Hidden first, because a recycled row may still show the previous item's
					// market price. INVISIBLE keeps the view's space in the layout.
					holder.mOrginal.setVisibility(View.INVISIBLE);
					//是否显示原价   1显示
					if("1".equals(isShowmarketPrice)){
						holder.mOrginal.setVisibility(View.VISIBLE);
						holder.mOrginal.setText("￥"+marketPrice);
						// The strike-through flag is ORed into the existing paint flags so the
						// others are kept.
						holder.mOrginal.getPaint().setFlags(
								holder.mOrginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}

					// Reset for the same reason as the market price: the sold count is shown only
					// when show_sellnum is "1".
					holder.mSoldCount.setVisibility(View.INVISIBLE);
					//是否显示已售数量   1显示
					if ("1".equals(show_sellnum)) {
						holder.mSoldCount.setVisibility(View.VISIBLE);
						holder.mSoldCount.setText("已售"+ sellNum+ "份");


					}
					// The cover image is loaded asynchronously with the application-wide display
					// options.
					imageLoader.displayImage(item.getCoverimg(),
							holder.mImg, ZNJApplication.getInstance().options);
					
					setBuyLables(item,holder);
				}

			}
		}

		return contentView;
	}
	
	/**
	 * 构建购买标签
	 * @param item
	 * @param holder
	 */
	private void setBuyLables(DiscountRecommentItem item, ViewHolder holder){
		// Hides the separator and strip and removes old label views, because a recycled row still
		// holds the previous item's labels.
		holder.vLine.setVisibility(View.GONE);
		holder.vLablesLayout.setVisibility(View.GONE);
		holder.vlables.removeAllViews();
		
		String lv = item.getBuyLevel();
		LogUtil.d("","","level=" + lv);
		try {
			// A level above 0 adds an "Lv" label first, so "3" gives "Lv3". A level of 0 or less
			// adds none. A level that does not parse as an integer is caught, and the purchase
			// labels below are still built.
			if(Integer.parseInt(lv) > 0){
				holder.vLablesLayout.setVisibility(View.VISIBLE);
				holder.vLine.setVisibility(View.VISIBLE);
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv" + lv);
				vLv.setTextColor(0xfff97891);
				vLv.setTextSize(10);
				vLv.setPadding(6, 0, 6, 0);
				holder.vlables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.corner_f96291);
				LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params0.setMargins(10, 0, 10, 0);
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
		}
		
		
		List<UserLableListItem> list = item.getBuyLables();
		// Any purchase label also shows the strip and separator, even when no level label was
		// added.
		if (!list.isEmpty()) {
			holder.vLablesLayout.setVisibility(View.VISIBLE);
			holder.vLine.setVisibility(View.VISIBLE);
			
		}
		
		// Each purchase label becomes its own TextView, appended after the level label with the
		// same margins.
		for (UserLableListItem loc : list) {
			TextView vLv = new TextView(mContext);
			vLv.setText(loc.name);
			vLv.setTextColor(0xff58baa0);
			vLv.setTextSize(10);
			holder.vlables.addView(vLv);
			vLv.setBackgroundResource(R.drawable.bg_good_lables);
			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params0.setMargins(10, 0, 10, 0);
			vLv.setLayoutParams(params0);
		}
	}

	private class ViewHolder {
		private ImageView mImg;
		private View mTextImageLayout;
		private TextView mTitle;
		private TextView mContent;
		private TextView mDistance;
		/**
		 * 价格相关控件
		 */
		private TextView mCurrent;
		private TextView mOrginal;
		private TextView mSoldCount;
		
		private LinearLayout vlables;
		private View vLine;
		
		private View vLablesLayout;
	}

}
