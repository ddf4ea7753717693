/*
 * Builds the banner pages of a ViewPager from GbVideoLiveInfo entries. Each page shows the entry's
 * logo, capped at maxHeight, and a status label with an icon; tapping a page opens
 * VideoLiveDetailActivity with that entry. The status comes from isLive and from comparing the
 * current time in seconds with the entry's start and end times.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.common.BaseBannerAdapter;
import com.syvafen.znj.ui.broadcast.activity.VideoLiveDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TextImageView;

public class GbFMAdadapter extends BaseBannerAdapter<GbVideoLiveInfo> {

    /**
     * Upper bound, in pixels, passed to the banner image's setMaxHeight.
     */
    private int maxHeight;

    public GbFMAdadapter(Context context, ViewPager pager, int maxHeight) {
        super(context, pager);
        this.maxHeight = maxHeight;
    }

    @Override
    protected View getItem(int position, ViewGroup container) {
        // Inflated against the container for its layout params but not attached; the page is
        // returned unattached.
        View view = mInflater.inflate(R.layout.layout_fm_ad, container, false);
        ImageView mImage = (ImageView) view.findViewById(R.id.image);
        mImage.setMaxHeight(maxHeight);
        TextImageView mTitle = (TextImageView) view.findViewById(R.id.ad_title);
        final GbVideoLiveInfo item = items.get(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoLiveDetailActivity.class);
                // The whole entry is passed as an extra under "video_live_item", so
                // GbVideoLiveInfo must be Serializable or Parcelable.
                intent.putExtra("video_live_item", item);
                mContext.startActivity(intent);
            }
        });

        String startTime = item.getStartTime();
        String endTime = item.getEndTime();
        // Whole seconds, because startTime and endTime are parsed as second counts and compared
        // with it.
        long curTimeSeconds = System.currentTimeMillis() / 1000;

        // isLive 0 always shows the review label, whatever the times. Otherwise the entry is live
        // only when start <= now < end. For example, with start 1000 and end 2000, now 1500 shows
        // living, and now 2000 or a missing time shows waiting to start.
        int txtId;
        int drawableId;
        //判断start_time,end_time
        if (item.getIsLive() == 0) {
            txtId = R.string.broadcast_video_live_list_review;
            drawableId = R.drawable.ic_ad_living;
        } else if (!StringUtil.isEmpty(startTime) && !StringUtil.isEmpty(endTime)
                && curTimeSeconds >= Long.valueOf(startTime)
                && curTimeSeconds < Long.valueOf(endTime)) {
            txtId = R.string.broadcast_video_live_list_living;
            drawableId = R.drawable.ic_ad_living;
        } else {
            txtId = R.string.broadcast_video_live_list_wait_start;
            drawableId = R.drawable.ic_ad_no_living;
        }

        mTitle.setText(txtId);
        mTitle.setDrawable(mContext.getResources().getDrawable(drawableId));

        // The logo is loaded through the shared ImageLoader with the application's messageOptions.
        ImageLoader.getInstance().displayImage(item.getLogo(), mImage, ZNJApplication.getInstance().messageOptions);

        return view;
    }
}
