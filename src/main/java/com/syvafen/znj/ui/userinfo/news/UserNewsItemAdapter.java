/*
 * Adapts a list of pushed messages to rows showing a date header, title, content and an optional
 * cover image. Rows reuse their child views through ViewHolder. The date reads 昨天 (yesterday) when
 * formatNewsTime finds the push time on the day before the server's current time. A row with a
 * cover image becomes clickable and opens its link through CommonAdUtil, using an ad item built
 * from the message's link fields.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.Calendar;
import java.util.Date;

public class UserNewsItemAdapter extends ListViewAdapter<UserNewsListItem> {
	// 消息日期
	private String oldDate = "";

	public UserNewsItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) { // 获取View的Type 标识
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_news_list, null);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.detailLinear = (LinearLayout) convertView.findViewById(R.id.linear_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserNewsListItem item = mList.get(position);

		String pushTime = item.pushTime;
		// showFlag alone decides whether the date header is visible; its text is still set below.
		if (item.showFlag) {
			holder.dateTv.setVisibility(View.VISIBLE);
		} else {
			holder.dateTv.setVisibility(View.GONE);
		}

		long serverCurrentTime = ZNJApplication.getInstance().serverCurrentTime;
		// Push times are in seconds and the server time is in milliseconds, hence the appended
		// zeros here and below.
		boolean formatNewsTime = formatNewsTime(pushTime, serverCurrentTime + "");
		if (formatNewsTime) {
			holder.dateTv.setText("昨天");
		} else {
			holder.dateTv.setText(TimeUtil.formatJAVATimeToMin(pushTime + "000"));
		}

		holder.titleTv.setText(item.title);
		holder.contentTv.setText(item.content);

		// 消息封面图片
		holder.imgIv.setImageResource(R.drawable.lhyz_default_square);
		if (!StringUtil.isEmpty(item.subjectImg)) {
			int screenWidth = Util.getScreenWidth(mContext);
			// The image is 50 px narrower than the screen and keeps a 375:160 ratio; a 1080 px
			// screen gives 1030 x 439.
			int width = screenWidth - 50;
			int height = (int) ((width / 375.0f) * 160); // 图片宽高比 例 375*160
			LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(width,height);
			holder.imgIv.setLayoutParams(pam);
			imageLoader.displayImage(item.subjectImg, holder.imgIv,ZNJApplication.getInstance().options);

			holder.detailLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdItem adItem = new AdItem();
					adItem.inlink = "1";//默认1
					// Any linkType other than 0, including null, keeps inlink at 1.
					if("0".equals(item.linkType)){
						adItem.inlink = "0";
					}
					adItem.itemid = item.resourceId;
					adItem.advname = item.title;
					adItem.linkurl = item.linkUrl;
					adItem.linkTo = item.linkTo;//链接类型
					adItem.linkModid = item.linkModule;
					CommonAdUtil.showAdInfo(mContext, adItem,null);
				}
			});
		} else {
			holder.detailLinear.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * 判断消息时间是否为服务器当前时间的前一天 服务器端返回的时间戳是秒数需要乘1000
	 * 
	 * @param oneTime 消息时间（秒）
	 * @param twoTime 服务器时间（毫秒）
	 * @return 是否为前一天
	 */
	public boolean formatNewsTime(String oneTime, String twoTime) {
		boolean flag = false;
		if (oneTime != null && !"".equals(oneTime)) {
			if (twoTime != null && !"".equals(oneTime)) {
				long one;
				long two;
				// Appending 000 turns seconds into milliseconds; non-numeric text makes parseLong
				// throw out of this method.
				one = Long.parseLong(oneTime + "000");
				two = Long.parseLong(twoTime);
				Date dOne = new Date(one);

				Date dTwo = new Date(two);

				Calendar calOldOne = Calendar.getInstance();
				calOldOne.setTime(dOne);

				Calendar calOne = Calendar.getInstance();
				calOne.setTime(dTwo);

				int one_day = calOne.get(Calendar.DAY_OF_MONTH);
				int one_month = calOne.get(Calendar.MONTH);
				int one_year = calOne.get(Calendar.YEAR);
				int one_day_old = calOldOne.get(Calendar.DAY_OF_MONTH);

				// xCal takes the server's year and month and the day before; Calendar is lenient
				// by default, so day 0 rolls back, e.g. day 1 of March gives the last day of
				// February, and day 1 of January gives the last day of the prior December.
				Calendar xCal = Calendar.getInstance();
				xCal.set(Calendar.YEAR, one_year);
				xCal.set(Calendar.MONTH, one_month);
				xCal.set(Calendar.DAY_OF_MONTH, one_day - 1);
				int x = xCal.get(Calendar.DAY_OF_MONTH);// 相差一天的输出

				// Only day, month and year are compared, so any time of day on that previous day
				// counts, while the same day or two days back returns false.
				if (x == one_day_old && xCal.get(Calendar.MONTH) == calOldOne.get(Calendar.MONTH) && xCal.get(Calendar.YEAR) == calOldOne.get(Calendar.YEAR)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Kept in the row's tag so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView dateTv;// title-1
		TextView titleTv;// title-2
		TextView contentTv;// 内容
		ImageView imgIv;// 封面图
		LinearLayout detailLinear;// 详情

	}
}
