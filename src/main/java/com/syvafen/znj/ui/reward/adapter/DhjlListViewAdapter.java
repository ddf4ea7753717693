/*
 * Lists exchanged goods in a RecyclerView, one row per DhjlGood, showing its thumbnail through the
 * shared ImageLoader together with name, exchange date, amount and exchange id. Data arrives
 * either by replacing the list (setList, setAdapter) or by appending with addAll, the only path
 * here that notifies the RecyclerView itself. onCreateViewHolder inflates with mInflater, so after
 * the no-argument constructor setAdapter must run before any row is created.
 */
package com.syvafen.znj.ui.reward.adapter;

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
import com.syvafen.znj.ui.reward.model.DhjlGood;
import com.syvafen.znj.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DhjlListViewAdapter extends RecyclerView.Adapter<DhjlListViewAdapter.MyViewHolder> {
    private List<DhjlGood> mData = new ArrayList<DhjlGood>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = null;
    /**
     * Shared formatter for the date line, producing year-month-day hour:minute.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DhjlListViewAdapter() {
        imageLoader = ImageLoader.getInstance();
    }


    public DhjlListViewAdapter(Context context, List<DhjlGood> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();

    }

    public void setList(List<DhjlGood> data) {
        mData = data;
    }

    public List<DhjlGood> getList() {
        return mData;
    }

    public void addAll(List<DhjlGood> list) {
        // Appends after the current last row and notifies only the new range, e.g. 10 rows plus 5
        // gives notifyItemRangeInserted(10, 5); nothing is notified when addAll reports no change.
        int indexToAdd = mData.size();
        if (mData.addAll(list)) {
            notifyItemRangeInserted(indexToAdd, list.size());
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setAdapter(Context context, List<DhjlGood> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            String url = mData.get(position).getExchangeThumbnail();
            // The view is tagged with the URL before the loader is asked to display it.
            holder.iv.setTag(url);
            if (url.equals(holder.iv.getTag())) {
                imageLoader.displayImage(url, holder.iv, ZNJApplication.getInstance().newsOptions);
            }
            holder.tv_name.setText(mData.get(position).getExchangeName());
            // A non-positive creation time clears the date, so a recycled row does not keep an
            // earlier row's date.
            if (mData.get(position).getCreateTime() > 0) {
                long time11 = TimeUtil.formatTimeNeedSecond(mData.get(position).getCreateTime());
                holder.tv_time.setText("兑换日期：" + sdf.format(time11));
            } else {
                holder.tv_time.setText("");
            }
            // Numbers are appended to an empty string so setText receives text rather than an int,
            // which TextView would read as a resource id.
            holder.tv_num.setText(mData.get(position).getNum() + "");
            holder.tv_id.setText(mData.get(position).getExchangeId() + "");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses mInflater, which the no-argument constructor leaves unset.
        return new MyViewHolder(mInflater.inflate(R.layout.lpdh_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_name, tv_num, tv_id, tv_time;

        public MyViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.dhjl_list_iv);
            tv_id = (TextView) view.findViewById(R.id.tv9);
            tv_name = (TextView) view.findViewById(R.id.dhjl_goodname_tv);
            tv_time = (TextView) view.findViewById(R.id.dhjl_goodtime_tv);
            tv_num = (TextView) view.findViewById(R.id.dhjl_maoliang_num);
        }
    }


}
