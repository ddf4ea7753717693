/*
 * Shows one page of discount categories in a non-scrolling grid and opens DiscountListActivity for
 * the tapped category. init inflates the layout, binds the adapter to the internal mList and
 * installs the click listener. setList later refills mList in place and keeps a reference to the
 * full category list. On a tap, the tapped entry's category id and name, plus that full list, go
 * to the new screen as intent extras.
 */
package com.syvafen.znj.ui.discount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountMainHeadGridViewAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.CanNotScrollGridView;

import java.util.ArrayList;

/**
 * 
 *  module: 优惠联单个优惠分类grid View
 */

public class DiscountCategoryPagerView extends LinearLayout {

    /** 单个优惠分类数据 */
    private ArrayList<DiscountMainHeadModuleItem> mList = new ArrayList<DiscountMainHeadModuleItem>();
    /** 全部数据 */
    private ArrayList<DiscountMainHeadModuleItem> mAllItems = new ArrayList<DiscountMainHeadModuleItem>();

    private CanNotScrollGridView mGridView;
    private Context mContext;
    DiscountMainHeadGridViewAdapter mAdapter;

    public DiscountCategoryPagerView(Context context) {
        super(context);
        init(context);
    }

    public DiscountCategoryPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflation must come first, because findViewById below only finds the grid once the
        // layout is attached to this view.
        inflate(context, R.layout.discount_category_pager_view, this);
        mAdapter = new DiscountMainHeadGridViewAdapter(context);
        mGridView = (CanNotScrollGridView) findViewById(R.id.discount_categpry_pager_grid_view);
        // The adapter gets the same list object that setList refills, so both stay in step.
        mAdapter.setList(mList);
        mGridView.setAdapter(mAdapter);
        bindListener();
    }

    /**
     * An empty or null list leaves the current grid content unchanged, while allItems is replaced
     * on every call, even with null.
     */
    public void setList(ArrayList<DiscountMainHeadModuleItem> list, ArrayList<DiscountMainHeadModuleItem> allItems) {
        mAllItems = allItems;
        if (!ListUtil.isEmpty(list)) {
            mList.clear();
            mList.addAll(list);
            mAdapter.setList(mList);
        }
    }

    private void bindListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList == null || mList.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(mContext, DiscountListActivity.class);
                // Concatenation with an empty string turns catid into its string form, so the
                // extra is read as a String.
                intent.putExtra("cateId", "" + mList.get(position).catid);
                intent.putExtra("cateName", mList.get(position).name);
                // The full list goes in as a Serializable ArrayList, so its items must be
                // serializable for the extra to be delivered.
                intent.putExtra("headList", mAllItems);
                mContext.startActivity(intent);
            }

        });
    }

}
