/*
 * Flattens a list of record groups into one RecyclerView list in which each group adds a header
 * row and then one row per entry. getItemCount, getItemViewType and onBindViewHolder each walk the
 * groups in the same order with a running position counter, so they must stay in step with each
 * other and with mData. Entry rows build a message from the entry's code and highlight parts of it
 * through the setStyleForUnSignNum overloads. Those overloads find spans by fixed character
 * offsets into the format strings used in binding. Highlight colours are loaded only by
 * setAdapter(Context).
 */
package com.syvafen.znj.ui.reward.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.reward.model.LiangPiaoJiLu;
import com.syvafen.znj.ui.reward.model.LiangPiaoJiLuItem;

import java.util.ArrayList;
import java.util.List;

public class LiangPiaojlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each group supplies a title via getTime and an entry list; counting and binding call size()
     * on that list, so it must be non-null.
     */
    private List<LiangPiaoJiLu> mData = new ArrayList<>();
    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder; any other type
     * produces a null holder there.
     */
    private final int HEADER = 1, ITEM = 2;
    /**
     * The first colour marks highlighted numbers in messages and the "+" amounts, the second the
     * "-" amounts; both stay 0 until setAdapter(Context) runs.
     */
    int liangpiaonum_color,lingpiaonum_plus_color;

    public LiangPiaojlAdapter() {
    }


    /**
     * Sets data and inflater but not the two colours.
     */
    public LiangPiaojlAdapter(Context mContext, List<LiangPiaoJiLu> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference; the RecyclerView sees the new list after a notify call.
     */
    public void setList(List<LiangPiaoJiLu> list){
         mData=list;
    }

    public List<LiangPiaoJiLu> getList(){
        return mData;
    }

    /**
     * The only place the two highlight colours are resolved.
     */
    public void setAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        liangpiaonum_color=mContext.getResources().getColor(R.color.maoliangnum_color);
        lingpiaonum_plus_color=mContext.getResources().getColor(R.color.maoliangnum_color_plus);
    }

    /**
     * Like setAdapter(Context) but also replaces the data, and leaves the colours untouched.
     */
    public void setAdapter(Context context, List<LiangPiaoJiLu> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 自定义ViewHolder，生成子元素布局并返回给适配器的布局.
     * 在这里我们有两个布局，一个代表标题，一个代表内容
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.liangpiao_dhjl_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_num, tv_content;
        /**
         * The layout's original size in pixels, kept so that a recycled holder shrunk to 12dip can
         * be restored for "今天" rows.
         */
        float timeTextSize;

        public ItemViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_time);
            timeTextSize = tv_time.getTextSize();
            tv_num = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_num);
            tv_content = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_content);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (mData == null) {
            itemCount = 0;
        } else {
            // One row per group header plus one per entry; groups holding 2 and 1 entries give 2 +
            // 3 = 5 rows.
            int groupCount = mData.size();
            itemCount = groupCount;
            for (int i = 0; i < mData.size(); i++) {
                itemCount += mData.get(i).getLiangPiaoJiLuItemList().size();

            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // position_end marks the current group's header; each entry advances it by one, and the
        // increment after the inner loop moves it onto the next header. With groups of 2 and 1
        // entries, 0 is HEADER, 1 and 2 are ITEM, 3 is HEADER and 4 is ITEM.
        int position_start = 0, position_end = position_start;
        for (int i = 0; i < mData.size(); i++) {
            if (position == position_end) {
                return HEADER;
            }
            List<LiangPiaoJiLuItem> mDataChild = mData.get(i).getLiangPiaoJiLuItemList();
            for (int j = 0; j < mDataChild.size(); j++) {
                if (position == ++position_end) {
                    return ITEM;
                }
            }
            position_end++;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == HEADER) {
            // Inflates from the parent's context, so unlike mInflater this does not depend on
            // setAdapter having run.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liangpiao_dhjl_title, viewGroup, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liangpiao_dhjl_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }
    //标记购买的粮票数量
    public SpannableStringBuilder setStyleForUnSignNum(String content,int num_liangpiao){
        SpannableStringBuilder ssb= new SpannableStringBuilder(content);
        // Spans the first occurrence of the number's digits; "您有%s粮票已过期" with 5 gives "您有5粮票已过期"
        // and spans index 2 to 3.
        int startIndex = content.indexOf(""+num_liangpiao);
        int endIndex = startIndex + String.valueOf(num_liangpiao).length();
        ssb.setSpan(new ForegroundColorSpan(liangpiaonum_color), startIndex, endIndex,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    //标记消费的粮票数量
    //type=1:我使用了%s购买了%s粮票
    //type=2:您是LV9用户，系统每月赠送您%s粮票
    public SpannableStringBuilder setStyleForUnSignNum(String content,String num_mao,int num_liangpiao,int type){
        SpannableStringBuilder ssb= new SpannableStringBuilder(content);
        // num_mao is the "¥" amount for type 1 or the "LV" label for type 2, found by its first
        // occurrence.
        int startIndex = content.indexOf(""+num_mao);
        int endIndex = startIndex + String.valueOf(num_mao).length();
        if(type==1){
            ssb.setSpan(new ForegroundColorSpan(liangpiaonum_color), startIndex, endIndex,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if(type==2){
            ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //粮票数量位于固定文字之后
        int startIndex2=0,endIndex2=0;
        if(type==1){
            // 3 is the length of "购买了" between the two placeholders; in "我使用了¥6购买了6粮票" the "¥6"
            // span ends at 6, so the count spans 9 to 10.
            startIndex2 = endIndex+3;
            endIndex2 = startIndex2 + String.valueOf(num_liangpiao).length();
        }else if(type==2){
            // 10 is the length of "用户，系统每月赠送您", the fixed text between the level label and the
            // count.
            startIndex2 = endIndex+10;
            endIndex2 = startIndex2 + String.valueOf(num_liangpiao).length();
        }
        ssb.setSpan(new ForegroundColorSpan(liangpiaonum_color), startIndex2, endIndex2,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }
    //标记消费的粮票数量
    //格式：我在 %s 的文章 《%s》 中赏了TA%s粮票
    public SpannableStringBuilder setStyleForUnSignNum(String content,String name,String catName,int num_liangpiao){
        SpannableStringBuilder ssb= new SpannableStringBuilder(content);
        // 3 skips "我在 "; 6 below is the length of " 的文章 《" and 7 of "》 中赏了TA". With name "ab",
        // article "xyz" and 5 the bold span is 3–5, the article 11–14 and the coloured count
        // 21–22.
        int startIndex = 3;
        int endIndex = startIndex + String.valueOf(name).length();
        ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startIndex2=endIndex+6;
        // The article span is only used to reach the count's offset; no style is applied to it.
        int endIndex2 = startIndex2 + String.valueOf(catName).length();
        int startIndex3=endIndex2+7;
        int endIndex3 = startIndex3 + String.valueOf(num_liangpiao).length();
        ssb.setSpan(new ForegroundColorSpan(liangpiaonum_color), startIndex3, endIndex3,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Repeats the walk of getItemViewType and casts the holder to the type that walk assigns
        // to this position.
        if (mData != null && mData.size() > 0) {
            int position_start = 0;
            int position_end = position_start;
            for (int i = 0; i < mData.size(); i++) {
                if (position == position_end) {
                    TitleViewHolder myViewHolder = (TitleViewHolder) viewHolder;
                    myViewHolder.tv_title.setText(mData.get(i).getTime());
                    String kaotime = mData.get(i).getTime();
                    // "本月" and empty titles stay as given; otherwise characters 5 and 6 are read
                    // as a two-digit month.
                    if (!TextUtils.isEmpty(kaotime) && !kaotime.equals("本月")) {
                        String kaotime2 = kaotime.substring(5, 7);
                        if (kaotime2.startsWith("0")) {
                            // A leading zero is dropped, so "03" at those indices shows "3月".
                            myViewHolder.tv_title.setText(kaotime2.substring(1, 2) + "月");
                        } else {
                            myViewHolder.tv_title.setText(kaotime2 + "月");
                        }
                    }
                }
                List<LiangPiaoJiLuItem> mDataChild = mData.get(i).getLiangPiaoJiLuItemList();
                for (int j = 0; j < mDataChild.size(); j++) {
                    if (position == ++position_end) {
                        LiangPiaoJiLuItem itemData = mDataChild.get(j);
                        final ItemViewHolder myViewHolder = (ItemViewHolder) viewHolder;
                        myViewHolder.tv_time.setText(itemData.getDay());
                        String kaotime = itemData.getDay();
                        // Any day other than "今天" is shown at 12dip; the else branch restores the
                        // recorded size because holders are reused across rows.
                        if (!TextUtils.isEmpty(kaotime) && !kaotime.equals("今天")) {
                            myViewHolder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        } else {
                            myViewHolder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, myViewHolder.timeTextSize);
                        }
                        // Code 11 formats the amount with a "¥" prefix and the same number as the
                        // count, then colours both.
                        if (itemData.getCode() == 11) {
                            String mil = "¥"+itemData.getNum();
                            String item_content = "我使用了%s购买了%s粮票";
                            int mili = itemData.getNum();
                            String message = String.format(item_content, mil, mili);
                            myViewHolder.tv_content.setText(setStyleForUnSignNum(message, mil,mili,1));
                            myViewHolder.tv_num.setText("+" + itemData.getNum());
                            myViewHolder.tv_num.setTextColor(liangpiaonum_color);

                        } else if (itemData.getCode() == 12) {
                            // Code 12 bolds the level label and colours the monthly count.
                            String user_LV = "LV" + itemData.getUserLevel();
                            int systemcast = itemData.getNum();
                            String item_content = "您是%s用户，系统每月赠送您%s粮票";
                            String message = String.format(item_content, user_LV, systemcast);
                            myViewHolder.tv_content.setText(setStyleForUnSignNum(message,user_LV,systemcast,2));
                            myViewHolder.tv_num.setText("+" + itemData.getNum());
                            myViewHolder.tv_num.setTextColor(liangpiaonum_color);

                        } else if (itemData.getCode() == 13) {
                            String article_author = itemData.getAnotherUsername();
                            String article = itemData.getResourceName();
                            // Shortened before formatting so that the article text in the message
                            // and the length used for the span offsets match.
                            if (article.length() > 5) {
                                article = article.substring(0, 5) + "...";
                            }
                            int lincastnum = itemData.getNum();
                            String item_content = "我在 %s 的文章 《%s》 中赏了TA%s粮票";
                            String message = String.format(item_content, article_author, article, lincastnum);
                            myViewHolder.tv_content.setText(setStyleForUnSignNum(message,article_author,article,lincastnum));
                            // Code 13 is shown as a deduction with the second colour.
                            myViewHolder.tv_num.setText("-"+itemData.getNum());
                            myViewHolder.tv_num.setTextColor(lingpiaonum_plus_color);
                        } else if (itemData.getCode() == 14) {
                            // Code 14 marks the expired count by searching for its digits.
                            int overdueliangnum = itemData.getNum();
                            String item_content = "您有%s粮票已过期";
                            String message = String.format(item_content, overdueliangnum);
                            myViewHolder.tv_content.setText(setStyleForUnSignNum(message,overdueliangnum));
                            myViewHolder.tv_num.setText("-" + itemData.getNum());
                            myViewHolder.tv_num.setTextColor(lingpiaonum_plus_color);
                        }
                    }

                }
                // Skips the header slot of the next group, matching the step in getItemViewType.
                position_end++;
            }
        }
    }

}
