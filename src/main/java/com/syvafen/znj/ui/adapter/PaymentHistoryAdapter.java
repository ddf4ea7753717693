/*
 * Shows payment history rows with a month, a bill type label, a month-day date, an amount and a
 * fixed success status. The creation time is converted by DateTools.getStrTime, and the date part
 * before the first space is kept. getYM and getMD then cut that string into its year-month and
 * month-day pieces.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentHistoryItem;
import com.syvafen.znj.util.DateTools;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.List;

/**
 * <b>类描述：</b>缴费历史适配器<br>
 */
public class PaymentHistoryAdapter extends BaseAdapter {

	private List<PaymentHistoryItem> mList;

	private LayoutInflater layoutInflater;

	public PaymentHistoryAdapter(Context context , List<PaymentHistoryItem> list){
		mList = list;
		
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}
	
	/**
	 * Keeps the first two dash-separated parts, so yyyy-mm-dd gives yyyy-mm. Fewer than two parts,
	 * including an empty string, give an empty result.
	 */
	private String getYM(String date) {
		StringBuilder builder = new StringBuilder();
		String[] results = date.split("-");
		if (results.length >= 2) {
			builder.append(results[0]).append("-").append(results[1]);
		}
		return builder.toString();
	}
	
	/**
	 * Replaces the list and notifies, so the ListView redraws with the new rows.
	 */
	public void refreshList(List<PaymentHistoryItem> list){
		mList = list;
		this.notifyDataSetChanged();
	}
	
	private String getMD(String date) {
		StringBuilder builder = new StringBuilder();
		// Drops anything after the first space, then needs three dash-separated parts and keeps
		// the second and third, so yyyy-mm-dd hh:mm gives mm-dd.
		String[] results = date.split(" ")[0].split("-");
		if (results.length >= 3) {
			builder.append(results[1]).append("-").append(results[2]);
		}
		return builder.toString();
	}
	
	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.history_bill_item,
					null);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PaymentHistoryItem resp = mList.get(position);

		String create_time = resp.getCreate_time();
		String itemYm = "";
		// An empty creation time leaves itemYm empty, so both date labels come out blank.
		if (!StringUtil.isEmpty(create_time)) {
			itemYm = DateTools.getStrTime(create_time).split(" ")[0];
		}

		holder.tv_month.setText(getYM(itemYm));

		String type = "";
		String billType = resp.getType();

		// Types 1 to 4 map to water, electricity, gas and fuel-card labels, and any other value
		// leaves the type blank. The type must not be null, since equals is called on it.
		if (billType.equals("1")) {
			type = "水费缴纳";
		} else if (billType.equals("3")) {
			type = "燃气费缴纳";
		} else if (billType.equals("2")) {
			type = "电费缴纳";
		} else if (billType.equals("4")) {
			type = "油卡充值";
		}

		holder.tv_type.setText(type);
		holder.tv_date.setText(getMD(itemYm));
		// Amounts are shown as a debit, with a leading minus after Util.keepTwo formatting; every
		// row shows the same success status text.
		holder.tv_amount.setText("- "+Util.keepTwo(resp.getMoney()));
		holder.tv_status.setText("交易成功");

		return convertView;
	}

	class ViewHolder {
		TextView tv_month;
		TextView tv_type;
		TextView tv_date;
		TextView tv_amount;
		TextView tv_status;
	}
}
