/*
 * Fills one list row for each payment method on the balance recharge screen. Each OrderTypeItem
 * gives the row's name, an icon chosen from its numeric pay_id and the checked state of its
 * checkbox. Rows are recycled through a ViewHolder kept in the view's tag, so every field is set
 * again on each call. The divider below the row is hidden only on the last row.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.OrderTypeItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;

public class UserBalanceRechargeTypeAdapter extends
		ListViewAdapter<OrderTypeItem> {

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvTypeName;

		ImageView ivType;

		CheckBox cbType;

		View viewLinear;
	}

	public UserBalanceRechargeTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_balance_recharge_type, null);
			holder.tvTypeName = (TextView) convertView
					.findViewById(R.id.tv_recharge_type_name);
			holder.ivType = (ImageView) convertView
					.findViewById(R.id.iv_recharge_type);
			holder.cbType = (CheckBox) convertView
					.findViewById(R.id.cb_recharge_type);
			holder.viewLinear = convertView.findViewById(R.id.view_liner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderTypeItem item = mList.get(position);
		if (item != null) {
			holder.tvTypeName.setText(item.getPay_name());
			// -1 means "no icon". For an unmatched or empty pay_id the ImageView shows the
			// layout's default image.
			int resourceId = -1;
			// Example: pay_id "8" sets the Alipay icon, while "5" matches no case, keeps -1 and
			// falls through to znj_default_image below.
			if (!StringUtil.isEmpty(item.getPay_id())) {
				int id = Integer.parseInt(item.getPay_id());
				switch (id) {
				case 3:// 银联
					resourceId = R.drawable.ysh_balance_pay_way_yinlian;
					break;
				case 8:// 阿里
					resourceId = R.drawable.ysh_balance_pay_way_zhifubao;
					break;
				case 9:// PA
					resourceId = R.drawable.ysh_balance_pay_way_pa;
					break;
				case 7:// CCB
					resourceId = R.drawable.ysh_balance_pay_way_ccb;
					break;
				case 11:// 微信
					resourceId = R.drawable.ysh_balance_pay_way_weixin;
					break;
				case 13:// PA_E
					resourceId = R.drawable.ysh_balance_pay_way_pae;
					break;
				}
			}
			// The divider is hidden on the last row and shown on all others; both branches are
			// needed because a recycled row may come from either position.
			if(position == mList.size() -1){
				holder.viewLinear.setVisibility(View.GONE);
			}else{
				holder.viewLinear.setVisibility(View.VISIBLE);
			}
			// Both branches set an image so a recycled row never keeps the previous row's icon.
			if (resourceId != -1) {
				holder.ivType.setImageResource(resourceId);
			} else {
				holder.ivType.setImageResource(R.drawable.znj_default_image);
			}
			// The checkbox mirrors the item's model state; the adapter itself never changes
			// isChecked.
			if(item.isChecked()){
				holder.cbType.setChecked(true);
			}else{
				holder.cbType.setChecked(false);
			}
		}
		return convertView;
	}
}
