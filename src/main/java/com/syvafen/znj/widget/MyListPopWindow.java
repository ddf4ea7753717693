/*
 * Shows a popup with a ListView of BmarketItem rows. Row taps go to the caller's item listener,
 * and taps that reach the root view close the popup. The constructor finds the list in initViews,
 * attaches the listeners in bindLisener, and only then creates the adapter, because initAdapter
 * needs mListView to be set.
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
 * ListView形式的PopuWindow
 */
public class MyListPopWindow extends BasePopWindow{

    private ListView mListView;
    /**
     * The empty list from this initializer is replaced by the constructor's argument, so the
     * adapter shows the caller's own list reference.
     */
    private ArrayList<BmarketItem> mList=new ArrayList<BmarketItem>();
    private AdapterView.OnItemClickListener itemClickListener;
    private MyPopWindowListAdapter myPopWindowListAdapter;

    public MyListPopWindow(Context mContext, int layoutId,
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
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(itemClickListener);
        // Taps on the root view outside the list rows close the popup through dismissWindow.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissWindow();

            }
        });
    }



}
