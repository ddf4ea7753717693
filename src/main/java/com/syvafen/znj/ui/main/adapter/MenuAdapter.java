/*
 * Lays out category menu cells as squares sized from the screen width. A null list counts as
 * empty. Each cell shows the category name, and its icon comes either from a local drawable or
 * from a URL loaded with categoryOptions.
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
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

public class MenuAdapter extends ListViewAdapter<NewsCategotyItem> {

	public MenuAdapter(Context context) {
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
		
		// Side = (screenWidth - titleHeight - 2dp) / 2. For example, a 1080 px screen with a 120
		// px title dimension and density 3 (2dp = 6 px) gives (1080 - 120 - 6) / 2 = 477 px per
		// side.
		int titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.m00_home_featured_icon_height);
		int  h = (GlobalVariable.screenWidth - titleHeight - Util.dpToPixel(mContext, 2)) / 2;
		holder.layout.setLayoutParams(new LinearLayout.LayoutParams(h, h));
		
		if(mList != null && mList.get(arg0) != null){
			NewsCategotyItem item = mList.get(arg0);
			if (item != null) {
				holder.text.setText(item.getCate_name());
				// Only the home icon resource is set directly from the drawable. Every other item
				// loads its image from getImgUrl, whatever its resId is.
				if(item.getResId() == R.drawable.icon_slidingmenu_home){
					holder.iv.setImageResource(item.getResId());
				}else{
					imageLoader.displayImage(item.getImgUrl(), holder.iv,
							ZNJApplication.getInstance().categoryOptions);
				}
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
