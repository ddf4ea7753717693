/*
 * Shows one radio channel per row: logo, name, frequency and a live button. getView reuses a
 * recycled row's holder, loads or clears the logo through the shared image loader, and sets the
 * text. It then attaches a new click listener that opens GbFmProgramPlayActivity with the
 * channel's id, name and logo as the extras "fm_id", "title_name" and "fm_logo".
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.activity.GbFmProgramPlayActivity;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.util.StringUtil;

/**
 * FM所有频道列表：台标、频率名称、频道；"听直播"打开这个频率今天的节目单并播放直播.
 */
public class FmListAdapter extends ListViewAdapter<GbFmItem> {

    public FmListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_fm_list, null);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.item_fm_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_fm_title);
            holder.tvChannel = (TextView) convertView.findViewById(R.id.item_fm_desc);
            holder.tvLive = (TextView) convertView.findViewById(R.id.tv_fm_live);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GbFmItem item = mList.get(position);
        if (!StringUtil.isEmpty(item.getLogo())) {
            imageLoader.displayImage(item.getLogo(), holder.ivLogo, ZNJApplication.getInstance().newsOptions);
        } else {
            // Without a logo, any pending load on this recycled view is cancelled and the image
            // cleared, so an earlier row's logo cannot appear late.
            imageLoader.cancelDisplayTask(holder.ivLogo);
            holder.ivLogo.setImageDrawable(null);
        }
        holder.tvName.setText(item.getName());
        // A null or empty frequency shows blank text.
        holder.tvChannel.setText(StringUtil.isEmpty(item.getChannel()) ? "" : item.getChannel());
        // The listener is replaced on every bind, and the final item it captures ties the click to
        // this row's current channel, not to the channel the recycled row showed before.
        holder.tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GbFmProgramPlayActivity.class);
                intent.putExtra("fm_id", item.getFmId());
                intent.putExtra("title_name", item.getName());
                intent.putExtra("fm_logo", item.getLogo());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvChannel;
        TextView tvLive;
    }
}
