package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.LifeListItem;

/**
 * 生活服务格子：图标（本地图片）+ 名称；isHit 为 "0" 的项灰色（不可点）
 */
public class LifeGridViewAdapter extends ListViewAdapter<LifeListItem> {

	public LifeGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.life_gridview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.life_gridview_itemtext);
			holder.image = (ImageView) convertView.findViewById(R.id.life_gridview_item_image);
			holder.line = convertView.findViewById(R.id.life_gridview_first_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeListItem item = mList.get(position);
		holder.text.setText(item.getTitle());
		holder.text.setTextColor(mContext.getResources().getColor(
				"0".equals(item.getIsHit()) ? R.color.gray_dbdbdb_color : R.color.ysh_title_454545_color));
		if (item.getImgId() != 0) {
			holder.image.setImageResource(item.getImgId());
		} else {
			holder.image.setImageResource(R.drawable.znj_default_image);
		}
		holder.line.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView image;
		View line;
	}
}
