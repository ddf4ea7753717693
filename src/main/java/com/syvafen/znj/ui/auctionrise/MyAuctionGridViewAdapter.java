/*
 * Fills a two-column grid of auction items, each cell showing the image, bid and view counts,
 * current price, the user's price, status and goods name. getView caches each cell's child views
 * in a ViewHolder stored as the view tag, sizes the image area from the screen width, then binds
 * the item at that position. Items whose group id is "-1" keep their cell but have its content
 * hidden.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

public class MyAuctionGridViewAdapter extends ListViewAdapter<AuctionListItem> {

    public MyAuctionGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per newly inflated cell and cached in its tag; recycled
        // cells reuse that holder.
        if(contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.my_auction_gd_item, null);
            holder.mLayout = contentView.findViewById(R.id.my_auction_gridview_mainlayout);
            holder.my_auction_dg_pic_rela = (RelativeLayout) contentView.findViewById(R.id.my_auction_dg_pic_rela);
            holder.auctionNum = (TextView) contentView.findViewById(R.id.tv_auction_num);
            holder.auctionView = (TextView) contentView.findViewById(R.id.tv_auction_watch);
            holder.my_auction_status_tv = (TextView) contentView.findViewById(R.id.my_auction_status_tv);
            holder.my_auction_dg_name_tv = (TextView) contentView.findViewById(R.id.my_auction_dg_name_tv);
            holder.my_auction_start_price_tv = (TextView) contentView.findViewById(R.id.my_auction_start_price_tv);
            holder.my_auction_mine_price_tv = (TextView) contentView.findViewById(R.id.my_auction_mine_price_tv);
            holder.my_auction_dg_pic_iv = (ImageView) contentView.findViewById(R.id.my_auction_dg_pic_iv);
            holder.my_auction_status_ll = (LinearLayout) contentView.findViewById(R.id.my_auction_status_ll);
            contentView.setTag(holder);
        }else{
            holder = (ViewHolder)contentView.getTag();
        }
        if(mList != null && mList.get(position) != null) {
            // Each cell gets half of the screen width minus 5dp, and the image area keeps a
            // 370:266 ratio. Example: a 1080 px screen where 5dp is 15 px gives width (1080 - 15)
            // / 2 = 532 by integer division, and height 532 / 370 * 266 ≈ 382.46, truncated to
            // 382.
            int width = (GlobalVariable.screenWidth - Util.dpToPixel(mContext, 5)) / 2;
            int height = (int) (width/370f * 266f);
            // The size is set on every bind, so recycled cells also get the current dimensions.
            holder.my_auction_dg_pic_rela.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            AuctionListItem item = mList.get(position);
            if(item != null) {
                // A group id of "-1" hides the content with INVISIBLE, not GONE, so the cell keeps
                // its space and the grid columns stay aligned.
                if(!"-1".equals(mList.get(position).getGroupId())){
                    holder.mLayout.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(item.getAuctionImg(), holder.my_auction_dg_pic_iv, ZNJApplication.getInstance().newsOptions);
                    // The manual bid and view counts are shown followed by the labels 出价 and 围观.
                    holder.auctionNum.setText(item.getAuctionOfferNumManual()+"出价");
                    holder.auctionView.setText(item.getAuctionClickNumManual()+"围观");

                    // A non-empty price must parse as a double before Util.keepTwo formats it; an
                    // empty price clears the text so a recycled cell does not show an earlier
                    // item's value.
                    if(!StringUtil.isEmpty(item.getCurprice())) {
                        holder.my_auction_start_price_tv.setText(Util.keepTwo(Double.parseDouble(item.getCurprice())));
                    } else {
                        holder.my_auction_start_price_tv.setText("");
                    }

                    if(!StringUtil.isEmpty(item.getMoney())) {
                        holder.my_auction_mine_price_tv.setText(Util.keepTwo(Double.parseDouble(item.getMoney())));
                    } else {
                        holder.my_auction_mine_price_tv.setText("");
                    }

                    // Stage "0" shows the in-progress label on a half-transparent red strip; any
                    // other stage shows the formatted end time followed by 结束 on a
                    // half-transparent black strip.
                    if("0".equals(item.getAuctionStage())) {
                        holder.my_auction_status_tv.setText("正在进行");
                        holder.my_auction_status_ll.setBackgroundColor(Color.parseColor("#80d7010d"));
                    } else {
                        holder.my_auction_status_ll.setBackgroundColor(Color.parseColor("#80000000"));
                        String timeStr = TimeUtil.formatAcutionTimeToMonth(item.getAuctionEndTime());
                        holder.my_auction_status_tv.setText(timeStr+"结束");
                    }
                    holder.my_auction_dg_name_tv.setText(item.getGoodsName());
                }else{
                    holder.mLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        return contentView;
    }

    /**
     * Holds one cell's child views so getView does not repeat findViewById when a cell is
     * recycled.
     */
    private class ViewHolder {
        public View mLayout;
        public RelativeLayout my_auction_dg_pic_rela;
        public ImageView my_auction_dg_pic_iv;
        public TextView auctionNum;
        public TextView auctionView;
        public LinearLayout my_auction_status_ll;
        public TextView my_auction_status_tv;
        public TextView my_auction_dg_name_tv;
        public TextView my_auction_start_price_tv;
        public TextView my_auction_mine_price_tv;
    }

}
