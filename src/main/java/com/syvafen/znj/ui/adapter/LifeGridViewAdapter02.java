/*
 * Binds life-service entries to grid cells that show a title, an image loaded by URL and a top
 * border line. Cells are recycled through a ViewHolder, so each bind resets the colour, border,
 * text and image instead of relying on the freshly inflated state. Entries whose cate_id is -1 are
 * drawn as empty cells.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.LifeListItem01;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;

/**
 * <b>功能描述：</b>生活模块页面gridview adapter<br>
 */
public class LifeGridViewAdapter02 extends BaseAdapter {

	/** 上下文. */
	private Context mContext;

	/** 生活内容. */
	private ArrayList<LifeListItem01> mList;

	/**
	 * Instantiates a new life grid view adapter02.
	 *
	 * @param context the context
	 */
	public LifeGridViewAdapter02(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 正在使用的viewHoder
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.life_gridview_item, null);
			viewHolder.life_gridview_itemtext = (TextView) convertView
					.findViewById(R.id.life_gridview_itemtext);
			viewHolder.life_gridview_item_image = (ImageView) convertView
					.findViewById(R.id.life_gridview_item_image);
			viewHolder.life_gridview_first_line = convertView
					.findViewById(R.id.life_gridview_first_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LifeListItem01 item = mList.get(position);
		// The default colour is restored on each bind, so a recycled cell greyed out for an item
		// with isHit 0 does not stay grey.
		viewHolder.life_gridview_itemtext.setTextColor(mContext.getResources()
				.getColor(R.color.ysh_title_454545_color));

		if (null != item) {
			if ("0".equals(item.getIsHit())) {
				viewHolder.life_gridview_itemtext.setTextColor(mContext
						.getResources().getColor(R.color.gray_dbdbdb_color));
			}
		}
		//边框线
		if (position == 0 || position == 1) {
			viewHolder.life_gridview_first_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.life_gridview_first_line.setVisibility(View.GONE);
		}

		// Real entries first get the default image, so a recycled cell does not show the previous
		// picture while the new one loads. A cate_id of -1 marks a blank cell: any pending load
		// into this ImageView is cancelled so it cannot fill the cell later, and the text and
		// image are cleared.
		if (!"-1".equals(mList.get(position).getCate_id())) {
			viewHolder.life_gridview_itemtext.setText(mList.get(position)
					.getTitle());
			viewHolder.life_gridview_item_image
					.setImageResource(R.drawable.znj_default_image);
			if (!StringUtil.isEmpty(mList.get(position).getImagePath())) {
				ImageLoader.getInstance().displayImage(
						mList.get(position).getImagePath(),
						viewHolder.life_gridview_item_image);
			}
		} else {
			ImageLoader.getInstance().cancelDisplayTask(
					viewHolder.life_gridview_item_image);
			viewHolder.life_gridview_itemtext.setText("");
			viewHolder.life_gridview_item_image.setImageDrawable(null);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public LifeListItem01 getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * Sets the list.
	 *
	 * @param list the new list
	 */
	public void setList(ArrayList<LifeListItem01> list) {
		// Replaces the list reference without notifying; a null list makes getCount return 0.
		mList = list;
	}

	private class ViewHolder {
		/** gridview item的文字. */
		public TextView life_gridview_itemtext;

		/** gridview item的图片. */
		public ImageView life_gridview_item_image;

		/** gridview边框. */
		public View life_gridview_first_line;
	}
}
