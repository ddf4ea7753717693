/*
 * Lays out ad items as menu cells, three per screen width at a fixed 90dp height. A null list
 * counts as empty. Each cell shows the ad title and an image loaded with optionsCircle.
 */
package com.syvafen.znj.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

public class MenuAdapter1 extends ListViewAdapter<AdItem> {

	public MenuAdapter1(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_menu_item, null);
			holder.layout = contentView.findViewById(R.id.layout_view);
			holder.text = (TextView) contentView.findViewById(R.id.menu_item_text);
			holder.iv = (ImageView) contentView.findViewById(R.id.menu_item_iv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		int titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.m00_home_featured_icon_height);
		// The cell size comes from width = (screenWidth - 2dp) / 3 and height = 90dp. At density 3
		// on a 1080 px screen, that gives (1080 - 6) / 3 = 358 px wide and 270 px tall.
		int h = Util.dpToPixel(mContext, 90);
		int w = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 2))/3;
		holder.layout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		
		// Null entries are skipped, so a recycled cell keeps its previous title and image.
		if(mList != null && mList.get(arg0) != null){
			AdItem item = mList.get(arg0);
			if (item != null) {
				holder.text.setText(item.adTitle);
				imageLoader.displayImage(item.getImgurl(), holder.iv,
						ZNJApplication.getInstance().optionsCircle);
			}
		}
		return contentView;
	}
	
	private class ViewHolder {
		public View layout;
		public ImageView iv;
		public TextView text;
		public View line_view;
	}
}
