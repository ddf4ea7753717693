/*
 * List adapter over album buckets; each row shows the first image as a cover, the bucket name and
 * its image count. A recycled row keeps its Holder in the view tag, so the child views are looked
 * up only once. refreshData swaps the whole list and redraws, and a null list gives zero rows.
 */
package com.syvafen.znj.album.localalbum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.localalbum.helper.ImageBucket;
import com.syvafen.znj.util.ListUtil;

import java.util.List;

/**
 * 相册列表：每个相册显示第一张图、名称和张数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	public void refreshData(List<ImageBucket> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Called only with positions below getCount, so with a null list it is never reached.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_albumfoler, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.album_folder_image);
			holder.name = (TextView) convertView.findViewById(R.id.album_folder_name);
			holder.count = (TextView) convertView.findViewById(R.id.album_folder_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		// Uses the bucket's own count field rather than imageList.size(); a count of 12 reads 12张.
		holder.count.setText(item.count + "张");
		if (!ListUtil.isEmpty(item.imageList)) {
			// The cover is the first list entry; with AlbumHelper's query order this is the
			// bucket's most recently modified image.
			ImageLoader.getInstance().displayImage("file://" + item.imageList.get(0).imagePath, holder.iv,
					ZNJApplication.getInstance().options);
		} else {
			// Clears the recycled row's old cover, so an empty bucket does not show another
			// album's picture.
			holder.iv.setImageBitmap(null);
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
