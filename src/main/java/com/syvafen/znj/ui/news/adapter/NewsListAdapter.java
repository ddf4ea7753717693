/*
 * Adapter for the news list: one header row holding an advert carousel built from the header's
 * AdItem list, followed by news rows showing an image, a title and a publish date label. Each row
 * compares its add time against whatever server time was last passed to setServerTime, so that
 * value should be set before rows bind. The overridden create and bind hooks split into a header
 * path and an item path, and each bind checks the holder type before casting.
 */
package com.syvafen.znj.ui.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.news.model.NewsContentItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.forumdetail.AdFrameLayout;
import com.syvafen.znj.widget.recyclerview.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends RecyclerArrayAdapter<RecyclerView.ViewHolder, NewsContentItem, List<AdItem>, Void> {

    /**
     * Raw server time string; it is converted with Util.formatServerTime on every row bind, not
     * once when set.
     */
    private String serverTime;

    public void setServerTime(String serverTime){
        this.serverTime=serverTime;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows are filled; any other holder reaching this hook is left
        // untouched.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            NewsContentItem item = getItem(position);

            ImageLoader.getInstance().displayImage(item.getImgUrl(), itemHolder.mImage,
                    ZNJApplication.getInstance().newsOptions);
            itemHolder.mTitle.setText(item.getTitle());
            String timeStr = "";
            // Rows with an empty add time skip this block, so a recycled holder keeps the date
            // text and colour it last showed.
            if (!StringUtil.isEmptys(item.getAddTime())) {
                int newServerTime = Util.formatServerTime(serverTime);
                // The day difference returned here picks both the label and its colour: red for
                // today, blue for yesterday, gold for an explicit month-day date.
                int status = TimeUtil.formatNewsTime(item.getAddTime(), newServerTime);
                //0代表今天,1代表昨天,>1 取时间段的天（用发布时间和服务器时间去对比）
                if (status == 0) {
                    timeStr = "今天";
                    itemHolder.item_news_time.setTextColor(ZNJApplication.getInstance().
                            getApplicationContext().getResources().getColor(R.color.red_color));

                } else if (status == 1) {
                    timeStr = "昨天";
                    itemHolder.item_news_time.setTextColor(ZNJApplication.getInstance().
                            getApplicationContext().getResources().getColor(R.color.blue_0000ff_color));
                } else {
                    // Uses the device's default locale and time zone, producing text such as
                    // 07-14.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                    // The add time is whole seconds, so appending three zeros turns it into
                    // milliseconds for Date; for example "1500000000" becomes 1500000000000L. A
                    // non-numeric value throws NumberFormatException.
                    long time = Long.valueOf(item.getAddTime() + "000");
                    timeStr = simpleDateFormat.format(new Date(time));
                    itemHolder.item_news_time.setTextColor(ZNJApplication.getInstance().
                            getApplicationContext().getResources().getColor(R.color.ysh_color_gold));
                }
                itemHolder.item_news_time.setText(timeStr);

            }
        }
    }

    /*
     * 创建广告头部的ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindHeaderViewHolder(viewHolder, position);
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // The whole header ad list is handed to the AdFrameLayout on every header bind,
            // together with a fixed ratio argument and two true flags.
            List<AdItem> list=getHeader();
            holder.mAdLayout.setAdvertAdapter(list, 0.4263285F, true, true);
        }
    }

    /**
     * Keeps the ad container found once at creation.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        AdFrameLayout mAdLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mAdLayout = (AdFrameLayout) itemView.findViewById(R.id.ad_container);
        }
    }

    /**
     * Holds the three row views looked up once at creation, so binding only sets content.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImage;
        private final TextView mTitle;
        private final TextView item_news_time;


        public ItemViewHolder(View itemView) {
            super(itemView);

            mImage = (ImageView) itemView.findViewById(R.id.item_new_image);
            mTitle = (TextView) itemView.findViewById(R.id.item_news_title);
            item_news_time = (TextView) itemView.findViewById(R.id.item_news_time);

        }
    }
}
