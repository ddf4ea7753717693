/*
 * Shows a grid of ad images, one AdItem per cell. Each cell loads its image through the inherited
 * imageLoader using the application's categoryOptions and uses the ad name as its content
 * description. A tap passes the item to CommonAdUtil.showAdInfo. Cells are recycled, and their
 * ImageView is kept in a ViewHolder stored in the view's tag.
 */
package com.syvafen.znj.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;

/**
 * @FileName HomeGridViewAdapter.java
 * @Description 首页"本地"广告位（21）的图片格子，点击按广告的链接跳转
 */
public class HomeGridViewAdapter extends ListViewAdapter<AdItem> {

	public HomeGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_locallife_gridview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_locallife_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the click listener below can capture it.
		final AdItem item = mList.get(position);
		imageLoader.displayImage(item.getImgurl(), holder.imageView, ZNJApplication.getInstance().categoryOptions);
		holder.imageView.setContentDescription(item.advname);
		// The listener is set on every bind, not only when the cell is inflated, so a recycled
		// cell opens the ad it shows now rather than the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAdUtil.showAdInfo(mContext, item, null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
