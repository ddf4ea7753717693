/*
 * Binds favourited product entries to list rows: image, name, current price, and the market price
 * shown struck through. Row views are reused through a ViewHolder stored in the view tag. The
 * image is loaded by the inherited imageLoader with the application's display options.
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

/**
 * CollectCheapListAdapter 收藏-精选商品
 *
 */
public class CollectCheapListAdapter extends ListViewAdapter<CollectCheapItem> {

	/**
	 * CollectCheapListAdapter
	 *
	 * @param context
	 */
	public CollectCheapListAdapter(Context context) {
		super(context);
	}

	/**
	 * getView
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and cached only for new rows; recycled rows reuse the holder.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.collect_cheap_list_item, null);
			holder.mNameTextView = (TextView) contentView.findViewById(R.id.collect_cheap_title);
			holder.mImgView = (ImageView) contentView.findViewById(R.id.collect_cheap_img);
			holder.mCurrentView = (TextView) contentView.findViewById(R.id.collect_cheap_current_price);
			holder.mOriginalView = (TextView) contentView.findViewById(R.id.collect_cheap_original_cost);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// A null list or a null entry skips binding, so a recycled row keeps its previous content.
		if (mList != null && mList.get(position) != null) {
			CollectCheapItem item = mList.get(position);
			imageLoader.displayImage(item.getGroupimage(), holder.mImgView,
					ZNJApplication.getInstance().options);
			holder.mNameTextView.setText(item.getGoodname());
			// Prices are shown as the item getters return them, with a ¥ prefix and no formatting.
			holder.mCurrentView.setText("¥" + item.getShopprice());
			holder.mOriginalView.setText("¥" + item.getMarketprice());
			// ORing the strike-through flag into the existing paint flags keeps the other flags,
			// and setting it again on a reused row changes nothing.
			holder.mOriginalView.getPaint().setFlags(holder.mOriginalView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
		public TextView mNameTextView;
	}

}
