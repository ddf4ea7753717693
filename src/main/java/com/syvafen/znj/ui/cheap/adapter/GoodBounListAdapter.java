/*
 * Renders coupon rows, each showing the amount formatted by StringUtil.num2Wan, the coupon name
 * and a validity date range. The look of every row is set by bounsType, one value for the whole
 * list that the caller sets. Type 3 shows grey images and the use time with "已使用". Types 2 and 5
 * show the red background, the clock icon and grey-coloured time text. Type 4 shows grey images.
 * Any other value leaves the backgrounds of a reused row as they were. The list is supplied
 * through setList and is read directly by getCount and getView.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 抵用券列表适配器
 * 
 */
public class GoodBounListAdapter extends BaseAdapter {

	private View.OnClickListener listener;
	private List<UserCouponItem> list;
	private Context context;
	/**
	 * Applies to every row. It must be set before the list is shown and followed by
	 * notifyDataSetChanged if it changes.
	 */
	private int bounsType;
	private double totalPrice;

	boolean isShowSelect;

	public GoodBounListAdapter(Context context) {
		this.context = context;
	}

	public GoodBounListAdapter(Context context, boolean isShowSelect) {
		this.context = context;
		this.isShowSelect = isShowSelect;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getView is never asked for a position in that case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The adapter gives out no items or ids; callers must read the item from their own list at
		// the clicked position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.good_boun_list_item, null);
			hold.vMoney = (TextView) convertView
					.findViewById(R.id.tv_good_coupon_item_money);
			hold.vName = (TextView) convertView
					.findViewById(R.id.tv_good_coupon_item_place1);
			hold.vTime = (TextView) convertView
					.findViewById(R.id.tv_good_coupon_item_time);
			hold.rl_bound_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bound_bg);
			hold.iv_bound = (ImageView) convertView.findViewById(R.id.iv_bound);
			hold.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final UserCouponItem item = list.get(position);

		final BigDecimal money = new BigDecimal(item.getMoney());

		String endTime = "";
		String startTime = "";
		String useTime = "";
		hold.vMoney.setText(StringUtil.num2Wan(money));
		hold.vName.setText(item.getName());
		// Each missing date stays an empty string. For example, no begin time with an end time
		// shows "-" followed by the end date.
		if (!StringUtil.isEmpty(item.getEndTime())) {
			endTime = TimeUtil.formatTimeByPoint(item.getEndTime());
		}
		if (!StringUtil.isEmpty(item.getBeginTime())) {
			startTime = TimeUtil.formatTimeByPoint(item.getBeginTime());
		}
		if (!StringUtil.isEmpty(item.getUseTime())) {
			useTime = TimeUtil.formatTimeByPoint(item.getUseTime());
		}

		hold.vTime.setText(startTime + "--" + endTime);

		// For used coupons the date range is replaced by the use time, so an empty use time shows
		// only "已使用".
		if (bounsType == 3) {
			hold.vTime.setText(useTime + "已使用");
			ImageUtil.setBackgroundDrawable(context, hold.rl_bound_bg,
					R.drawable.greybag_bg);
			ImageUtil.setBackgroundDrawable(context, hold.iv_bound,
					R.drawable.grey_bound);
		} else {
			hold.vTime.setText(startTime + "-"
					+ endTime);
			// 未使用
			if (2 == bounsType) {
				ImageUtil.setBackgroundDrawable(context, hold.rl_bound_bg,
						R.drawable.redbag_bg);
				hold.iv_clock.setImageResource(R.drawable.icon_coupon_clock);
				hold.vTime.setTextColor(0xff878787);
				ImageUtil.setBackgroundDrawable(context, hold.iv_bound,
						R.drawable.icon_bound_normal);
			} else if (5 == bounsType) {
				ImageUtil.setBackgroundDrawable(context, hold.rl_bound_bg,
						R.drawable.redbag_bg);
				ImageUtil.setBackgroundDrawable(context, hold.iv_bound,
						R.drawable.icon_bound_normal);
				hold.iv_clock.setImageResource(R.drawable.icon_coupon_clock);
				hold.vTime.setTextColor(0xff878787);
				// 已过期
			} else if (4 == bounsType) {
				ImageUtil.setBackgroundDrawable(context, hold.rl_bound_bg,
						R.drawable.greybag_bg);
				ImageUtil.setBackgroundDrawable(context, hold.iv_bound,
						R.drawable.grey_bound);
			}
		}
		return convertView;
	}

	/**
	 * Only the reference is stored, and nothing is redrawn; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setList(List<UserCouponItem> bouns) {
		list = bouns;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setBounsType(int bounsType) {
		this.bounsType = bounsType;
	}

	public void setTotalMoney(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	class ViewHold {
		TextView vMoney;
		TextView vName;
		TextView vTime;
		ImageView vOverdue;
		ImageView vSelect;

		LinearLayout vMoneyLayout;

		RelativeLayout rl_bound_bg;
		ImageView iv_bound;
		ImageView iv_clock;

	}
}
