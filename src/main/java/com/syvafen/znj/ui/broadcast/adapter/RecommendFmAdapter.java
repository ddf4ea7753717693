/*
 * Fills a list or grid view with recommended FM stations, each shown as a square logo with channel
 * and name text below it. Items come from the mList inherited from ListViewAdapter, and a null
 * list counts as empty. Cells are reused through a ViewHolder stored in the view's tag.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.util.Util;

public class RecommendFmAdapter extends ListViewAdapter<GbFmItem> {

    public RecommendFmAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is passed in; otherwise its cached
        // holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_fm, null);
            holder.ivFm = (ImageView) convertView.findViewById(R.id.iv_recommend_fm);
            holder.tvChannel = (TextView) convertView.findViewById(R.id.tv_fm_channel);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_fm_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GbFmItem fmItem = mList.get(position);
        // A null item leaves whatever the recycled cell showed before.
        if (null != fmItem) {
            String url = fmItem.getLogo();
            ViewGroup.LayoutParams params = holder.ivFm.getLayoutParams();
            int screenWidth = Util.getScreenWidth(mContext);
            int dpToPixel = Util.dpToPixel(mContext, 10);
            // Sizes the logo for four columns. For example, on a 1080 px screen at density 3:
            // (1080 - 30) / 4 - 24 = 238 px, applied as both width and height.
            int width = (screenWidth - dpToPixel) / 4 - Util.dpToPixel(mContext, 8);
            params.width = width;
            params.height = width;
            holder.ivFm.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(url, holder.ivFm, ZNJApplication.getInstance().newsOptions);
            holder.tvChannel.setText(fmItem.getChannel());
            holder.tvName.setText(fmItem.getName());
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tvChannel, tvName;
        public ImageView ivFm;
    }
}
