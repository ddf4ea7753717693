/*
 * Fills balance-transaction rows with the amount, its type name and a formatted time. The amount
 * is colored by whether its text carries a plus or minus sign. Rows reuse their views through a
 * ViewHolder stored in the view tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.util.TimeUtil;

public class UserInfoBalanceTradeListAdapter extends ListViewAdapter<UserInfoBalanceTradeItem> {
	private class ViewHolder {
		private View mTradeView;
		private TextView mMoney;
		private TextView mTime;
		private ImageView mIcon;
		private TextView mType;
	}

	public UserInfoBalanceTradeListAdapter(Context context) {
		super(context);
	}

	/**
	 * Only delegates to the base class; overriding it changes no behavior.
	 */
	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.userinfo_balance_trade_list_item, null);
			holder.mTradeView = contentView.findViewById(R.id.userinfo_balance_trade_zone);
			holder.mIcon = (ImageView) contentView.findViewById(R.id.userinfo_balance_trade_icon);
			holder.mMoney = (TextView) contentView.findViewById(R.id.userinfo_balance_trade_money);
			holder.mTime = (TextView) contentView.findViewById(R.id.userinfo_balance_trade_time);
			holder.mType = (TextView) contentView.findViewById(R.id.userinfo_balance_trade_type);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			final UserInfoBalanceTradeItem item = mList.get(position);
			if (item != null) {
				// This placeholder label is replaced by the item's name a few lines below, whether
				// or not that name is empty.
				holder.mType.setText("账号充值");
				holder.mIcon.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.getTprice())) {
					holder.mMoney.setText(item.getTprice()+"元");
					// The color is chosen by searching the text for "+" or "-". Text with neither
					// sign keeps whatever color the recycled view last had.
					if (item.getTprice().contains("+")) {
						holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.green_08a801_color));
					} else if(item.getTprice().contains("-")){
						holder.mMoney.setTextColor(mContext.getResources().getColor(R.color.red_color));
					}
				} else {
					holder.mMoney.setText("");
				}
				holder.mType.setText(item.getCname());
				// getCtime is passed to TimeUtil.formatPHPTime.
				holder.mTime.setText(TimeUtil.formatPHPTime(item.getCtime()));
				// The click handler is empty, so tapping a row does nothing, though the listener
				// is still attached.
				holder.mTradeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
		return contentView;
	}
}
