/*
 * Adapter for the subscribed-medal rows: each row shows a name, a price text and a cancel button,
 * and a tap on the button reports the row position to the OnUnorder listener. Rows are recycled
 * through a ViewHold stored as the view tag.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserMedalOrderListItem;

import java.util.List;

public class UserMedalOrderListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * setList stores the caller's list object here, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    private List<UserMedalOrderListItem> list;
    private Context context;
    private OnUnorder onUnorder;
    
    public UserMedalOrderListAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.user_medal_order_list_item, null);
            viewHold.vName = (TextView) convertView.findViewById(R.id.tv_medal_unorder_item_name);
            viewHold.vPrice = (TextView) convertView.findViewById(R.id.tv_medal_unorder_item_price);
            viewHold.vUnorder = (Button) convertView.findViewById(R.id.btn_medal_unorder_item);
            viewHold.vMsg = (TextView) convertView.findViewById(R.id.tv_medal_order_list_item_msg);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The position is stored in the button tag so the single shared onClick can tell which row
        // was tapped.
        viewHold.vUnorder.setTag(position);
        viewHold.vName.setText(list.get(position).name);
        viewHold.vPrice.setText(list.get(position).conditions);
        viewHold.vUnorder.setOnClickListener(this);
        // Enabled state, text, note and background are reset to the active look on every bind,
        // because a recycled row may carry the cancelled look of another item.
        viewHold.vUnorder.setEnabled(true);
        viewHold.vUnorder.setText("退订");
        viewHold.vMsg.setText("(到期自动续订)");
        viewHold.vUnorder.setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
        // medalType "1" marks an already cancelled subscription: the button is disabled and gray,
        // and the note says it will not renew.
        if("1".equals(list.get(position).medalType)){
            viewHold.vUnorder.setEnabled(false);
            viewHold.vUnorder.setText("已退订");
            viewHold.vUnorder.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
            viewHold.vMsg.setText("(到期不再续订)");
        }
        return convertView;
    }
    
    public void setOnUnorder(OnUnorder onUnorder) {
        this.onUnorder = onUnorder;
    }
    
    interface OnUnorder {
        public void onUnorder(int position);
    }
    
    public void setList(List<UserMedalOrderListItem> list) {
        this.list = list;
    }
    
    class ViewHold {
        TextView vName;
        TextView vPrice;
        Button vUnorder;
        TextView vMsg;
    }
    
    @Override
    public void onClick(View v) {
        // Clicks made before setOnUnorder is called are ignored.
        if(onUnorder != null){
            int position = (Integer) v.getTag();
            onUnorder.onUnorder(position);
        }
    }
}
