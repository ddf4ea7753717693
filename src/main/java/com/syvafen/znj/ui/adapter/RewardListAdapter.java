/*
 * Binds one reward record to each list row, showing its name, time and amount. getView reuses a
 * recycled row and its cached holder, then fills the three text views from the RewardItem at that
 * position, and skips filling when that item is null.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 我的签到奖励列表: 奖励名称, 时间, 金额
 */
public class RewardListAdapter extends ListViewAdapter<RewardItem> {

	public RewardListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.reward_list_item, null);
			holder.mNameView = (TextView) convertView.findViewById(R.id.reward_list_item_name);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.reward_list_item_time);
			holder.mMoneyView = (TextView) convertView.findViewById(R.id.reward_list_item_money);
			// The holder rides in the row's tag, so a recycled row gets its three views back
			// without looking them up again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RewardItem item = mList.get(position);
		if (item != null) {
			holder.mNameView.setText(Util.checkNull(item.getCname()));
			holder.mTimeView.setText(TimeUtil.formatPHPTime(item.getCtime()));
			// The 元 suffix is added only to a non-empty price, so "5" shows "5元", while null or ""
			// shows blank text.
			holder.mMoneyView.setText(TextUtils.isEmpty(item.getTprice()) ? "" : item.getTprice() + "元");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mNameView;
		TextView mTimeView;
		TextView mMoneyView;
	}
}
