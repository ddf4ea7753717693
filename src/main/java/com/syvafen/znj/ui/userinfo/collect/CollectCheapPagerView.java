/*
 * Shows one tab of collected items as a pull-to-refresh list and lets the user delete entries.
 * Requests go by POST to siteCollectApp/mycollect with paramHashMap. initParamsMap fills its uid,
 * ctype, page and ppp keys, and the pull gestures adjust the page; initParamsMap must run before
 * the first sendRequest, since the map starts empty. Replies land in cheapHandler, which rolls
 * pageNum back on failure and passes successful lists to handlePageList. handlePageList merges
 * them into collectCheapItemList, the same list the adapter displays. A long press opens a confirm
 * dialog that posts siteCollectApp/deletecollect, and deleteCheapListHandler removes the item on
 * success.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.logic.model.response.CollectCheapListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏-精选
 *
 */
@SuppressLint("HandlerLeak")
public class CollectCheapPagerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{
    /** ListView */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The ListView inside mPullToRefreshListView; item clicks and long presses are attached to it,
     * not to the wrapper.
     */
    private ListView mListView;
    private CollectCheapListAdapter mAdapter;
    /** 上下文 */
    private Context mContext = getContext();
    private RelativeLayout rel_no_data;
    private LinearLayout page_view_main;
    private TextView tv_no_data;
    /** 页码 */
    private int pageNum = 1;
    /** 每页多少条记录 */
    private int pageSize = 10;
    /** 标识 */
    private int type = -1;
    /** 分類 */
    private NewsCategotyItem mCategotyItem;
    /* 接口参数 */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    private HashMap<String, Object> paramRecommendHashMap = new HashMap<String, Object>();
    /**
     * Rows shown by the adapter; handlePageList fills it, the delete handler removes from it, and
     * clicks read from it by position.
     */
    private ArrayList<CollectCheapItem> collectCheapItemList = new ArrayList<CollectCheapItem>();
    /**
     * Guards requestData so the automatic first load with its progress dialog happens once per
     * view; setInit can clear or set it from outside.
     */
    private boolean isInit = false;

    /** 待删除条目的位置，-1 表示无 */
    private int pos = -1;
    /** 待删除的条目，null 表示无 */
    private CollectCheapItem pendingItem;
    /**
     * 构造函数
     *
     * @param context
     */
    public CollectCheapPagerView(Context context) {
        // init must run first, because bindListener and initAdapter both use mListView, which init
        // looks up from the inflated layout.
        super(context);
        init(context);
        bindListener();
        initAdapter();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public CollectCheapPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        bindListener();
        initAdapter();
    }

    /**
     * 精选收藏列表数据
     */
    private Handler cheapHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, good or bad, closes the progress dialog and ends the pull-to-refresh
            // animation before its code is examined.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // A failed request undoes the page advance made by a pull-up: if page 3 was asked for
            // and timed out, pageNum and the page parameter go back to 2. Page 1 is never lowered.
            if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
                --pageNum;
                paramHashMap.put("page", pageNum);
            }
            switch (msg.what) {
                // 系统异常
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 网络错误
                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 请求成功
                case 1000:
                    // A success code whose payload is missing or of another type changes nothing
                    // on screen.
                    if (msg.obj != null && msg.obj instanceof CollectCheapListResp) {
                        CollectCheapListResp resp = (CollectCheapListResp) msg.obj;
                        ArrayList<CollectCheapItem> list = resp.getCollectCheapList();
                        handlePageList(list);
                    }
                    break;
                // 访问超时
                case 2000:
                    Toast.makeText(mContext,
                            R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 处理列表中的数据
     * @param list
     */
    protected void handlePageList(ArrayList<CollectCheapItem> list) {
        // An empty first page clears the list and shows the empty view. An empty later page
        // changes nothing but rolls pageNum back: after page 3 comes back empty, the next
        // pull-up asks for page 3 again.
        if (ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                rel_no_data.setVisibility(View.VISIBLE);
                page_view_main.setVisibility(View.GONE);
                collectCheapItemList.clear();
                // A new adapter is bound to the now empty list, so the ListView redraws with no
                // rows.
                initAdapter();
                Toast.makeText(mContext, R.string.no_data,
                        Toast.LENGTH_SHORT).show();
            } else {
                --pageNum;
                paramHashMap.put("page", pageNum);
            }

        } else {
            rel_no_data.setVisibility(View.GONE);
            page_view_main.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows, for example after a pull-down or onResume; any later page
            // is appended to what is already shown.
            if (pageNum == 1) {
                collectCheapItemList.clear();
            }

            collectCheapItemList.addAll(list);
            // The adapter is handed the same list object each time, and notifyDataSetChanged makes
            // the ListView redraw from it.
            mAdapter.setList(collectCheapItemList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * 设置标识
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setCategotyItem(NewsCategotyItem categotyItem) {
        this.mCategotyItem = categotyItem;
    }

    /**
     * 初始化布局文件
     *
     * @param context
     */
    private void init(Context context) {
        // The layout is inflated into this LinearLayout itself, so the findViewById calls that
        // follow search the page's own views.
        inflate(context, R.layout.forum_page_view, this);
        mContext = context;
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        rel_no_data = (RelativeLayout) findViewById(R.id.rel_empty);
        page_view_main = (LinearLayout) findViewById(R.id.page_view_main);
        tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
        tv_no_data.setText("暂无收藏内容");
    }

    /**
     * 初始化Post集合参数
     *
     */
    public void initParamsMap(){
        // HashMap.put replaces existing values, so calling this again only resets the page to 1
        // and rereads uid; ctype 0 is the same value the delete request sends.
        pageNum = 1;
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("ctype","0");
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
    }

    /**
     * 获取列表控件
     *
     * @return
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * 事件监听
     */
    private void bindListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1, so handlePageList clears the list before adding
                // the reply.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page",pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances before the request and is rolled back in cheapHandler
                // if the request fails.
                ++pageNum;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }

        });
    }

    /**
     * 发送Post请求
     */
    public void sendRequest(){
        // The reply arrives in cheapHandler; unlike requestData, this shows no progress dialog, so
        // pull gestures and the activity's onResume reload without one.
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/mycollect", paramHashMap, CollectCheapListResp.class, cheapHandler);
    }

    /**
     * 首次加载时发送Post请求
     *
     */
    public void requestData(){
        // Only the first call sends; later calls, such as reselecting the tab, return at once
        // unless setInit(false) is called.
        if (!isInit) {
            isInit = true;
            ProgressUtil.showProgressDialog(mContext,
                    mContext.getString(R.string.loading));
            sendRequest();
        }
    }

    /**
     * 初始化adapter
     */
    private void initAdapter(){
        // Each call builds a fresh adapter around collectCheapItemList and sets it on the
        // ListView, replacing any earlier adapter.
        mAdapter = new CollectCheapListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(collectCheapItemList);
    }

    /**
     * onclick
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before indexing, so a tap on position 1 opens
        // item 0; the size check stops taps past the end.
        int pos = position-1;
        CollectCheapItem item = null;
        if(null != collectCheapItemList && collectCheapItemList.size() > pos){
            item = collectCheapItemList.get(pos);
            Intent intent = new Intent();
            intent.putExtra("goodsid",item.getGoodid()); //商品id
            intent.putExtra("goodsname",item.getGoodname()); //商品名称
            intent.setClass(mContext, CheapGoodsDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * onItemLongClick
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
         // The pressed item is captured here; the confirm button deletes it and its response
         // hands it to deleteCheapListHandler. -1 means no delete is pending.
         pos = position-1;
         // A press at position 4 reads item 3, the same offset onItemClick uses; returning true
         // below keeps a normal click from also firing.
         final CollectCheapItem item = collectCheapItemList.get(pos);
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("确认删除吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //确认按钮
                        HashMap<String,Object> deleteHashMap = new HashMap<String,Object>();
                        deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
                        deleteHashMap.put("ctype", "0");
                        // The item is captured when the long press happens, not looked up again
                        // when the user confirms.
                        deleteHashMap.put("collectedid", item.getCollect_id());
                        //发送Post请求删除Cheap
                        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect", deleteHashMap, CommonResp.class, new Handler() {
                            public void handleMessage(Message msg) {
                                pendingItem = item;
                                deleteCheapListHandler.handleMessage(msg);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //取消按钮
                        pos = -1;
                    }
                }).create();
        alertDialog.show();
        return true;
    }
    /**
     * 删除精选收藏列表数据
     */
    private Handler deleteCheapListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // As in cheapHandler, every reply closes any progress dialog and ends the refresh
            // animation.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                // 系统异常
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 网络错误
                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // 请求成功
                case 1000:
                    // ArrayList.remove(Object) drops the first element equal to pendingItem, so
                    // the row vanishes without reloading the page.
                    if(pendingItem != null){
                        collectCheapItemList.remove(pendingItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // 访问超时
                case 2000:
                    Toast.makeText(mContext,
                            R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // Whatever the outcome, the pending delete is cleared, so a failed delete leaves the
            // row in place and nothing queued.
            pos = -1;
            pendingItem = null;
        }
    };
}
