/*
 * Feeds a two-column grid in which position 0 is a header with an ad banner and two balances, and
 * every later position shows the goods entry at index position - 1 of the bean's list.
 * setAdapter(Context) must run before views are created, since onCreateViewHolder uses mInflater
 * and binding uses mContext for sizes, the banner and starting activities.
 * onAttachedToRecyclerView makes the header span both columns when a GridLayoutManager is used.
 * addAll appends to the current bean's list and shifts the reported insert by one for the header.
 */
package com.syvafen.znj.ui.reward.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.reward.activity.MyCatFoodActivity;
import com.syvafen.znj.ui.reward.activity.MyLiangPiaoActivity;
import com.syvafen.znj.ui.reward.model.LpdhBean;
import com.syvafen.znj.ui.reward.model.LpdhGood;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.commonbanner.ImageBannerPresent;

import java.util.ArrayList;
import java.util.List;

public class LpdhAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ImageBannerPresent imageBannerPresent;
    /**
     * getItemCount and addAll call getList() on this without a null check, so any bean passed in
     * needs a non-null list.
     */
    private LpdhBean lpdhBean=new LpdhBean();
    private ImageLoader imageLoader=null;
    private LayoutInflater mInflater;
    /**
     * HEADER is also compared with the position in onBindViewHolder, which relies on its value
     * being 0.
     */
    private final int HEADER=0,ITEM=1;

    public LpdhAdapter(){
        imageLoader = ImageLoader.getInstance();
    }

    public void addAll(List<LpdhGood> newItems) {
        // With 4 goods at rows 1–4, adding 3 reports an insert at row 5 with count 3.
        int endPosition=lpdhBean.getList().size();
        if(lpdhBean.getList().addAll(newItems)){
            notifyItemRangeInserted(endPosition+1, newItems.size());
        }
    }

    public LpdhBean getLpdhBean() {
        return lpdhBean;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Replaces the bean without notifying the adapter.
     */
    public void setLpdhBean(LpdhBean lpdhBean) {
        this.lpdhBean = lpdhBean;
    }

    public void setAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_num;
        TextView tv_id;
        LinearLayout lpdh_item_ll;
        public MyViewHolder(View view) {
            super(view);
			iv= (ImageView) view.findViewById(R.id.lpdh_good_iv);
            lpdh_item_ll= (LinearLayout) view.findViewById(R.id.lpdh_item_ll);
			tv_name= (TextView) view.findViewById(R.id.lpdh_good_name_tv);
			tv_num= (TextView) view.findViewById(R.id.lpdh_maoliang_need_tv);
            tv_id= (TextView) view.findViewById(R.id.lpdh_good_id_tv);
        }
    }

    class MyTitleViewHolder extends RecyclerView.ViewHolder{
        View include_banner_with_indicator;
        TextView tv_liangpiao_num,tv_maoliang_num,catFood,liangpiao;
        public MyTitleViewHolder(View itemView) {
            super(itemView);
            include_banner_with_indicator = itemView.findViewById(R.id.include_banner_with_indicator);
            tv_maoliang_num= (TextView) itemView.findViewById(R.id.new_maoliang_tv);
            tv_liangpiao_num= (TextView) itemView.findViewById(R.id.new_lpdh_liangpiao_tv);
            catFood= (TextView) itemView.findViewById(R.id.lpdh_my_cat_food);
            liangpiao= (TextView) itemView.findViewById(R.id.lpdh_my_liangpiao);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still gives 1.
        return lpdhBean.getList().size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?HEADER:ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(position==HEADER){
            MyTitleViewHolder myHolder = (MyTitleViewHolder) holder;
            ArrayList<AdItem> adList = lpdhBean.getAdList();
            if(!ListUtil.isEmpty(adList)){
                // The banner presenter is created once and reloaded on each header bind; its
                // height is 265/828 of the screen width, 345 px for a 1080 px screen.
                if(imageBannerPresent==null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (GlobalVariable.screenWidth / 828f * 265));

                    imageBannerPresent = new ImageBannerPresent(mContext, myHolder.include_banner_with_indicator, params);
                }
                imageBannerPresent.load(adList,false);
            }
            // Click listeners and balances are set only when the balance object is present.
            if(lpdhBean.getMaoPiaoNumber()!=null){
                myHolder.catFood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, MyCatFoodActivity.class));
                    }
                });
                myHolder.liangpiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Opens the activity with "intoFlag" set to 0.
                        intent.putExtra("intoFlag", 0);
                        intent.setClass(mContext, MyLiangPiaoActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                myHolder.tv_liangpiao_num.setText(""+lpdhBean.getMaoPiaoNumber().getCatTicket());
                myHolder.tv_maoliang_num.setText(""+lpdhBean.getMaoPiaoNumber().getCatFood());
            }
        }else if(position!=HEADER&&lpdhBean.getList()!=null&&lpdhBean.getList().size()>0){
            final MyViewHolder holder1 = (MyViewHolder) holder;
            //设置商品之间的间隔
            int i = position % 2;
            int margin_h = Util.dpToPixel(mContext,10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                //(left, top, right, bottom)
                params.setMargins(0, 0, margin_h, 0);
            } else {
                params.setMargins(margin_h, 0, 0, 0);
            }
            holder1.lpdh_item_ll.setLayoutParams(params);

            //图片缓存
            String url = lpdhBean.getList().get(position - 1).getThumbnail();
            // The thumbnail URL is stored on the image view as its tag.
            holder1.iv.setTag(url);
            if(url.equals(holder1.iv.getTag())){
                imageLoader.displayImage(
                        lpdhBean.getList().get(position - 1).getThumbnail(),
                        holder1.iv, ZNJApplication.getInstance().newsOptions);
            }

            holder1.tv_name.setText(lpdhBean.getList().get(position - 1).getName());
            holder1.tv_num.setText(""+lpdhBean.getList().get(position - 1).getCatFood());
            holder1.tv_id.setText(""+lpdhBean.getList().get(position - 1).getExchangeId());

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // The literals 0 and 1 match HEADER and ITEM.
        if (viewType == 0) {
            holder = new MyTitleViewHolder(mInflater.inflate(R.layout.lpdh_activity_title, parent, false));
        } else if (viewType == 1) {
            View view = mInflater.inflate(R.layout.lpdh_good_item, parent,false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager no span lookup is installed and the header is laid out
        // like any row.
        if (layoutManager instanceof GridLayoutManager) {//判断是否是适应的layoutmanager
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case HEADER:
                            // The header takes 2 spans and every goods row 1, which assumes a grid
                            // with a span count of 2.
                            return 2;   //该Type占2列
                        default:
                            return 1;
                    }
                }
            });
        }
    }
}
