/*
 * Fills grid cells with images. Each cell's container is emptied and given one new centre-cropped
 * ImageView sized by the LayoutParams passed to the constructor. Items may be image URL strings or
 * GbCommentImgItem entries, both loaded with the app's news display options. Any other item type
 * leaves the new ImageView blank.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;

public class GbForumCardGvAdapter<T> extends ListViewAdapter<T> {
	LinearLayout.LayoutParams params;

	public GbForumCardGvAdapter(Context context, LinearLayout.LayoutParams params) {
		super(context);
		this.params = params;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.live_forum_gridview_item, parent, false);
			holder.gb_forum_gdv_img_layout = (LinearLayout) convertView.findViewById(R.id.gb_forum_gdv_img_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled cells still hold the previous ImageView, so it is removed before a new one is
		// added. Without this, images would stack in one cell.
		if (holder.gb_forum_gdv_img_layout != null) {
			if (holder.gb_forum_gdv_img_layout.getChildCount() > 0) {
				holder.gb_forum_gdv_img_layout.removeAllViews();
			}
		}
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setLayoutParams(params);
		Object object = mList.get(position);
		// Because the adapter is generic, the item type is checked at runtime to find the image
		// URL.
		if(object instanceof String){
			String str = (String) object;
			imageLoader.displayImage(str, img, ZNJApplication.getInstance().newsOptions);
		}else if(object instanceof GbCommentImgItem){
			GbCommentImgItem str = (GbCommentImgItem) object;
			imageLoader.displayImage(str.getImgUrl(), img, ZNJApplication.getInstance().newsOptions);
		}
		holder.gb_forum_gdv_img_layout.addView(img);
		return convertView;
	}

	class ViewHolder {
		LinearLayout gb_forum_gdv_img_layout;
	}
}
