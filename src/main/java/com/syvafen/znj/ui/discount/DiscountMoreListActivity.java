/*
 * Lists every category passed in the intent's "headList", turning each head item into a
 * CheapCategoryItem (id as text, plus name) for the list adapter. Tapping a row opens
 * DiscountListActivity with that category's id and name and the full head list. mList is filled in
 * getBundle and given to the adapter in initAdapter, so rows appear only if getBundle runs first.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

/**
 * 特惠更多页面
 */
public class DiscountMoreListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    // 一级分类的listview
    private ListView mListView;
    // 一级分类适配器
    private ClassPopWindowListAdapter classFirstAdapter;
    // 头部list
    private ArrayList<DiscountMainHeadModuleItem> mHeadList = new ArrayList<>();
    // 列表数据
    private ArrayList<CheapCategoryItem> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "全部分类", null, false, true);
        mListView = (ListView) findViewById(R.id.discount_first_class_listview);
    }

    /**
     * 点击事件
     * 
     * @param v
     */
    public void onClick(View v)
    {

    }

    /** 绑定监听器 */
    public void bindListener()
    {
        mListView.setOnItemClickListener(this);
    }

    /**
     * 返回activity布局Id
     * 
     * @return int activity布局id值
     */
    public int getActivityLayout()
    {
        return R.layout.discount_more_list_activity;
    }

    /**
     * 初始化适配器
     */
    public void initAdapter()
    {
        // index is a field set to -1 when the object is constructed, so it already holds -1 here
        // even though it is declared below.
        classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
        mListView.setAdapter(classFirstAdapter);
        classFirstAdapter.setList(mList);
    }

    private int index = -1;

    @SuppressWarnings("unchecked")
    /** 初始化获取传递过来的值 */
    public void getBundle()
    {
        ArrayList<DiscountMainHeadModuleItem> headList = (ArrayList<DiscountMainHeadModuleItem>) getIntent()
                .getSerializableExtra("headList");
        if (!ListUtil.isEmpty(headList))
        {
            // The full head list is kept so it can be sent on unchanged to the category list
            // screen.
            mHeadList.addAll(headList);
            for (int i = 0; i < headList.size(); i++)
            {
                CheapCategoryItem categoryItem = new CheapCategoryItem();
                // The category id is turned into text, e.g. 15 becomes "15", because
                // CheapCategoryItem stores it as a string.
                categoryItem.setCatid("" + headList.get(i).catid);
                categoryItem.setCatname(headList.get(i).name);
                mList.add(categoryItem);
            }
        }
    }

    /**
     * 设置条目点击事件
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        // The size check skips positions with no matching category, so the list lookup cannot go
        // out of range.
        if (mList != null && mList.size() > position)
        {
            Intent intent = new Intent();
            intent.setClass(this, DiscountListActivity.class);
            intent.putExtra("cateId", mList.get(position).getCatid());
            intent.putExtra("cateName", mList.get(position).getCatname());
            intent.putExtra("headList", mHeadList);
            
            startActivity(intent);
        }
    }
}
