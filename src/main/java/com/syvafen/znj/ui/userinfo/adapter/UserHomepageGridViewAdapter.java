/*
 * Binds UserHomepageGridViewItem objects from the inherited mList to grid cells, reusing cell
 * views through a ViewHolder kept in each view's tag.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.UserHomepageGridViewItem;

/**
 * 个人中心的格子: 图标, 文字, 右上角的数字/提示 (isTopRightTextShow 为 true 时显示)
 */
public class UserHomepageGridViewAdapter extends ListViewAdapter<UserHomepageGridViewItem> {

	public UserHomepageGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New cells inflate the layout and cache their three child views; recycled cells take the
		// cached holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_homepage_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.userinfo_homepage_gridview_itemimageview);
			holder.text = (TextView) convertView.findViewById(R.id.userinfo_homepage_gridview_itemtext);
			holder.topRight = (TextView) convertView.findViewById(R.id.userinfo_homepage_gridview_item_topright_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserHomepageGridViewItem item = mList.get(position);
		// A null item leaves the recycled cell showing whatever it showed before.
		if (item != null) {
			holder.image.setImageResource(item.imageID);
			holder.text.setText(item.itemText);
			// Visibility is set in both branches because a reused cell may still carry another
			// item's badge state.
			if (item.isTopRightTextShow) {
				holder.topRight.setVisibility(View.VISIBLE);
				holder.topRight.setText(item.topRightText);
			} else {
				holder.topRight.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView text;
		TextView topRight;
	}
}
