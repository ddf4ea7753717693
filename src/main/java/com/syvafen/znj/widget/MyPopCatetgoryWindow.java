/*
 * Shows a category picker popup with a main ListView and an optional second-level ListView of
 * CheapCategoryItem rows. The constructor wires the main list to the caller's item listener and
 * binds both adapters, with the second one starting empty. setSecondCateList later fills the
 * second level, reveals its panel and attaches a separate item listener. Tapping the bottom layout
 * closes the popup.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.adapter.MyPopCategoryWindowListAdapter;

import java.util.ArrayList;

/**
 * PopupWindow
 */
public class MyPopCatetgoryWindow extends BasePopWindow{

    private ListView mListView,secondListView;
    private View mBottomLayout;
    private MyPopCategoryWindowListAdapter myPopCatetgoryWindowListAdapter,secondAdapter;
    private ArrayList<CheapCategoryItem> mCategoryList = new ArrayList<CheapCategoryItem>();
    /**
     * This is the same list instance that secondAdapter is given, so refilling it in place and
     * calling notifyDataSetChanged updates the second ListView.
     */
    private ArrayList<CheapCategoryItem> secondList = new ArrayList<CheapCategoryItem>();
    /**
     * This is still false when the constructor runs initViews, so the second panel is never
     * revealed during construction. Only setSecondCateList reveals it.
     */
    private boolean isHasSecondCate = false;

    private AdapterView.OnItemClickListener itemClickListener;

    public MyPopCatetgoryWindow(Context mContext, int layoutId,
                                AdapterView.OnItemClickListener itemClickListener, ArrayList<CheapCategoryItem> categoryList) {
        super(mContext, layoutId);
        this.itemClickListener=itemClickListener;
        this.mCategoryList = categoryList;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
        isHasSecondCate = false;
    }

    public MyPopCategoryWindowListAdapter getMyPopWindowListAdapter() {
        return myPopCatetgoryWindowListAdapter;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        myPopCatetgoryWindowListAdapter = new MyPopCategoryWindowListAdapter(mContext);
        myPopCatetgoryWindowListAdapter.setList(mCategoryList);
        mListView.setAdapter(myPopCatetgoryWindowListAdapter);
        myPopCatetgoryWindowListAdapter.notifyDataSetChanged();

        secondAdapter = new MyPopCategoryWindowListAdapter(mContext);
        secondAdapter.setList(secondList);
        secondListView.setAdapter(secondAdapter);
        secondAdapter.notifyDataSetChanged();

    }

    /**
     * Must be called after construction, because it uses secondAdapter. The passed list is copied
     * into secondList rather than replacing it, so the adapter keeps its list reference.
     */
    public void setSecondCateList(ArrayList<CheapCategoryItem> list, AdapterView.OnItemClickListener secondItemClickListener){
        isHasSecondCate = true;
        view.findViewById(R.id.ll_discount_second_cate).setVisibility(View.VISIBLE);
        secondList.clear();
        secondList.addAll(list);

        secondAdapter.notifyDataSetChanged();
        secondListView.setOnItemClickListener(secondItemClickListener);
    }

    @Override
    public void initViews() {
        // The second-level panel is revealed here only when the flag is already true, which the
        // constructor never makes it.
        if(isHasSecondCate){
            view.findViewById(R.id.ll_discount_second_cate).setVisibility(View.VISIBLE);
        }
        mListView=(ListView) view.findViewById(R.id.my_popwindow_listview);
        secondListView = (ListView) view.findViewById(R.id.lv_discount_second_cate);
        mBottomLayout=view.findViewById(R.id.my_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(itemClickListener);
        mBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissWindow();

            }
        });
    }

    public MyPopCategoryWindowListAdapter getSecondAdapter() {
        return secondAdapter;
    }

    public ListView getmListView() {
        return mListView;
    }

    public ListView getSecondListView() {
        return secondListView;
    }

    /**
     * Sets the highlighted row in each adapter. The positions are passed through unchanged, so
     * they must match rows in each list.
     */
    public void setSelectPosition(int catePosition, int secondCatPosition){
        myPopCatetgoryWindowListAdapter.setCurrentSelectedPosition(catePosition);
        secondAdapter.setCurrentSelectedPosition(secondCatPosition);
    }
}
