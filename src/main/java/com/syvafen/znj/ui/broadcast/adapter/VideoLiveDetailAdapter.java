/*
 * Binds video-live entries into RecyclerView rows showing a share image, title, description and a
 * status badge. The badge uses the red "living" style only while the current epoch second lies in
 * the half-open window [startTime, endTime). Every other case, including missing times and times
 * past the end, keeps the grey waiting defaults.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TextImageView;
import com.syvafen.znj.widget.recyclerview.RecyclerArrayAdapter;

/**
 * VideoLiveDetailAdapter
 */
public class VideoLiveDetailAdapter extends RecyclerArrayAdapter<RecyclerView.ViewHolder, GbVideoLiveInfo, Void, Void> {

    private Context mContext;

    public VideoLiveDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_live_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            GbVideoLiveInfo item = getItem(position);
            ImageLoader.getInstance().displayImage(item.getShareImg(), holder.mImage, ZNJApplication.getInstance().newsOptions);
            holder.mTitle.setText(item.getName());
            String startTime = item.getStartTime();//直播开始时间
            String endTime = item.getEndTime();//直播结束时间
            // Waiting-style defaults, used for every item that does not fall inside its live
            // window.
            int color = R.color.ysh_color_c9c9c9;
            int txtId = R.string.broadcast_video_live_list_wait_start;
            int drawableId = R.drawable.ic_video_live_wait;

            // Start and end times are parsed as decimal epoch seconds. For example, with start
            // "1000" and end "2000", a current time of 1500 shows living, while 2000 shows waiting
            // because the end is exclusive.
            long curTimeSeconds = System.currentTimeMillis() / 1000; //获取当前时间的秒数
            if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
                color = R.color.ysh_color_c9c9c9;
                txtId = R.string.broadcast_video_live_list_wait_start;
                drawableId = R.drawable.ic_video_live_wait;
            } else if (curTimeSeconds >= Long.valueOf(startTime) && curTimeSeconds < Long.valueOf(endTime)) {
                color = R.color.red_d7010d_color;
                txtId = R.string.broadcast_video_live_list_living;
                drawableId = R.drawable.ic_video_living;
            }

            // The colour resource id is resolved to a colour value here, since setTextColor
            // expects a colour rather than an id.
            holder.mLiving.setTextColor(mContext.getResources().getColor(color));
            holder.mLiving.setText(txtId);
            holder.mLiving.setDrawable(mContext.getResources().getDrawable(drawableId));
            holder.mDesc.setText(item.getDescription());
        }
    }

    /**
     * Caches the views of item_video_live_detail for one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mTitle;
        private final TextView mDesc;
        private final TextImageView mLiving;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.video_live_detail_image);
            mTitle = (TextView) itemView.findViewById(R.id.video_live_detail_title);
            mDesc = (TextView) itemView.findViewById(R.id.video_live_detail_desc);
            mLiving = (TextImageView) itemView.findViewById(R.id.video_live_detail_living);
        }
    }
}
