/*
 * Renders a user's coupons as list rows and turns row taps into a single coupon selection that the
 * payment screens read back. getView binds each UserCouponItem to a recycled row, styles it by the
 * coupon type code and attaches a click handler. The handler clears every item's select flag and
 * may select the tapped one. It then records the outcome in shared preferences under
 * "cunponPrice", "canRedbagChoose" and "clearRedbagChoose", measured against the "totalPrice" that
 * CunponActivity wrote earlier. The tapped index is also kept in the static
 * CunponFragment.mPosition so a reloaded list can mark the same coupon again.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.math.BigDecimal;

public class CouponListAdapter extends ListViewAdapter<UserCouponItem> {

    public CouponListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_coupon_list, null);
            holder.tvLimitPrice = (TextView) convertView.findViewById(R.id.tv_limit_price);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.tvCouponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.tvCouponDate = (TextView) convertView.findViewById(R.id.tv_coupon_date);
            holder.tvRmb = (TextView) convertView.findViewById(R.id.tv_rmb);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_coupon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList, mInflater and mContext are inherited from ListViewAdapter, and position must be
        // within mList.
        final UserCouponItem item = mList.get(position);

        if (item != null) {

            String type = item.getType();
            String typeStr = "";
            String colorStr = "";
            // Each of the codes "0" to "3" picks its own text color, checkbox background and
            // limit-price background. Code "1" names the coupon with getName, while "2" and "3"
            // use getCatName.
            if (!StringUtil.isEmpty(type)) {
                if (type.equals("0")) {// 全场
                    colorStr = "#ff7ca5";
                    holder.cb.setBackgroundResource(R.drawable.cb_coupon_full_xml);
                    typeStr = "全场优惠";
                    holder.tvLimitPrice.setBackgroundResource(R.drawable.icon_left_full_discount);
                } else if ("1".equals(item.getType())) {
                    typeStr = "限在" + item.getName() + "使用";
                    colorStr = "#d57cff";
                    holder.cb.setBackgroundResource(R.drawable.cb_coupon_spree_xml);
                    holder.tvLimitPrice.setBackgroundResource(R.drawable.icon_left_spree_discount);
                } else if ("2".equals(item.getType())) {// 专场
                    typeStr = "限在" + item.getCatName() + "使用";
                    colorStr = "#7cbdff";
                    holder.cb.setBackgroundResource(R.drawable.cb_coupon_special_xml);
                    holder.tvLimitPrice.setBackgroundResource(R.drawable.icon_left_special_discount);
                } else if ("3".equals(item.getType())) {
                    typeStr = "限在" + item.getCatName() + "使用";
                    colorStr = "#ff9e7c";
                    holder.cb.setBackgroundResource(R.drawable.cb_coupon_ticket_xml);
                    holder.tvLimitPrice.setBackgroundResource(R.drawable.icon_left_ticket_discount);
                }
                // Rows are recycled, so the checked state is set from the item on every bind
                // rather than kept from the row's previous item.
                holder.cb.setChecked(item.isSelect());
                holder.tvCouponType.setTextColor(Color.parseColor(colorStr));
                holder.tvRmb.setTextColor(Color.parseColor(colorStr));
                holder.tvPrice.setTextColor(Color.parseColor(colorStr));

                holder.tvCouponType.setText(typeStr);
                String string = mContext.getString(R.string.limit_coupon_price);
                // The minimum spend, after Util.keepString2Int converts the archive money, is
                // filled into the limit_coupon_price format string.
                holder.tvLimitPrice.setText(String.format(string, Util.keepString2Int(item.getArchiveMoney())));
                holder.tvCouponDate.setText(
                        TimeUtil.formatTimeByPoint(item.getBeginTime()) + "-"
                                + TimeUtil.formatTimeByPoint(item.getEndTime()));
                // The coupon amount string is parsed into a BigDecimal before num2Wan formats it
                // for display.
                BigDecimal money = new BigDecimal(item.getMoney());
                holder.tvPrice.setText(StringUtil.num2Wan(money));
            }
            // The listener captures this bind's final item and position. It is replaced on every
            // getView, so a recycled row always acts on its current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BigDecimal resultPrice3;

                    // Tapping the selected coupon unselects it, resets the stored coupon amount to
                    // "0" and lets a red packet be chosen again. Tapping any other coupon makes it
                    // the only selected one, because the whole list is cleared first.
                    if (item.isSelect()) {
                        for (UserCouponItem mItem : mList) {
                            mItem.setSelect(false);
                        }
                        item.setSelect(false);
                        CunponFragment.mPosition = -1;
                        SharedPrefsUtil.putValue(mContext, "cunponPrice", "0");
                        SharedPrefsUtil.putValue(mContext, "canRedbagChoose", true);
                    } else {
                        for (UserCouponItem mItem : mList) {
                            mItem.setSelect(false);
                        }
                        item.setSelect(true);
                        CunponFragment.mPosition = position;

                        /** 保存现金券的钱 */
                        SharedPrefsUtil.putValue(mContext, "cunponPrice", item.getMoney());
                        CheapGoodsPayActivity.selectCoupon = item;

                        // Needs "totalPrice" to hold a decimal string, as written by
                        // CunponActivity.getBundle.
                        BigDecimal totalPrice = new BigDecimal(SharedPrefsUtil.getValue(
                                mContext, "totalPrice", ""));
                        BigDecimal money = new BigDecimal(item.getMoney());

                        BigDecimal resultPrice2 = money.subtract(totalPrice);

                        // This tests the sign through the string. A negative result starts with
                        // '-', which sorts before '0', so the test holds only when the coupon
                        // amount is at least the total. Example: a total of 100 and a coupon of
                        // 120 give "20", so red packets are disabled; a coupon of 30 gives "-70",
                        // so they stay choosable.
                        if (resultPrice2.toString().compareTo("0") >= 0) {

                            SharedPrefsUtil
                                    .putValue(mContext, "canRedbagChoose", false);
                        } else {
                            SharedPrefsUtil
                                    .putValue(mContext, "canRedbagChoose", true);
                        }
                    }

                    // Runs after either branch. The red packet amount plus the coupon amount,
                    // minus the total, decides whether the chosen red packet should be cleared.
                    // Example: a red packet of 50, a coupon of 60 and a total of 100 give 10, so
                    // clearRedbagChoose becomes true. Requires "redbagPrice" to hold a decimal
                    // string.
                    BigDecimal redbagPrice1 = new BigDecimal(SharedPrefsUtil.getValue(
                            mContext, "redbagPrice", ""));
                    BigDecimal cunponPrice1 = new BigDecimal(SharedPrefsUtil.getValue(
                            mContext, "cunponPrice", ""));
                    BigDecimal totalPrice1 = new BigDecimal(SharedPrefsUtil.getValue(
                            mContext, "totalPrice", ""));

                    BigDecimal resultPrice1 = redbagPrice1.add(cunponPrice1);

                    resultPrice3 = resultPrice1.subtract(totalPrice1);

                    if (resultPrice3.toString().compareTo("0") >= 0) {

                        SharedPrefsUtil.putValue(mContext, "clearRedbagChoose", true);
                    } else {
                        SharedPrefsUtil.putValue(mContext, "clearRedbagChoose", false);
                    }

                    // Redraws all rows so every checkbox shows the new single selection.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Holds one row's child views, cached on the row through setTag.
     */
    class ViewHolder {
        TextView tvLimitPrice;
        TextView tvPrice;
        TextView tvRmb;
        TextView tvCouponType;
        TextView tvCouponDate;
        CheckBox cb;
    }
}
