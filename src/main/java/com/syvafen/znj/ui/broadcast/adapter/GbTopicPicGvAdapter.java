/*
 * Shows locally picked photos in a three-column grid, followed by one trailing "add" cell.
 * getCount reports one more than the photo count, and the position equal to the list size gets the
 * add layout. That add cell is hidden once six photos are listed. Each photo is read from its file
 * path through Photoutil.readBitmap.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.Util;

public class GbTopicPicGvAdapter extends ListViewAdapter<String> {
	LinearLayout.LayoutParams params;

	public GbTopicPicGvAdapter(Context context) {
		super(context);
		// Square cell side is (screen width − 40dp) / 3. Example: a 1080px screen with 40dp =
		// 120px gives 320px cells.
		int widthScreen = Util.getScreenWidth(context);
		int flag = Util.dpToPixel(context, 40);
		int width = (widthScreen - flag) / 3;
		params = new LinearLayout.LayoutParams(width, width);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.live_forum_gridview_item, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The container is looked up on every call, so the holder field is refreshed even for
		// recycled views.
		holder.gb_forum_gdv_img_layout = (LinearLayout) convertView.findViewById(R.id.gb_forum_gdv_img_layout);

		if (holder.gb_forum_gdv_img_layout != null) {
			if (holder.gb_forum_gdv_img_layout.getChildCount() > 0) {
				holder.gb_forum_gdv_img_layout.removeAllViews();
			}
		}

		// Reset to visible because a recycled view may have been the hidden add cell.
		holder.gb_forum_gdv_img_layout.setVisibility(View.VISIBLE);
		// Position mList.size() is the extra slot added by getCount, so it never reads mList.
		if(position == mList.size()){
			View add_view = mInflater.inflate(R.layout.gb_topic_pic_add, null);
			add_view.setLayoutParams(params);
			holder.gb_forum_gdv_img_layout.addView(add_view);
			// Six photos means the add cell sits at position 6 and is hidden, so no more can be
			// added.
			if(position == 6){
				holder.gb_forum_gdv_img_layout.setVisibility(View.GONE);
			}

		}else {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(params);

			String filePath = mList.get(position);
			Photoutil.readBitmap(img, filePath, null);
			holder.gb_forum_gdv_img_layout.addView(img);
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		// The +1 is the trailing add cell.
		return this.mList.size() + 1;
	}

	class ViewHolder {
		LinearLayout gb_forum_gdv_img_layout;
	}
}
