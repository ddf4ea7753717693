/*
 * Shows a reward history as one RecyclerView list built from groups: each LiangPiaoJiLu group
 * becomes a header row followed by one row per LiangPiaoJiLuItem. getItemCount, getItemViewType
 * and onBindViewHolder each walk the groups in the same order with a running counter to map a flat
 * position back to a group or an item, so the three must agree on that layout. Item rows build a
 * sentence from a template chosen by the record code and pass it to one of the
 * setStyleForUnSignNum overloads, which bold or colour spans at character offsets that match those
 * templates. The two colour fields used for spans and amounts are loaded only by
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

public class CatFoodjlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by reference in the constructor, setList and setAdapter(Context, List) with no copy
     * made, so later changes to the passed list show here after the next notify.
     */
    private List<LiangPiaoJiLu> mData = new ArrayList<LiangPiaoJiLu>();
    private String serverTime;
    /**
     * Colours for the amount text; they stay 0 until setAdapter(Context) reads them from
     * resources, because neither constructor sets them.
     */
    int liangpiaonum_color, lingpiaonum_plus_color;
    /**
     * View type constants returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;

    public CatFoodjlAdapter() {

    }

    public CatFoodjlAdapter(Context context, List<LiangPiaoJiLu> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
    public void setList(List<LiangPiaoJiLu> data) {
        mData = data;
    }

    public List<LiangPiaoJiLu> getList() {
        return mData;
    }

    /**
     * The only method that loads the two colour fields, so it must run before binding for the
     * coloured spans and amounts to use them.
     */
    public void setAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        liangpiaonum_color = mContext.getResources().getColor(R.color.maoliangnum_color);
        lingpiaonum_plus_color = mContext.getResources().getColor(R.color.maoliangnum_color_plus);
    }

    public void setAdapter(Context context, List<LiangPiaoJiLu> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // One header per group plus all items, e.g. groups holding 2 and 1 items give 2 + 3 = 5
        // rows; a null list gives 0.
        int size;
        if (mData == null) {
            size = 0;
        } else {
            size = mData.size();
            for (int i = 0; i < mData.size(); i++) {
                size += mData.get(i).getLiangPiaoJiLuItemList().size();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // sum is the flat position of the current group's header; for groups holding 2 and 1
        // items, headers sit at 0 and 3 and items at 1, 2 and 4.
        int sum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (position == sum) {
                return HEADER;
            } else {
                List<LiangPiaoJiLuItem> addressList = mData.get(i).getLiangPiaoJiLuItemList();
                for (int j = 0; j < addressList.size(); j++) {
                    sum++;
                    if (position == sum) {
                        return ITEM;
                    }
                }
            }
            // Steps past the group's last item to the next group's header position.
            sum++;
        }
        // Reached only for positions beyond the last row, which fall back to the default view
        // type.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than HEADER or ITEM.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == HEADER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liangpiao_dhjl_title, viewGroup, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.liangpiao_dhjl_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 将猫粮数目修改成不同的字体颜色
     *
     * @param signStr         原字符串
     * @param liangpiaoNumStr 猫粮数目
     */
    public SpannableStringBuilder setStyleForUnSignNum(String signStr, int liangpiaoNumStr) {
        // Colours the first place the number's decimal text occurs; for "您有7猫粮已过期", "7" is found
        // at index 2 and 2..3 is coloured.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(signStr);
        int num2Start = signStr.indexOf(liangpiaoNumStr + "");
        int nunm2End = num2Start + String.valueOf(liangpiaoNumStr).length();

        ForegroundColorSpan signDate = new ForegroundColorSpan(liangpiaonum_color);
        spannableStringBuilder.setSpan(signDate, num2Start, nunm2End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 将作者加粗，猫粮数目修改成不同的字体颜色
     *
     * @param signStr    原字符串
     * @param author     作者
     * @param resource   名字
     * @param liangpiaoNumStr 猫粮数目
     */
    public SpannableStringBuilder setStyleForUnSignNum(String signStr, String author, String resource, int liangpiaoNumStr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(signStr);
        // The author opens the sentence, so the bold span runs from 0 to its length;
        // String.valueOf turns null into "null", the same text String.format writes for it.
        int num1Start = 0 + String.valueOf(author).length();
        final StyleSpan style_bold = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(style_bold, 0, num1Start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 作者后的 “ 在我的文章 《” 占8个字符，标题后的 “》 中赏了我” 占6个字符
        int num1End = num1Start + 8 + String.valueOf(resource).length();
        // With author "Tom", title "Cats" and 12: bold 0..3, the title ends at 3 + 8 + 4 = 15, and
        // the amount is coloured at 21..23.
        int num2Start = num1End + 6;
        int num2End = num2Start + String.valueOf(liangpiaoNumStr).length();

        ForegroundColorSpan signDate = new ForegroundColorSpan(liangpiaonum_color);
        spannableStringBuilder.setSpan(signDate, num2Start, num2End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 将兑换物名称加粗，猫粮数目修改成不同的字体颜色
     *
     * @param signStr    原字符串
     * @param author     兑换物名称
     * @param liangpiaoNumStr 猫粮数目
     */
    public SpannableStringBuilder setStyleForUnSignNum(String signStr, String author, int liangpiaoNumStr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(signStr);
        // Offsets follow the code-21 template, where the name starts after the five leading
        // characters "兑换了 “".
        int num1Start = 5;
        int num1End = num1Start + String.valueOf(author).length();

        final StyleSpan style_bold = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(style_bold, num1Start, num1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int spaceNum = 5;// 名称后的 “” 使用了” 占5个字符
        // A name cut to "ABCDE..." (8 characters) is bolded at 5..13, and an amount of 30 is then
        // coloured at 18..20.
        int num2Start = num1End + spaceNum;

        int num2End = num2Start + String.valueOf(liangpiaoNumStr).length();

        ForegroundColorSpan numColor = new ForegroundColorSpan(liangpiaonum_color);
        spannableStringBuilder.setSpan(numColor, num2Start, num2End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Uses the same walk as getItemViewType, so the holder cast matches the holder type
        // created for this position.
        if (mData != null && mData.size() > 0) {
            int sum = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (position == sum) {
                    TitleViewHolder mHolder = (TitleViewHolder) viewHolder;
                    mHolder.tv_title.setText(mData.get(i).getTime());

                    String kaotime = mData.get(i).getTime();
                    // Any label other than "本月" is shown as the month from characters 5 and 6 with
                    // a leading zero dropped: "03" becomes "3月", "11" becomes "11月"; an empty time
                    // keeps the raw text set above.
                    if (!TextUtils.isEmpty(kaotime) && !kaotime.equals("本月")) {
                        String kaotime1 = kaotime.substring(5, 7);
                        if (kaotime1.startsWith("0")) {
                            kaotime1 = kaotime1.substring(1, 2);
                            mHolder.tv_title.setText(kaotime1 + "月");
                        } else {
                            mHolder.tv_title.setText(kaotime1 + "月");
                        }

                    }

                } else {
                    List<LiangPiaoJiLuItem> addressList = mData.get(i).getLiangPiaoJiLuItemList();
                    for (int j = 0; j < addressList.size(); j++) {
                        sum++;
                        if (position == sum) {
                            LiangPiaoJiLuItem addBan = addressList.get(j);
                            ItemViewHolder mHolder = (ItemViewHolder) viewHolder;
                            mHolder.tv_time.setText(addBan.getDay());
                            String time = addBan.getDay();
                            // Holders are recycled, so the else branch restores the size read from
                            // the layout in ItemViewHolder; without it a "今天" row could keep the
                            // 12dp size set for an earlier row.
                            if(!TextUtils.isEmpty(time)&&!time.equals("今天")){
                                mHolder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                            } else {
                                mHolder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHolder.timeTextSize);
                            }
                            // Codes 21 and 23 show a minus sign in the plus colour and code 22 a
                            // plus sign in the other colour; other codes leave the content and
                            // amount as the recycled holder last showed them.
                            if (addBan.getCode() == 21) {
                                String exchangeName = addBan.getExchangeName();
                                // Names longer than 5 characters are cut to 5 plus "...", and the
                                // style offsets measure this shortened text.
                                if (exchangeName.length() > 5) {
                                    exchangeName = exchangeName.substring(0, 5) + "...";
                                }
                                int num = addBan.getNum();
                                String  codeName = "兑换了 “%s” 使用了%s猫粮";

                                codeName = String.format(codeName, exchangeName, num);
                                mHolder.tv_content.setText(setStyleForUnSignNum(codeName, exchangeName, num));
                                mHolder.tv_num.setText("-" + addBan.getNum());
                                mHolder.tv_num.setTextColor(lingpiaonum_plus_color);
                            } else if (addBan.getCode() == 23) {
                                int num = addBan.getNum();
                               String  codeName = "您有%s猫粮已过期";
                                codeName = String.format(codeName,num);
                                mHolder.tv_content.setText(setStyleForUnSignNum(codeName, num));
                                mHolder.tv_num.setText("-" + addBan.getNum());
                                mHolder.tv_num.setTextColor(lingpiaonum_plus_color);
                            } else if (addBan.getCode() == 22) {
                                String anotherUsername = addBan.getAnotherUsername();
                                String title = addBan.getResourceName();
                                // Same five-character cut as the exchange name, so the
                                // four-argument overload measures the shortened title that the
                                // sentence contains.
                                if (title.length() > 5) {
                                    title = title.substring(0, 5) + "...";
                                }
                                int num = addBan.getNum();
                                String  codeName = "%s 在我的文章 《%s》 中赏了我%s猫粮";
                                codeName = String.format(codeName, anotherUsername, title, num);
                                mHolder.tv_content.setText(setStyleForUnSignNum(codeName, anotherUsername, title, num));
                                mHolder.tv_num.setText("+" + addBan.getNum());
                                mHolder.tv_num.setTextColor(liangpiaonum_color);
                            }
                        }
                    }
                }
                sum++;
            }
        }
    }

    /**
     * Holds the month label of a group header row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.liangpiao_dhjl_title);
        }
    }

    /**
     * timeTextSize keeps tv_time's pixel size from the layout so onBindViewHolder can restore it
     * after a 12dp override on a recycled holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_num;
        TextView tv_content;
        float timeTextSize;

        public ItemViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_time);
            timeTextSize = tv_time.getTextSize();
            tv_num = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_num);
            tv_content = (TextView) view.findViewById(R.id.liangpiao_dhjl_item_content);
        }
    }
}
