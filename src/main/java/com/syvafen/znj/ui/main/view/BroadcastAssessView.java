/*
 * Builds a panel by inflating layout_broadcast_assess directly into this LinearLayout, then keeps
 * references to its two count labels and its list. The only constructor runs this inflation at
 * once.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;

public class BroadcastAssessView extends LinearLayout {

    private TextView assessTv;

    private TextView zanTv;

    private ListView assessLv;

    private Context mContext;

    public BroadcastAssessView(Context context)
    {
        super(context);
        mContext = context;

        initView();
    }

    private void initView(){
        // Passing this as the root attaches the layout's contents as children, which lets the
        // findViewById calls below find them.
        inflate(mContext, R.layout.layout_broadcast_assess, this);
        assessTv = (TextView) findViewById(R.id.tv_assess_count);
        zanTv = (TextView) findViewById(R.id.tv_zan_count);
        assessLv = (ListView) findViewById(R.id.lv_assess);
    }

    private void initData(){
    }

    private void sendAssessListRequest(){

    }

}
