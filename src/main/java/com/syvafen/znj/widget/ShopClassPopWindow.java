/*
 * Two-level category picker in a popup: the left list shows top-level CheapCategoryItem entries
 * and the right list shows the children of the selected one. index and secIndex hold the selected
 * positions at each level and are shared by the click handlers, initAdapter and loadData. The
 * constructor builds both adapters from the given starting index, so the list must be non-empty,
 * index must be in range and that entry must have children. A second-level click reports both
 * positions to the callback, and loadData reapplies the stored positions to the existing adapters
 * when the popup is shown again.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

public class ShopClassPopWindow extends BasePopWindow {
    private ClassPopWindowListAdapter classFirstAdapter;
    private ClassPopWindowListAdapter classSecondAdapter;

    private ListView mListView;
    private ListView mSecondListView;
    private View mBottomLayout;

    /**
     * Replaced by the constructor argument, so this initial list is never read.
     */
    private ArrayList<CheapCategoryItem> mList = new ArrayList<>();
    private IShopClassCallBack itemClickCallBack;
    private int index = 0;            // 记录上次点击的一级分类位置
    private int secIndex = 0; // 记录上次点击的二级分类位置

    public ShopClassPopWindow(Context mContext, int layoutID, IShopClassCallBack callBack, ArrayList<CheapCategoryItem> model, int index) {
        super(mContext, layoutID);
        this.itemClickCallBack = callBack;
        this.mList = model;
        this.index = index;
        // initViews must run before initAdapter, which uses the two ListViews it finds.
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
    }

    private void initAdapter() {
        // The first adapter starts with index highlighted; the second is built with the other flag
        // value and no initial selection.
        classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
        mListView.setAdapter(classFirstAdapter);
        classFirstAdapter.setList(mList);
        mListView.setSelection(index);
        classFirstAdapter.notifyDataSetChanged();

        classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
        mSecondListView.setAdapter(classSecondAdapter);
        // Throws if index is outside the list, since the right list is filled from that entry's
        // children.
        CheapCategoryItem item = mList.get(index);
        ArrayList<CheapCategoryItem> subKindItems = item.getChilds();
        classSecondAdapter.setList(subKindItems);
        // secIndex is still 0 here, so the right list opens at its top.
        mSecondListView.setSelection(secIndex);
        classSecondAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the adapters made in the constructor, so it only works after construction; it scrolls
     * the right list to secIndex but highlights position 0.
     */
    public void loadData() {
        mListView.setAdapter(classFirstAdapter);
        classFirstAdapter.setList(mList);
        mListView.setSelection(index);
        classFirstAdapter.notifyDataSetChanged();
        CheapCategoryItem item = mList.get(index);
        ArrayList<CheapCategoryItem> subKindItems = item.getChilds();
        classSecondAdapter.setList(subKindItems);
        mSecondListView.setSelection(secIndex);
        classSecondAdapter.setSelected(0);
        classSecondAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        mListView = (ListView) view.findViewById(R.id.lhyz_shop_first_class_listview);
        mSecondListView = (ListView) view.findViewById(R.id.lhyz_shop_second_class_listview);
        mBottomLayout = view.findViewById(R.id.lhyz_shop_my_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A category without children changes nothing: the highlight, the second list and
                // index keep the previous category.
                CheapCategoryItem vo = mList.get(position);
                ArrayList<CheapCategoryItem> subKindItems = vo.getChilds();
                if (!ListUtil.isEmpty(subKindItems)) {
                    index = position;
                    classFirstAdapter.setSelected(position);
                    classFirstAdapter.notifyDataSetChanged();
                    classSecondAdapter.setList(subKindItems);
                }
            }
        });

        mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Kept so loadData can scroll back to the last picked child.
                secIndex = position;
                classSecondAdapter.setSelected(position);
                // Reports the category whose children are shown with the clicked child position;
                // the window is not dismissed here.
                itemClickCallBack.onItemClick(index, position);
            }
        });

        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the bottom area sends nothing to the callback.
                dismissWindow();
            }
        });
    }

}
