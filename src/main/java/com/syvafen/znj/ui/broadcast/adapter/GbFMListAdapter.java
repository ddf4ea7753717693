/*
 * RecyclerView adapter with one header and a list of forum programme items. The header holds an
 * AdFrameLayout that is handed the List<GbVideoLiveInfo> returned by getHeader. Each item row
 * shows a logo, title, description, anchor name and a live or on-demand badge.
 * RecyclerArrayAdapter decides whether a position is header or item and calls the matching create
 * and bind pair.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.forumdetail.AdFrameLayout;
import com.syvafen.znj.widget.recyclerview.RecyclerArrayAdapter;

import java.util.List;

public class GbFMListAdapter extends RecyclerArrayAdapter<RecyclerView.ViewHolder, GbForumItem, List<GbVideoLiveInfo>, Void> {
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params without attaching it; RecyclerView
        // attaches it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof guard leaves a holder of any other type untouched.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            GbForumItem item = getItem(position);
            // The logo is loaded with the application's newsOptions and no empty check.
            ImageLoader.getInstance().displayImage(item.getProgramLogo(),
                    itemViewHolder.mImage, ZNJApplication.getInstance().newsOptions);
            itemViewHolder.mTitle.setText(item.getName());
            itemViewHolder.mDesc.setText(item.getDescription());

            // A null or empty user name is formatted into broadcast_anchor as an empty string
            // instead of "null".
            String userName = "";
            if (!StringUtil.isEmpty(item.getUserName()))
                userName = item.getUserName();
            itemViewHolder.mAnchor.setText(ZNJApplication.getInstance().getApplicationContext().getString(R.string.broadcast_anchor, userName));

            // Only the exact string "1" counts as live. Both branches set the background and the
            // text, so a reused holder never keeps the previous badge.
            if (!StringUtil.isEmpty(item.getIsLive()) && item.getIsLive().equals("1")) {
                itemViewHolder.mLiveOrDemand.setBackgroundResource(R.drawable.corner_red_d7010d_solid);
                itemViewHolder.mLiveOrDemand.setText(R.string.broadcast_living);
            } else {
                itemViewHolder.mLiveOrDemand.setBackgroundResource(R.drawable.corner_a08e80_solid);
                itemViewHolder.mLiveOrDemand.setText(R.string.broadcast_demand);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base binding runs first, then the ad layout is filled.
        super.onBindHeaderViewHolder(viewHolder, position);
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            List<GbVideoLiveInfo> list = getHeader();
            // The whole header list goes to setFMAdAdapter on every header bind, together with a
            // fixed float.
            holder.mAdLayout.setFMAdAdapter(list, 0.4263285f);
        }
    }

    /**
     * Caches one item row's views, looked up once in the constructor.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImage;
        private final TextView mLiveOrDemand;
        private final TextView mTitle;
        private final TextView mAnchor;
        private final TextView mDesc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.item_fm_image);
            mLiveOrDemand = (TextView) itemView.findViewById(R.id.item_fm_live_demand);
            mTitle = (TextView) itemView.findViewById(R.id.item_fm_title);
            mAnchor = (TextView) itemView.findViewById(R.id.item_fm_anchor);
            mDesc = (TextView) itemView.findViewById(R.id.item_fm_desc);
        }
    }

    /**
     * Holds the header's ad container, looked up once when the header view is created.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        AdFrameLayout mAdLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mAdLayout = (AdFrameLayout) itemView.findViewById(R.id.ad_container);
        }
    }
}
