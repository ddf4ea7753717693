/*
 * Binds MobileRechargeItem face values and sale prices to recharge option tiles in a list. It
 * marks one tile as selected: setSeclection stores the chosen position and refreshes the list, and
 * getView then draws that tile with the pressed background and white text while every other tile
 * gets the normal background and grey text.
 */
package com.syvafen.znj.ui.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

/**
 * 话费充值适配器
 */
public class MobileRechargeAdapter extends ListViewAdapter<MobileRechargeItem> {

    /**
     * Position of the highlighted tile; -1 means none, since no row has that position.
     */
    private int clickTemp = -1;

    public MobileRechargeAdapter(Context context) {
        super(context);
    }

    /**
     * 设置选中的position,并通知Adapter更新
     */
    public void setSeclection(int position) {
        clickTemp = position;
        // Refreshes every visible row, so the old selection loses its highlight and the new one
        // gains it in the same pass.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MobileRechargeAdapter.ViewHolder holder;

        // Rows are reused through the ViewHolder tag so that findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_recharge, null);

            holder.linear = (LinearLayout) convertView.findViewById(R.id.recharge_linear);
            holder.tvSale = (TextView) convertView.findViewById(R.id.tv_recharge_sale);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_recharge_value);
            holder.temp1 = (TextView) convertView.findViewById(R.id.tv_temp1);
            holder.temp2 = (TextView) convertView.findViewById(R.id.tv_temp2);
            holder.temp3 = (TextView) convertView.findViewById(R.id.tv_temp3);

            convertView.setTag(holder);
        } else {
            holder = (MobileRechargeAdapter.ViewHolder) convertView.getTag();
        }

        // A null entry leaves the text views as they were, which on a reused row means the
        // previous item's text.
        MobileRechargeItem item = mList.get(position);
        if (item != null) {
            holder.tvValue.setText(item.getValue());
            holder.tvSale.setText(item.getSale());
        }

        // Both branches set every colour and the background, because a reused row still carries
        // the look of its last position.
        if (clickTemp == position) {
            holder.linear.setBackgroundResource(R.drawable.corner_recharge_pressed);
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.tvSale.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.temp1.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.temp2.setTextColor(mContext.getResources().getColor(R.color.white_color));
            holder.temp3.setTextColor(mContext.getResources().getColor(R.color.white_color));
        } else {
            holder.linear.setBackgroundResource(R.drawable.corner_recharge_normal);
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
            holder.temp1.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
            holder.tvSale.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
            holder.temp2.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
            holder.temp3.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout linear;
        TextView tvValue;
        TextView tvSale;
        TextView temp1;
        TextView temp2;
        TextView temp3;
    }

}
