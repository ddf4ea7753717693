/*
 * Grid adapter for one album's images that toggles selection on tap while capping the total at
 * maxSize. The cap counts selectedSize, passed in for images chosen earlier, plus selectTotal, the
 * picks made here. A tap that would exceed it only sends empty message 0 to the handler. Selection
 * is kept in three places that move together: each ImageItem's isSelected flag, the map from image
 * path to grid position, and selectTotal. Each change to the count goes to the optional
 * TextCallback, and reduceSelectCount undoes one pick later by path.
 */
package com.syvafen.znj.album.localalbum;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.localalbum.helper.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个相册里的图片格子：点一张选中/取消，选中数加上之前已选的不超过 maxSize，
 * 超过时给 handler 发 what 0；选中数变化通过 TextCallback 告诉页面。
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		void onListen(int count);
	}

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private int maxSize;
	/** 进页面前已选的张数 */
	private int selectedSize;
	/** 本页选中的张数 */
	private int selectTotal = 0;
	private TextCallback textcallback;
	/** 选中的图片：路径 -> 格子位置 */
	public Map<String, Integer> map = new HashMap<String, Integer>();

	public ImageGridAdapter(Activity act, List<ImageItem> list, int selectedSize, Handler mHandler, int maxSize) {
		this.act = act;
		this.dataList = list;
		this.selectedSize = selectedSize;
		this.mHandler = mHandler;
		this.maxSize = maxSize;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * 压缩失败的图片取消选中
	 */
	public void reduceSelectCount(String path) {
		// Removing from the map first makes a second call for the same path a no-op, so the count
		// drops at most once per pick.
		Integer position = map.remove(path);
		// A stored position past the current list end is dropped from the map without touching the
		// flag or the count.
		if (position != null && position < dataList.size()) {
			// Only the data flag changes here. The tick disappears on the grid's next getView,
			// since notifyDataSetChanged is not called.
			dataList.get(position).isSelected = false;
			selectTotal--;
			if (textcallback != null) {
				textcallback.onListen(selectTotal);
			}
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.photo_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.photo_item_image);
			holder.selected = (ImageView) convertView.findViewById(R.id.photo_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The cell shows thumbnailPath, while selection below is keyed by imagePath.
		ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, holder.iv,
				ZNJApplication.getInstance().options);
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell acts on its current item and
		// position, not on the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = item.imagePath;
				if (item.isSelected) {
					item.isSelected = false;
					holder.selected.setVisibility(View.GONE);
					map.remove(path);
					selectTotal--;
				} else if (selectedSize + selectTotal < maxSize) {
					item.isSelected = true;
					holder.selected.setVisibility(View.VISIBLE);
					map.put(path, position);
					selectTotal++;
				} else {
					// Returns before the callback because nothing changed.
					mHandler.sendEmptyMessage(0);
					return;
				}
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
	}
}
