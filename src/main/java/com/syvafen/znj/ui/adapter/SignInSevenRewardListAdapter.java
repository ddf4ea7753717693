/*
 * Draws one row per daily rate as a horizontal bar whose width grows with that day's rate. setList
 * finds the largest rate first and keeps it in maxDevation, and getView divides each row's rate by
 * that value. So setList must run before rows are drawn for the bars to scale. Rates arrive as
 * strings and are parsed in both places.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

public class SignInSevenRewardListAdapter extends ListViewAdapter<SevenRewardChildItem> {
	/**
	 * Largest parsed dayrate in the current list, used as the denominator for bar widths; it stays
	 * 0 until a non-empty list parses fully.
	 */
	private double maxDevation = 0;
	private class ViewHolder {
		private View mLayout;
		private TextView mTimeView;
		private TextView mRateView;
	}

	public SignInSevenRewardListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setList(ArrayList<SevenRewardChildItem> list) {
		// The base class stores the list first, so rows read it even when the maximum below cannot
		// be computed.
		super.setList(list);
		if (!ListUtil.isEmpty(list)) {
			// If any dayrate fails to parse, the loop stops and maxDevation keeps its previous
			// value.
			try {
				// Starting from the first element means the maximum works even when all rates are
				// negative.
				double maxDeta = Double.parseDouble(list.get(0).dayrate);
				for (int i = 0; i < list.size(); i++) {
					double deta = Double.parseDouble(list.get(i).dayrate);
					if (Util.compareTwoDouble(deta, maxDeta) > 0) {
						maxDeta = deta;
					}
				}
				maxDevation = maxDeta;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.sign_in_seven_reward_list_item, null);
			holder.mLayout = contentView.findViewById(R.id.sign_in_seven_reward_list_progress);
			holder.mTimeView = (TextView) contentView.findViewById(R.id.sign_in_seven_reward_list_date);
			holder.mRateView = (TextView) contentView.findViewById(R.id.sign_in_seven_reward_list_rate);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The null check on the item sits outside the try, so a null entry leaves the recycled row
		// showing whatever it held before.
		if (mList != null && mList.get(position) != null) {
			SevenRewardChildItem item = mList.get(position);
			// Only the first row gets the red bar; every other row is gray, and both cases are set
			// so recycled views are repainted.
			if(position == 0){
				holder.mLayout.setBackgroundResource(R.color.red_color);
			} else {
				holder.mLayout.setBackgroundResource(R.color.gray_a0a0a0_color);
			}
			if (item != null) {
				try {
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.mLayout.getLayoutParams();
					// Width is 170dp plus the row's share of (screen width − 190dp), in proportion
					// to dayrate/max. Example: density 3, screen 1080px, max 4, rate 2 gives 510 +
					// 2 × (1080 − 570) / 4 = 765px.
					param.width = (int)(Util.dpToPixel(mContext, 170) + Double.parseDouble(item.dayrate) * (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 190)) / maxDevation);
					holder.mLayout.setLayoutParams(param);
					holder.mTimeView.setText(TimeUtil.formatTime(item.dateline));
					// The percent sign is appended to the rate after Util.keepInt formats it.
					holder.mRateView.setText(Util.keepInt(item.dayrate) + "%");
				} catch (Exception e) {
				}
			}
		}
		return contentView;
	}
}
