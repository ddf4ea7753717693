/*
 * Binds the user's coupon items to checkable rows and lets a tap toggle an item in or out of the
 * current selection. The running sum of selected item money is kept as a decimal string under
 * "redbagPrice" in shared preferences, and the static lists in RedBagFragment and
 * CheapGoodsPayActivity are updated in step with each toggle. A tap adds an item only while the
 * stored red-bag and coupon sums stay below the order total. A "clearRedbagChoose" flag makes the
 * next bind unselect every item and zero the sum.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

import java.math.BigDecimal;

public class BoundListAdapter extends ListViewAdapter<UserCouponItem> {

	public BoundListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view gets a holder stored as its tag, and a reused view returns
		// that holder, so the findViewById lookups run once per view.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bound_list2, null);
			holder.tvBoundDate = (TextView) convertView
					.findViewById(R.id.tv_bound_date);
			holder.tvBoundName = (TextView) convertView
					.findViewById(R.id.tv_bound_name);
			holder.tvBoundPrice = (TextView) convertView
					.findViewById(R.id.tv_bound_price);
			holder.ivSelect = (CheckBox) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserCouponItem item = mList.get(position);
		// The reset runs once, because the flag is cleared right after every item is unselected
		// and the sum is set to "0".
		if (SharedPrefsUtil.getValue(mContext, "clearRedbagChoose", false)) {
			for (UserCouponItem mItem : mList) {
				mItem.setSelect(false);
			}
			SharedPrefsUtil.putValue(mContext, "redbagPrice", "0");
			SharedPrefsUtil.putValue(mContext, "clearRedbagChoose", false);
		}
		if (item != null) {
			String beginTime = "", endTime = "";
			if (!StringUtil.isEmpty(item.getBeginTime())) {
				beginTime = TimeUtil.formatTimeByPoint(item.getBeginTime());
			}

			if (!StringUtil.isEmpty(item.getEndTime())) {
				endTime = TimeUtil.formatTimeByPoint(item.getEndTime());
			}
			holder.tvBoundDate.setText(beginTime + "-" + endTime);
		}

		holder.tvBoundName.setText(item.getName());
		BigDecimal money = new BigDecimal(item.getMoney());
		holder.tvBoundPrice.setText(StringUtil.num2Wan(money));
		holder.ivSelect.setChecked(item.isSelect());
		
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// All three keys must hold decimal strings, since BigDecimal rejects the empty
				// default with NumberFormatException.
				BigDecimal redbagPrice = new BigDecimal(
						SharedPrefsUtil.getValue(mContext, "redbagPrice", ""));
				BigDecimal cunponPrice = new BigDecimal(
						SharedPrefsUtil.getValue(mContext, "cunponPrice", ""));
				BigDecimal totalPrice = new BigDecimal(
						SharedPrefsUtil.getValue(mContext, "totalPrice", ""));
				// 所选优惠金额是否满足订单金额
				BigDecimal resultPrice = redbagPrice.add(cunponPrice);
				BigDecimal resultPrice2 = resultPrice.subtract(totalPrice);

				if (item.isSelect()) {
					// 清除选择
					item.setSelect(false);

					RedBagFragment.mPosition1 = -1;
					if (RedBagFragment.redBagList.contains(position + "")) {
						RedBagFragment.redBagList.remove(position + "");
					}
					// 现在的红包总金额 减 点击的红包金额
					String lastPrice = SharedPrefsUtil.getValue(mContext,
							"redbagPrice", "");
					BigDecimal num = new BigDecimal(lastPrice);
					BigDecimal num2 = new BigDecimal(item.getMoney());
					BigDecimal result = num.subtract(num2);
					SharedPrefsUtil.putValue(mContext, "redbagPrice",
							result.toString());
					// The removed item is the same object that was added to selectBouns on
					// selection, so the removal matches it.
					CheapGoodsPayActivity.selectBouns.remove(item);
				} else {
					// A negative difference prints with a leading '-', which sorts before "0", so
					// only a combined sum below the total allows selection. With red bags 30,
					// coupons 20 and total 100 the difference is -50 and the item is added; 60, 40
					// and 100 give "0" and the toast. The sums tested do not include this item's
					// own money.
					if (resultPrice2.toString().compareTo("0") < 0) {

						// 选中该优惠
						item.setSelect(true);
						RedBagFragment.mPosition1 = position;
						RedBagFragment.redBagList.add(position + "");
						String lastPrice = SharedPrefsUtil.getValue(mContext,
								"redbagPrice", "");
						BigDecimal num = new BigDecimal(lastPrice);
						BigDecimal num2 = new BigDecimal(item.getMoney());
						BigDecimal result = num.add(num2);
						SharedPrefsUtil.putValue(mContext, "redbagPrice",
								result.toString());
						CheapGoodsPayActivity.selectBouns.add(item);
					} else {
						Toast.makeText(mContext, "优惠金额已满", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Redraws every row so each checkbox follows the isSelect flags changed above.
				notifyDataSetChanged();
			}});
		return convertView;
	}

	// 优惠券
	class ViewHolder {
		TextView tvBoundDate;
		TextView tvBoundName;
		TextView tvBoundPrice;
		CheckBox ivSelect;
	}
}
