/*
 * Lets the user tick one or more consumption coupons passed in through the "list" extra, under the
 * goods name from "goods_name". Which coupons are ticked is held in the adapter's selectedMap,
 * keyed by list position. The row checkboxes and the select-all row both write to that map and
 * keep the all_cb checkbox in step with it. On confirm, the card numbers of ticked positions are
 * joined with "_" and returned together with their count through setResult(RESULT_OK). The inner
 * adapter reads couponList in its constructor, so getBundle must have run before initAdapter.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserCouponSelectedActivity extends BaseActivity implements
	View.OnClickListener {
	private MyListView coupon_lv;
	/**
	 * Positions in this list are the keys of selectedMap and the rows of the adapter.
	 */
	private ArrayList<CouponChildItem> couponList;
	private CheckBox all_cb;
	private TextView dateLine, goodName;
	private UserCoponSelectedAdapter adapter;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// adapter and couponList are set only in initAdapter and getBundle; they are read here
		// after super.onCreate returns.
		if (couponList != null) {
			adapter.setList(couponList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "消费券选择", 0, false, true);
		findViewById(R.id.create_qc).setOnClickListener(this);
		coupon_lv = (MyListView) findViewById(R.id.coupon_lv);
		all_cb = (CheckBox) findViewById(R.id.all_cb);
		dateLine = (TextView) findViewById(R.id.tv_dateline);
		goodName = (TextView) findViewById(R.id.tv_name);
		// The expiry line is taken from the first coupon only, so the list must hold at least one
		// item.
		dateLine.setText("有效期限："
			+ TimeUtil.formatTime(couponList.get(0).getEndTime()));
		goodName.setText(name);
		findViewById(R.id.linear_check_all).setOnClickListener(this);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_user_coupon_selected;
	}

	@Override
	public void initAdapter() {
		adapter = new UserCoponSelectedAdapter(mContext);
		coupon_lv.setAdapter(adapter);
	}

	@Override
	public void getBundle() {
		couponList = (ArrayList<CouponChildItem>) getIntent()
			.getSerializableExtra("list");
		name = getIntent().getStringExtra("goods_name");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_qc:
				// With nothing ticked, a toast is shown and the screen stays open.
				if (!adapter.selectedMap.containsValue(true)){
					showToast("请至少选择一张消费券");
				}else{
					StringBuffer sb = new StringBuffer();
					int s = 0;
					// selectedMap is a HashMap, so card numbers are appended in the map's
					// iteration order, not necessarily in list order.
					for (Map.Entry<Integer, Boolean> entry : adapter.selectedMap
						.entrySet()) {
						if (entry.getValue()) {
							++s;
							sb.append(couponList.get(entry.getKey())
								.getCardSn());
							sb.append("_");
						}
					}
					// The trailing "_" is cut off: ticking positions 0 and 2 with card numbers A1
					// and C3 builds "A1_C3_", which returns code "A1_C3" with size 2.
					String no = sb.toString().trim();
					if (no.length() > 1) {
						String code = no.substring(0, no.length() - 1);
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("size", s);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			case R.id.linear_check_all:
				// Flips all_cb and then writes its new state into every position, and
				// notifyDataSetChanged redraws the row checkboxes to match.
				all_cb.setChecked(!all_cb.isChecked());
				if (all_cb.isChecked()) {
					for (int i = 0; i < couponList.size(); i++) {
						adapter.selectedMap.put(i, true);
					}
				} else {
					for (int i = 0; i < couponList.size(); i++) {
						adapter.selectedMap.put(i, false);
					}
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}

	class UserCoponSelectedAdapter extends ListViewAdapter<CouponChildItem> {
		/**
		 * Filled with false for every index in the constructor, so get(position) in getView never
		 * yields null.
		 */
		Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

		public UserCoponSelectedAdapter(Context context) {
			super(context);
			for (int i = 0; i < couponList.size(); i++) {
				selectedMap.put(i, false);
			}
		}

		@Override
		public View getView(final int position, View convertView,
			ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_coupon_selected, null);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.couponName = (TextView) convertView
					.findViewById(R.id.tv_name);
				holder.couponNo = (TextView) convertView
					.findViewById(R.id.tv_no);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The old listener is removed before setChecked, so a recycled row does not write its
			// new state into the map entry of the position it showed before.
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(selectedMap.get(position));
			CouponChildItem couponChildItem = mList.get(position);
			// The divider under the last row is hidden.
			if (position == mList.size() - 1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			if (couponChildItem != null) {
				holder.couponName.setText("消费券号" + (position + 1));
				holder.couponNo.setText(couponChildItem.getCardSn());
				holder.cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
							// all_cb is checked only when no entry is false; setting it here does
							// not run the linear_check_all click handler, so the map is not
							// overwritten.
							selectedMap.put(position, isChecked);
							if (selectedMap.containsValue(false)) {
								all_cb.setChecked(false);
							} else {
								all_cb.setChecked(true);
							}
						}
					});
			}
			return convertView;
		}

		class ViewHolder {
			CheckBox cb;
			TextView couponName;
			TextView couponNo;
			View line;
		}
	}
}
