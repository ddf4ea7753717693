/*
 * Compound view for one bid row: it inflates layout_offer_price into itself and exposes setters
 * for the bidder name, amount, state badge and time. Each setter writes its TextView and calls
 * postInvalidate to request a redraw. The raw amount string is also kept, so getOfferPriceNum
 * hands back exactly what was last set.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

public class OfferPriceView extends RelativeLayout {

    private TextView tv_offer_price_name;// 出价者名称

    private TextView tv_offer_price_num;// 出价的价格

    private TextView tv_offer_first;// 出价状态

    private TextView tv_offer_time;// 出价时间

    private String money; //出价的价钱

    public OfferPriceView(Context context) {
        super(context);
        initView(context);
    }

    public OfferPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OfferPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OfferPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here; inflating with this as the root attaches the layout's children
     * to this view, so the four lookups find them.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_offer_price, this);
        tv_offer_price_name = (TextView) view.findViewById(R.id.tv_offer_price_name);
        tv_offer_price_num = (TextView) view.findViewById(R.id.tv_offer_price_num);
        tv_offer_first = (TextView) view.findViewById(R.id.tv_offer_first);
        tv_offer_time = (TextView) view.findViewById(R.id.tv_offer_time);
    }

    public void setOfferPriceName(String name) {
        tv_offer_price_name.setText(name);
        this.postInvalidate();
    }

    public void setOfferPriceNum(String name) {
        money = name;
        // name must parse as a double, or parseDouble throws; the shown text is "¥ " followed by
        // Util.keepTwo applied to that number.
        SpannableString spannableString = new SpannableString("¥ " + Util.keepTwo(Double.parseDouble(name)));
        // The span covers only index 0, the "¥" sign, which is drawn at 60% of the normal text
        // size.
        spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_offer_price_num.setText(spannableString);
        this.postInvalidate();
    }

    public String getOfferPriceNum(){
        // Returns the unformatted string last passed to setOfferPriceNum, or null if it was never
        // called.
        return money;
    }

    public void setOfferPriceState(String name) {
        // Only "1", "3" and "4" change the badge; any other value leaves the previous text and
        // background in place. A null name throws.
        if(name.equals("1")){
            tv_offer_first.setText("成交");
            tv_offer_first.setBackgroundResource(R.drawable.bg_auction_btn_red);
        }else if(name.equals("3")){
            tv_offer_first.setText("领先");
            tv_offer_first.setBackgroundResource(R.drawable.bg_auction_btn_red);
        }else if(name.equals("4")){
            tv_offer_first.setText("出局");
            tv_offer_first.setBackgroundResource(R.drawable.bg_auction_btn_grey);
        }
        this.postInvalidate();
    }

    public void setOfferPriceDate(String name) {
        String time = TimeUtil.formatAuctionTime(name);
        tv_offer_time.setText(time);
        this.postInvalidate();
    }

}
