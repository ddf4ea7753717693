/*
 * Binds video-live entries into list rows with a logo, title, join count and status badge. The
 * badge follows a fixed order of checks: items whose live flag is 0 show the review label first;
 * items with missing times show waiting; items whose current epoch second lies in [startTime,
 * endTime) show living on a red background; all others keep the grey waiting defaults. Resources
 * come from the application context, so the adapter holds no activity.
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
 * VideoLiveListAdapter
 */
public class VideoLiveListAdapter extends RecyclerArrayAdapter<RecyclerView.ViewHolder, GbVideoLiveInfo, Void, Void> {

    private final int REVIEW = 0;
    private final Context mContext;
    private final int screenW;

    public VideoLiveListAdapter() {
        // The application context is used for all resource and string lookups in binding.
        mContext = ZNJApplication.getInstance().getApplicationContext();
        screenW = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_live_list, parent, false);

        return new ViewHodler(itemView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        if (itemHolder instanceof ViewHodler) {
            ViewHodler holder = (ViewHodler) itemHolder;
            GbVideoLiveInfo item = getItem(position);
            ImageLoader.getInstance().displayImage(item.getLogo(), holder.mImage, ZNJApplication.getInstance().newsOptions);
            holder.mTitle.setText(item.getName());
            // The join count fills the placeholder in the join-number string resource.
            holder.mJoinIn.setText(mContext.getString(R.string.broadcast_video_live_list_join_num, item.getNumber()));
            String startTime = item.getStartTime();//直播开始时间
            String endTime = item.getEndTime();//直播结束时间
            // Grey waiting defaults, kept for live items whose current time is outside their
            // window.
            int bg = R.drawable.corner_gray_live;
            int txtId = R.string.broadcast_video_live_list_wait_start;
            int drawableId = R.drawable.ic_video_live_tag;
            long curTimeSeconds = System.currentTimeMillis() / 1000; //获取当前时间的秒数

            // This check comes first, so a review item shows the review label whatever its start
            // and end times are.
            if (item.getIsLive() == 0) {//回顾
                txtId = R.string.broadcast_video_live_list_review;
                drawableId = R.drawable.ic_video_live_tag;
                bg = R.drawable.corner_gray_live;
            } else if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
                txtId = R.string.broadcast_video_live_list_wait_start;
                drawableId = R.drawable.ic_video_live_tag;
                bg = R.drawable.corner_gray_live;
            } else if (curTimeSeconds >= Long.valueOf(startTime) && curTimeSeconds < Long.valueOf(endTime)) {
                txtId = R.string.broadcast_video_live_list_living;
                drawableId = R.drawable.ic_video_live_tag;
                bg = R.drawable.corner_red_live;
            }
            // Every branch sets the same tag icon, so only the background and label differ between
            // states.
            holder.mLiving.setBackground(mContext.getResources().getDrawable(bg));
            holder.mLiving.setText(txtId);
            holder.mLiving.setDrawable(mContext.getResources().getDrawable(drawableId));
        }
    }


    /**
     * Caches the views of item_video_live_list for one row.
     */
    static class ViewHodler extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mJoinIn;
        private final TextImageView mLiving;
        private final TextView mTitle;

        public ViewHodler(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.item_video_list_image);
            mJoinIn = (TextView) itemView.findViewById(R.id.item_video_list_join_count);
            mLiving = (TextImageView) itemView.findViewById(R.id.item_video_list_living);
            mTitle = (TextView) itemView.findViewById(R.id.item_video_list_title);
        }
    }
}
