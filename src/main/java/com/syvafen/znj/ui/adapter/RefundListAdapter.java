package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 退款记录列表: 银行, 卡号, 金额, 时间, 状态
 */
public class RefundListAdapter extends ListViewAdapter<RefundItem> {

	public RefundListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.refund_list_item, null);
			holder.mBankView = (TextView) convertView.findViewById(R.id.refund_list_item_bank);
			holder.mMoneyView = (TextView) convertView.findViewById(R.id.refund_list_item_money);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.refund_list_item_time);
			holder.mStatusView = (TextView) convertView.findViewById(R.id.refund_list_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RefundItem item = mList.get(position);
		if (item != null) {
			holder.mBankView.setText(Util.checkNull(item.bankitem) + " " + Util.getCardNumStartAndEnd(item.banknum));
			holder.mMoneyView.setText(Util.checkNull(item.usermoney) + "元");
			holder.mTimeView.setText(TimeUtil.formatPHPTime(item.dateline));
			// 状态: 0 处理中, 1 申请失败, 2 退款成功
			if ("0".equals(item.status)) {
				holder.mStatusView.setText("处理中");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.money_status_doing));
			} else if ("1".equals(item.status)) {
				holder.mStatusView.setText("申请失败");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.money_status_fail));
			} else if ("2".equals(item.status)) {
				holder.mStatusView.setText("退款成功");
				holder.mStatusView.setTextColor(mContext.getResources().getColor(R.color.money_status_ok));
			} else {
				holder.mStatusView.setText("");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mBankView;
		TextView mMoneyView;
		TextView mTimeView;
		TextView mStatusView;
	}
}
