/*
 * Shows a category selection popup with a ListView of BmarketItem rows. Row taps go to the
 * caller's item listener. Closing is tied only to the bottom layout, unlike the list popup that
 * closes on any root-view tap. The constructor must run initViews before bindLisener and
 * initAdapter, because both use the views found there.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.ui.adapter.MyPopWindowListAdapter;

import java.util.ArrayList;

/**
 * 选择分类
 */

public class MyPopWindow extends BasePopWindow{

    private ListView mListView;
    private View mBottomLayout;
    private MyPopWindowListAdapter myPopWindowListAdapter;
    /**
     * The constructor replaces this initial empty list with the caller's list, and the adapter is
     * given that same reference.
     */
    private ArrayList<BmarketItem> mList=new ArrayList<BmarketItem>();
    private AdapterView.OnItemClickListener itemClickListener;

    public MyPopWindow(Context mContext, int layoutId,
                       AdapterView.OnItemClickListener itemClickListener, ArrayList<BmarketItem> mList) {
        super(mContext, layoutId);
        this.itemClickListener=itemClickListener;
        this.mList=mList;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
    }

    /**
     * Lets callers reach the adapter, which exists only after the constructor's initAdapter call.
     */
    public MyPopWindowListAdapter getMyPopWindowListAdapter() {
        return myPopWindowListAdapter;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        myPopWindowListAdapter = new MyPopWindowListAdapter(mContext);
        myPopWindowListAdapter.setList(mList);
        mListView.setAdapter(myPopWindowListAdapter);
        myPopWindowListAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        mListView=(ListView) view.findViewById(R.id.my_popwindow_listview);
        mBottomLayout=view.findViewById(R.id.my_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(itemClickListener);
        // Only taps on the bottom layout close the popup. Row taps are left to itemClickListener,
        // which must close the popup itself if that is wanted.
        mBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissWindow();
            }
        });
    }



}
