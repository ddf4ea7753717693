/*
 * Lists income options where each row is a Map with a String under "item" and a Boolean under
 * "ifChoose". A chosen row shows its marker icon and other rows hide it; rows are recycled through
 * a ViewHolder stored in the tag.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

import java.util.Map;

public class UserIncomeAdapter extends ListViewAdapter<Map<String, Object>> {

	public UserIncomeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.user_info_income_item,
					null);
			holder.item = (TextView) contentView
					.findViewById(R.id.income_text);
			holder.icon = (ImageView) contentView
					.findViewById(R.id.income_choose_index);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			holder.item.setText((String)mList.get(position).get("item"));
			// "ifChoose" must hold a Boolean for every item because it is cast and unboxed
			// directly.
			if((Boolean) mList.get(position).get("ifChoose")){
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space so text lines up across rows.
				holder.icon.setVisibility(View.INVISIBLE);
			}
		}
		return contentView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView item;
	}
}
