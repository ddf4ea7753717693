/*
 * Binds collected discount items to list rows. Each row shows the item's group image through
 * imageLoader with the application's display options, its name, the current price, the original
 * price struck through, and a 折 label worked out from the two prices. Rows are recycled through a
 * ViewHolder kept in each view's tag, so the view lookups happen once per inflated row.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

/**
 * CollectDiscountListAdapter
 *
 */
public class CollectDiscountListAdapter extends ListViewAdapter<CollectCheapItem> {

	/**
	 * CollectDiscountListAdapter
	 *
	 * @param context
	 */
	public CollectDiscountListAdapter(Context context) {
		super(context);
	}

	/**
	 * getView
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.collect_discount_list_item, null);
			holder.mNameTextView = (TextView) contentView.findViewById(R.id.collect_discount_title);
			holder.mImgView = (ImageView) contentView
					.findViewById(R.id.collect_discount_img);
			holder.mCurrentView = (TextView) contentView.findViewById(R.id.collect_discount_current_price);
			holder.mOriginalView = (TextView) contentView.findViewById(R.id.collect_discount_item_original_cost);
			holder.mRebateView = (TextView) contentView.findViewById(R.id.collect_discount_rebate);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Rows whose item is null keep whatever a recycled view last showed, since nothing is
		// reset here.
		if (mList != null && mList.get(position) != null) {
            CollectCheapItem item = mList.get(position);
			if (item != null) {
				imageLoader.displayImage(item.getGroupimage(), holder.mImgView,
						ZNJApplication.getInstance().options);
				holder.mNameTextView.setText(item.getGoodname());
			    holder.mCurrentView.setText("现价:  ¥" + item.getShopprice());
			    holder.mOriginalView.setText("原价:  ¥" + item.getMarketprice());
			    // OR-ing keeps the TextView's other paint flags; setting it again on a recycled
			    // row changes nothing.
			    holder.mOriginalView.getPaint().setFlags(holder.mOriginalView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				try {
					// The ratio times ten is the 折 figure: a current price of 45 against an
					// original of 50 gives 0.9, shown as 9折. A missing or non-numeric price throws
					// and the rebate view is then hidden.
					float current = Float.parseFloat(item.getShopprice());
					float original = Float.parseFloat(item.getMarketprice());
					String discountString = Util.keepTwo(current/ original);
					double discout = Double.parseDouble(discountString) * 10;
					// When the kept ratio parses to 1, as with equal prices, the product is
					// exactly 10.0 and the label is hidden.
					if(discout == 10.0){
						holder.mRebateView.setVisibility(View.GONE);
					}else{
						holder.mRebateView.setVisibility(View.VISIBLE);
						// Visibility is set in both branches because rows are recycled and may
						// carry the previous item's state.
						holder.mRebateView.setText(Util.keepTwo(discout) + "折");
					}
				} catch (Exception e) {
					holder.mRebateView.setVisibility(View.GONE);
				}
			}
		}
		return contentView;
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {
		public ImageView mImgView;
		public TextView mCurrentView;
		public TextView mOriginalView;
		public TextView mRebateView;
		public TextView mNameTextView;
	}

}
