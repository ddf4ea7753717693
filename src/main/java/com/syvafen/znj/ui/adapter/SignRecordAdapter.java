/*
 * Shows sign-in history rows, each with a date, a status colored green or red, and a time of day
 * for signed days only. getView reuses inflated rows through the ViewHolder tag.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RecordListItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

/**
 * 签到记录适配器
 */
public class SignRecordAdapter extends ListViewAdapter<RecordListItem> {

	public SignRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_sign_record, null);
			holder.signDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.signTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.signStatusTv = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is read without a null check on mList, so the list must be set before the
		// ListView asks for rows.
		RecordListItem recordItem = mList.get(position);
		if (recordItem != null) {
			/** 签到日期创建时间 */
			if(!StringUtil.isEmpty(recordItem.getCreateDate())){
				holder.signDateTv.setText(recordItem.getCreateDate());
			} else {
				holder.signDateTv.setText("");
			}
			/** 签到状态：1 为已签到，其他为未签到 */
			int hasReg = recordItem.getHasReg();
			// The time is hidden up front so a recycled row that showed a time does not keep it
			// for an unsigned day.
			holder.signTimeTv.setVisibility(View.GONE);
			String statusStr = "";
			// colorRes is always overwritten by one of the two branches before getColor uses it.
			int colorRes = -1;
			if(hasReg == 1){
				colorRes = R.color.green;
				statusStr = "已签到";
				/** 签到时间 */
				if(!StringUtil.isEmpty(recordItem.getDateline())){
					holder.signTimeTv.setVisibility(View.VISIBLE);
					// The timestamp is formatted with the full date-time pattern and then split on
					// the space, so dates[1] holds only the HH:mm:ss part.
					String dateline = TimeUtil.getTime(recordItem.getDateline(), "yyyy-MM-dd HH:mm:ss");
					if(!StringUtil.isEmpty(dateline)){
						String[] dates = dateline.split(" ");
						// If formatting gives no space-separated time part, the time view is shown
						// but keeps its previous text.
						if(dates != null && dates.length > 1){
							holder.signTimeTv.setText(dates[1]);
						}
					}
				}
			} else {
				colorRes = R.color.red_d7010d_color;
				statusStr = "未签到";
				holder.signTimeTv.setVisibility(View.GONE);
			}
			holder.signStatusTv.setText(statusStr);
			holder.signStatusTv.setTextColor(mContext.getResources().getColor(colorRes));
		}
		return convertView;
	}

	class ViewHolder {
		TextView signDateTv; // 签到日期
		TextView signTimeTv; // 签到时间
		TextView signStatusTv; // 签到状态
	}

}
