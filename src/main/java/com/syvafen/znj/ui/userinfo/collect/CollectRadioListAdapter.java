/*
 * Fills the rows of the favourite radio list. Each item carries its station as a JSON string in
 * itemname; getView parses it with Gson into a GbCollectItem, then shows the logo through
 * imageLoader and the subtitle as the name. Rows reuse their views through a ViewHolder kept in
 * each view's tag.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectRadioItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCollectItem;

/**
 * 我的收藏电台列表
 */
public class CollectRadioListAdapter extends ListViewAdapter<CollectRadioItem> {
  
	public CollectRadioListAdapter(Context mContext) {
		super(mContext);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so the view lookups run only
		// when a new row is inflated.
		if (view == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout_ attributes on the XML root are not
			// applied.
			view = mInflater.inflate(R.layout.collect_radio_list_item, null);

			holder.mNameTextView = (TextView) view
					.findViewById(R.id.collect_list_item_name_textview);
			holder.my_collect_item_iv = (ImageView) view.findViewById(R.id.my_collect_item_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (null != mList && null != mList.get(position)) {
			// 设置电台名称
			CollectRadioItem item = mList.get(position);
			if (null != item) {
				String itemname = item.getItemname();
				GbCollectItem collectItem = null;
				// itemname holds the station as JSON. If parsing throws, a toast is shown and the
				// row's name and logo are cleared.
				try {
					// itemname 为电台信息的 JSON 字符串
					Gson gson = new Gson();
					// Gson returns null for a null itemname, which also leads to the cleared
					// branch.
					collectItem = gson.fromJson(itemname, GbCollectItem.class);
				} catch (Exception e) {
					showToast("数据解析失败");
				}

				if (null != collectItem) {
					imageLoader.displayImage(collectItem.getLogo(), holder.my_collect_item_iv,
							ZNJApplication.getInstance().newsOptions);
					holder.mNameTextView.setText(collectItem.getSubTitle());
				} else {
					imageLoader.displayImage(null, holder.my_collect_item_iv,
							ZNJApplication.getInstance().newsOptions);
					holder.mNameTextView.setText("");
				}

			}
		}
		return view;
	}

	/**
	 * Caches the row's name and logo views so getView skips findViewById on reused rows.
	 */
	private class ViewHolder {

		public TextView mNameTextView;
		public ImageView my_collect_item_iv;
	}

}
