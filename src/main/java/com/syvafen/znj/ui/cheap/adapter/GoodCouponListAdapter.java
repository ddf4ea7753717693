/*
 * Binds a list of UserCouponItem records to rows built from good_coupon_list_item, filling in the
 * amount, the threshold, the name, the date range and the scope text. Each row's child views are
 * found once and kept in a ViewHold stored as the row's tag, so recycled rows are simply rebound
 * by setItem. The appearance depends on the adapter-wide couponType set through setType: 1 or 2
 * gives each coupon type its own background and accent color, and any other value gives a grey
 * style. Value 3 also swaps the date range for the use time.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.math.BigDecimal;
import java.util.List;

public class GoodCouponListAdapter extends BaseAdapter {
	private List<UserCouponItem> list;
	private Context context;
	private View.OnClickListener listener;
	/**
	 * Read on every bind. 1 or 2 selects the colored style, and any other value, including the
	 * default 0, selects the grey style.
	 */
	private int couponType;
    private boolean isShowSelect;
    private ViewHold lastHold;
	
	public GoodCouponListAdapter(Context context) {
		this.context = context;
	} 
	
	public GoodCouponListAdapter(Context context,boolean isShowSelect) {
		this.context = context;
		this.isShowSelect = isShowSelect;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, so getView, and with it list.get in setItem, is not reached
		// before setList supplies data.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the boxed position, not the coupon, so callers get the record through the
		// list they passed to setList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Clears lastHold only when the flag is true. Passing false leaves it as it was.
	 */
	public void setViewHodlerFlag(boolean clear_viewholder_flag)
	{
	if (clear_viewholder_flag)
	lastHold=null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView causes inflation and a new holder. Both branches call setItem
		// with the current position, so a recycled row never keeps the previous item's text.
		if (null == convertView) {
			ViewHold hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.good_coupon_list_item, null);
			
			hold.vBg = (LinearLayout) convertView.findViewById(R.id.ll_good_coupon_bg);
			hold.vMoney = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_money);
			hold.vcondition = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_condition);
			hold.vPlace1 = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_place1);
			hold.vTime = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_time);
			hold.vPlace2 = (TextView) convertView.findViewById(R.id.tv_good_coupon_item_place2);
			hold.tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
			hold.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
			 
			convertView.setTag(hold);
			
			setItem(hold, position);
			onClick(hold, position);
		} else {
			ViewHold hold=(ViewHold) convertView.getTag();
			setItem(hold, position);
			onClick(hold, position);
		}
		
		return convertView;
	}
	
	private void setItem(ViewHold hold,int position) {
        // The position comes from getView and is bounded by getCount, so it stays inside the list.
        UserCouponItem item = list.get(position); 
        // A missing begin or end time leaves that side empty. With only an end time, for example,
        // the row reads "--" followed by the formatted end.
        String endTime = "";
        if (!StringUtil.isEmpty(item.getEndTime())) {
            endTime = TimeUtil.formatTimeByPoint(item.getEndTime());
        }  
        String startTime = "";
        if (!StringUtil.isEmpty(item.getBeginTime())) {
            startTime = TimeUtil.formatTimeByPoint(item.getBeginTime());
        } 
        hold.vTime.setText(startTime+"--"+endTime);
        hold.vPlace1.setText(item.getCouponName());
        // Set on every bind, so the condition text is white in both styles.
        hold.vcondition.setTextColor(Color.WHITE);
        BigDecimal money=new BigDecimal(item.getMoney());
         
        hold.vMoney.setText(StringUtil.num2Wan(money));
        // Each character sits on its own line, with the threshold amount from Util.keepString2Int
        // in the middle, so the condition reads vertically.
        hold.vcondition.setText("满\n"+Util.keepString2Int(item.getArchiveMoney())+"\n元\n可\n用");
        // Each of types "0" to "3" sets a background and one accent color on the name, the amount
        // and the currency sign. Any other type sets nothing here, so a recycled row keeps its
        // last styling.
        if (2 == couponType || 1 == couponType) {
            if ("0".equals(item.getType())) {
                hold.vBg.setBackgroundResource(R.drawable.icon_left_full_discount);
                // Only the scope label is colored through the HTML font tag. Unlike the other
                // three types, this branch leaves vPlace2's visibility as it was.
                hold.vPlace2.setText(Html.fromHtml("<font color=#ff7ca5>全场优惠</font>"));
                hold.vPlace1.setTextColor(0xffff7ca5);
                hold.vMoney.setTextColor(0xffff7ca5);
                hold.tv_rmb.setTextColor(0xffff7ca5);
            } else if ("1".equals(item.getType())) {
                hold.vBg.setBackgroundResource(R.drawable.icon_left_spree_discount);
                // The item name is inserted between the font tags as it stands, so any markup in
                // it is parsed by Html.fromHtml.
                hold.vPlace2.setText(Html.fromHtml("限在<font color=#d57cff>" + item.getName() + "</font>使用"));
                hold.vPlace1.setTextColor(0xffd57cff);
                hold.vMoney.setTextColor(0xffd57cff);
                hold.tv_rmb.setTextColor(0xffd57cff);
                hold.vPlace2.setVisibility(View.VISIBLE);
            } else if ("2".equals(item.getType())) {
                hold.vBg.setBackgroundResource(R.drawable.icon_left_special_discount);
                hold.vPlace2.setText(Html.fromHtml("限在<font color=#7cbdff>" + item.getCatName() + "</font>使用"));
                hold.vPlace1.setTextColor(0xff7cbdff);
                hold.vMoney.setTextColor(0xff7cbdff);
                hold.tv_rmb.setTextColor(0xff7cbdff);
                hold.vPlace2.setVisibility(View.VISIBLE);
            } else if ("3".equals(item.getType())) {
                hold.vBg.setBackgroundResource(R.drawable.icon_left_ticket_discount);
                hold.vPlace2.setText(Html.fromHtml("限在<font color=#ff9e7c>" + item.getCatName() + "</font>使用"));
                hold.vPlace1.setTextColor(0xffff9e7c);
                hold.vMoney.setTextColor(0xffff9e7c);
                hold.tv_rmb.setTextColor(0xffff9e7c);
                hold.vPlace2.setVisibility(View.VISIBLE);
            }
        } else {
            if ("0".equals(item.getType())) {
                hold.vPlace2.setText("全场优惠");
                hold.vPlace2.setVisibility(View.VISIBLE);
            } else if ("1".equals(item.getType())) {
                hold.vPlace2.setText("限在" + item.getName() + "使用");
                hold.vPlace2.setVisibility(View.VISIBLE);
            } else if ("2".equals(item.getType())) {
                hold.vPlace2.setText("限在" + item.getCatName() + "使用");
                hold.vPlace2.setVisibility(View.VISIBLE);
            } else if ("3".equals(item.getType())) {
                hold.vPlace2.setText("限在" + item.getCatName() + "使用");
                hold.vPlace2.setVisibility(View.VISIBLE);
            }
            hold.vBg.setBackgroundResource(R.drawable.left_outdate);
            hold.vPlace1.setTextColor(0xffc9c9c9);
            hold.vPlace2.setTextColor(0xffc9c9c9);
            hold.vTime.setTextColor(0xffc9c9c9);
            hold.vMoney.setTextColor(0xffc9c9c9);
            hold.tv_rmb.setTextColor(0xffc9c9c9);
            // Only in the grey style with type 3 do the clock icon and time text change. The range
            // is replaced, for example, by the formatted use time followed by "已使用".
            if (3 == couponType) {//已经使用
                hold.iv_clock.setImageResource(R.drawable.coupon_used_time_icon);
                String time = TimeUtil.formatTimeByPoint(item.getUseTime()); 
                hold.vTime.setText(time + "已使用");
            }
        }
    }

	private void onClick(ViewHold hold,int position) {
	}
	
	public void setList(List<UserCouponItem> list) {
		this.list = list;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	public void setType(int couponType) {
		this.couponType = couponType;
	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated and then reached
	 * through the row's tag on each later bind.
	 */
	class ViewHold {
		LinearLayout vBg;
		TextView vMoney;
		TextView vcondition;
		TextView vPlace1;
		TextView vTime;
		TextView vPlace2;
		ImageView vOverdue;
		ImageView vSelect;
		TextView tv_rmb;
		ImageView iv_clock;
	}
}
