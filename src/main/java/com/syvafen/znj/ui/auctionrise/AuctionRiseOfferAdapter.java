/*
 * Builds rows for the bid-history list, reusing recycled row views through a ViewHolder. Each row
 * shows the bidder name, amount, a status label with a red or grey background chosen from the
 * status code, and a shortened creation time.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

public class AuctionRiseOfferAdapter extends ListViewAdapter<AuctionRiseOfferItem> {

    public AuctionRiseOfferAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its cached holder
        // is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auction_offer, null);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvOfferPrice = (TextView) convertView.findViewById(R.id.tv_offer_price);
            holder.tvOfferFlag = (TextView) convertView.findViewById(R.id.tv_offer_flag);
            holder.tvOfferDate = (TextView) convertView.findViewById(R.id.tv_offer_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AuctionRiseOfferItem item = mList.get(position);
        if (item != null) {
            holder.tvUserName.setText(item.getUserName());
            holder.tvOfferPrice.setText(item.getMoney());

            // Grey "出局" is the default for an empty status and for any code other than 1, 3 or 4.
            // Code 1 shows red "成交", 3 shows red "领先", and 4 shows grey "出局"; a non-numeric status
            // makes parseInt throw.
            int imgId = R.drawable.bg_auction_btn_grey;
            String status = "出局";
            if (!StringUtil.isEmpty(item.getStatus())) {
                int pars = Integer.parseInt(item.getStatus());
                switch (pars) {
                    case 1:
                        status = "成交";
                        imgId = R.drawable.bg_auction_btn_red;
                        break;
                    case 4:
                        status = "出局";
                        imgId = R.drawable.bg_auction_btn_grey;
                        break;
                    case 3:
                        status = "领先";
                        imgId = R.drawable.bg_auction_btn_red;
                        break;
                }
            }
            holder.tvOfferFlag.setBackgroundResource(imgId);
            holder.tvOfferFlag.setText(status);

            // Cleared first so a recycled row keeps no date from an earlier item when this item's
            // time is empty.
            holder.tvOfferDate.setText("");
            if (!StringUtil.isEmpty(item.getCreateTime())) {
                String timeSamp = TimeUtil.formatPHPTimeToSecond(item.getCreateTime());
                if (!StringUtil.isEmpty(timeSamp)) {
                    // Keeps the text after the first "-", so "a-b-c" becomes "b-c". When there is
                    // no "-", indexOf returns -1 and the whole string is kept.
                    int pos = timeSamp.indexOf("-");
                    String time = timeSamp.substring(pos + 1, timeSamp.length());
                    holder.tvOfferDate.setText(time);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the four row views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView tvUserName;
        private TextView tvOfferPrice;
        private TextView tvOfferFlag;
        private TextView tvOfferDate;
    }
}
