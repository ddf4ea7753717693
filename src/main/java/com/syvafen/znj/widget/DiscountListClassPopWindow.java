/*
 * A two-level picker popup. The first list shows top-level categories. The second list shows
 * either the passed-in child list or, once a different first-level row is picked, the business
 * circles fetched from the server for that row. Picking a second-level row reports both positions
 * to the callback, and tapping the bottom area closes the window. The constructor runs setup in a
 * fixed order because views must exist before listeners and adapters are attached.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.response.BmarketListResp;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountListClassPopWindow extends BasePopWindow {
    private ListView mListView;
    private ListView mSecondListView;
    private View mBottomLayout;
    private ClassPopWindowListAdapter classFirstAdapter;
    private ClassPopWindowListAdapter classSecondAdapter;

    private IShopClassCallBack itemClickCallBack;
    private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();
    private ArrayList<CheapCategoryItem> mChildList = new ArrayList<CheapCategoryItem>();
    /**
     * Position of the first-level row whose children are loaded. A first-level click starts a
     * fetch only when its position differs from this one.
     */
    private int index = 0;
    private int secIndex = 0;

    private String areaId = "";
    /**
     * Backs the second list once a first-level row has been picked. The same list object is
     * cleared, refilled by the handler and handed to the adapter.
     */
    private ArrayList<CheapCategoryItem> areaChildList = new ArrayList<CheapCategoryItem>();

    public DiscountListClassPopWindow(Context mContext, int layoutId,
                                      IShopClassCallBack itemClickCallBack,
                                      ArrayList<CheapCategoryItem> mList,
                                      ArrayList<CheapCategoryItem> mChildList, int index) {
        super(mContext, layoutId);
        this.itemClickCallBack = itemClickCallBack;
        this.mList = mList;
        this.mChildList = mChildList;
        this.index = index;
        // initViews must run before bindLisener and initAdapter, because both use the list views
        // it finds.
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
    }

    public void setAreaChildList(ArrayList<CheapCategoryItem> areaChildList) {
        this.areaChildList = areaChildList;
    }

    public ArrayList<CheapCategoryItem> getAreaChildList() {
        return areaChildList;
    }

    private void initAdapter() {
        classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
        mListView.setAdapter(classFirstAdapter);
        classFirstAdapter.setList(mList);
        mListView.setSelection(index);
        classFirstAdapter.notifyDataSetChanged();

        // The second list starts with mChildList and its first row selected. It switches to
        // areaChildList only after a first-level click.
        classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
        mSecondListView.setAdapter(classSecondAdapter);
        classSecondAdapter.setSelected(0);
        mSecondListView.setSelection(secIndex);
        classSecondAdapter.setList(mChildList);
    }

    /**
     * 初始化控件
     */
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classFirstAdapter.setSelected(position);
                classFirstAdapter.notifyDataSetChanged();
                // The chosen row's catid becomes the aid that sendBmarketRequest sends.
                areaId = mList.get(position).getCatid();

                // Clicking the loaded row again keeps the current second list. Another row empties
                // it, shows a progress dialog and requests that row's circles. index moves to the
                // new row at once, before the reply arrives.
                if (position != index) {
                    areaChildList.clear();
                    classSecondAdapter.setList(areaChildList);
                    ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
                    sendBmarketRequest();
                    index = position;
                }
            }
        });

        mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secIndex = position;
                classSecondAdapter.setSelected(position);
                // Once the handler has filled the list, second-level position 0 is the "all"
                // entry.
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

    // 商圈列表Handler
    @SuppressLint("HandlerLeak")
    private Handler bmarketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for any message code, not only for success.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                // 获取商圈列表成功
                case 1000:
                    if (null != msg.obj && msg.obj instanceof BmarketListResp) {
                        BmarketListResp resp = (BmarketListResp) msg.obj;
                        ArrayList<BmarketItem> list = resp.getBmarketList();

                        // An empty or missing list leaves the second list as the click cleared it.
                        if (!ListUtil.isEmpty(list)) {
                            areaChildList.clear();
                            // A leading "all" row with an empty catid is added before the circles,
                            // which shifts each circle's position by one.
                            CheapCategoryItem item = new CheapCategoryItem();
                            item.setCatid("");
                            item.setCatname("全部");
                            areaChildList.add(item);

                            for (int i = 0; i < list.size(); i++) {
                                CheapCategoryItem categoryItem = new CheapCategoryItem();
                                categoryItem.setCatid(list.get(i).getCircle_id());
                                categoryItem.setCatname(list.get(i).getCircle_name());
                                areaChildList.add(categoryItem);

                            }

                            classSecondAdapter.setSelected(0);
                            classSecondAdapter.setList(areaChildList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendBmarketRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // Sends the selected category id under the key aid. BmarketListResp is passed as the
        // expected reply type, and bmarketHandler receives the reply.
        reqMap.put("aid", areaId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/bmarket", reqMap,
                BmarketListResp.class, bmarketHandler);
    }

}
