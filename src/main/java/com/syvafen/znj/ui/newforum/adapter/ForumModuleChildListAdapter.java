/*
 * Binds one row per child forum: the name in the item's colour or the layout default, a circular
 * logo through the shared image loader, and reply, subject and today's-post counters that fall
 * back to "0" when empty. Rows are recycled through a ViewHolder kept in the view tag. It also
 * holds a helper that pulls an image source out of HTML markup and prefixes it with a fixed base
 * address.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.newforum.entity.ForumModuleChildItem;
import com.syvafen.znj.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumModuleChildListAdapter extends ListViewAdapter<ForumModuleChildItem> {

	public ForumModuleChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(
					R.layout.forum_module_child_list_item, null);
			holder.mImageView = (ImageView) contentView
					.findViewById(R.id.forum_module_child_item_imageview);
			holder.mNameTextView = (TextView) contentView
					.findViewById(R.id.forum_module_child_item_name_textview);
			// Captured at inflation, before any custom colour is set, so a recycled row can go
			// back to the layout colour when its new item has no usable #RRGGBB value.
			holder.mDefaultNameColors = holder.mNameTextView.getTextColors();
			holder.mReply = (TextView) contentView.findViewById(R.id.tv_forum_reply);
			holder.mTheme = (TextView) contentView.findViewById(R.id.tv_forum_theme);
			holder.mToday = (TextView) contentView
					.findViewById(R.id.forum_module_child_item_today_counts_textview);
			holder.linearArrow = (LinearLayout) contentView.findViewById(R.id.linear_arrow);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList == null || mList.get(position) == null) {
			return contentView;
		}
		ForumModuleChildItem item = mList.get(position);
		if(item == null){
			return contentView;
		}
		String  color = item.getColor();
		if(!StringUtil.isEmpty(color) && color.startsWith("#") && color.length() == 7){
			holder.mNameTextView.setTextColor(Color.parseColor(color));
		}else{
			holder.mNameTextView.setTextColor(holder.mDefaultNameColors);
		}
		holder.mNameTextView.setText(item.getName());

		String imgUrl = item.getLogo();
		// An empty uri cancels any pending load for this view and shows the empty-uri image.
		imageLoader.displayImage(imgUrl, holder.mImageView,ZNJApplication.getInstance().optionsCircle);
		// Each counter uses "0" when the item's value is empty; for example, an empty reply count
		// shows the label followed by 0 instead of the label alone.
		String reply = null;
		if(StringUtil.isEmpty(item.getReplyNum())){
			reply = "0";
		}else{
			reply = item.getReplyNum();
		}
		holder.mReply.setText("回复" + reply);

		String subject = null;
		if(StringUtil.isEmpty(item.getSubjectNum())){
			subject = "0";
		}else{
			subject = item.getSubjectNum();
		}
		holder.mTheme.setText("主题" + subject);

		String today = null;
		if(StringUtil.isEmpty(item.getTodayPostNum())){
			today = "0";
		}else{
			today = item.getTodayPostNum();
		}
		holder.mToday.setText("今日" + today);

		return contentView;
	}
	/**
	 * Scans each <img .../> tag, matching either case of the first letter, and takes its src
	 * value; because iconUrl is overwritten inside the loop, the last tag with a src wins, and ""
	 * is returned when there is no "<img" or no src. imgStr must not be null, since contains is
	 * called on it directly.
	 */
	private String dealImgStr(String imgStr){
		String iconUrl = "";
		if (imgStr.contains("<img")) {
			Pattern p = Pattern
					.compile("<[Ii]mg(.+?)/>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				Pattern p1 = Pattern
						.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				if (m1.find()) {
					String srcStr = m1.group();
					if (!StringUtil.isEmpty(srcStr)) {
						// Splitting on quotes puts the attribute value at index 1; for example,
						// src="a/b.png" splits into src= and a/b.png.
						String[] arrays = srcStr.split("\"");
						if (arrays != null && arrays.length > 1) {
							iconUrl = arrays[1];
							iconUrl = "http://forum.example/" + iconUrl;
						}
					}
				}
			}
		}
		return iconUrl;
	}

	private class ViewHolder {
		public ImageView mImageView;
		public TextView mNameTextView;
		ColorStateList mDefaultNameColors;
		TextView mReply;
		TextView mTheme;
		TextView mToday;
		LinearLayout linearArrow;
	}

}
