/*
 * Two-level category picker in a popup: the first list shows the given categories, the second
 * shows the children of the selected one, and tapping a child reports both positions to the
 * callback. The constructor runs window setup, view lookup, listener binding and adapter filling
 * in that order, because the listeners and adapters use the list views that initViews finds. index
 * is moved by the first-list click handler and reported by the second-list handler. Tapping the
 * blank bottom area dismisses the window.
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

/**
 * 零售-商品列表-二级列表 弹出popwindow
 */
public class CheapGoodsListClassPopWindow extends BasePopWindow {

	private ListView mListView;// 一级分类
	private ListView mSecondListView;// 二级分类
	private View mBottomLayout;// 整个空白处

	private ClassPopWindowListAdapter classFirstAdapter;
	private ClassPopWindowListAdapter classSecondAdapter;

	private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();

	/**
	 * Position in mList whose children fill the second list; the constructor value must be a valid
	 * position in a non-empty mList, because initAdapter reads mList.get(index).
	 */
	private int index = 0;
	/**
	 * Last tapped second-level position; it is still 0 when initAdapter scrolls the second list,
	 * so that list opens at its top.
	 */
	private int secIndex = 0;

	private IShopClassCallBack itemClickCallBack;

	public CheapGoodsListClassPopWindow(Context mContext, int layoutId, IShopClassCallBack itemClickCallBack, ArrayList<CheapCategoryItem> mList, int index) {
		super(mContext, layoutId);
		this.itemClickCallBack = itemClickCallBack;
		this.mList = mList;
		this.index = index;
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
	}

	private void initAdapter() {
		classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
		mListView.setAdapter(classFirstAdapter);
		classFirstAdapter.setList(mList);
		mListView.setSelection(index);
		classFirstAdapter.notifyDataSetChanged();

		classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
		mSecondListView.setAdapter(classSecondAdapter);

		// The second list starts with the children of the preselected category, first child
		// highlighted; for index 2 it shows mList.get(2).getChilds().
		CheapCategoryItem subKindItem = mList.get(index);
		ArrayList<CheapCategoryItem> subKindItems = subKindItem.getChilds();
		classSecondAdapter.setList(subKindItems);
		classSecondAdapter.setSelected(0);
		mSecondListView.setSelection(secIndex);
		classSecondAdapter.notifyDataSetChanged();

	}

	@Override
	public void initViews() {
		mListView = (ListView) view.findViewById(R.id.discount_list_first_class_listview);
		mSecondListView = (ListView) view.findViewById(R.id.discount_list__second_class_listview);
		mBottomLayout = view.findViewById(R.id.discount_list__my_popwindow_bottom_layout);
	}

	@Override
	public void bindLisener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheapCategoryItem kindItem = mList.get(position);
				ArrayList<CheapCategoryItem> subKindItems = kindItem.getChilds();
				// An entry with no children changes neither the highlight, the second list nor index.
				if (!ListUtil.isEmpty(subKindItems)) {
					index = position;
					classFirstAdapter.setSelected(position);
					// Switching category resets the child highlight to the first entry, since the
					// old child position belonged to the previous category's list.
					classSecondAdapter.setSelected(0);
					classFirstAdapter.notifyDataSetChanged();
					classSecondAdapter.setList(subKindItems);
				}

			}
		});

		mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				secIndex = position;
				classSecondAdapter.setSelected(position);
				// Reports the first-level entry whose children are shown (the last one clicked that
				// has children, or the constructor value) together with the tapped position.
				itemClickCallBack.onItemClick(index, position);
			}
		});

		mBottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}

}
