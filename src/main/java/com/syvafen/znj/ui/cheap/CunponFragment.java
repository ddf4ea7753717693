/*
 * Loads the user's usable coupons page by page from the "ecsCouponFlow/list" endpoint and shows
 * them in a pull-to-refresh list through CouponListAdapter. Pulling down resets to page 1, and
 * pulling up asks for the next page only when the loaded pages came back full. Responses go
 * through couponListHandler, which merges the results into mList, marks again the coupon whose
 * index is held in the static mPosition, and steps currentPage back on failure. The host activity
 * must be CunponActivity, whose goodid and count fields are added to each request.
 */
package com.syvafen.znj.ui.cheap;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class CunponFragment extends BaseFragment {

    private CouponListAdapter mAdapter;
    private ListView couponLv;
    private PullToRefreshListView refreshViews;
    private RelativeLayout rel_no_data;
    private TextView tv_no_data;
    private ArrayList<UserCouponItem> mList = new ArrayList<UserCouponItem>();
    private ArrayList<UserCouponItem> CunponSelectedItem = new ArrayList<UserCouponItem>();
    private LinearLayout page_view_main;
    /**
     * Index of the selected coupon, written by CouponListAdapter's click handler, where -1 means
     * none. It is static, so every instance shares it and it outlives this fragment.
     */
    public static int mPosition = -1;

    /**
     * 1-based page of the last request, with 10 items per page.
     */
    private int currentPage = 1;

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_auction, null);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts in onCreate, before the views exist, and its result is handled later
        // through couponListHandler.
        sendCouponListRequest();
    }

    private void initView(View view) {
        refreshViews = (PullToRefreshListView) view.findViewById(R.id.auction_listview);
        couponLv = refreshViews.getRefreshableView();
        rel_no_data = (RelativeLayout) view.findViewById(R.id.rel_empty);
        page_view_main = (LinearLayout) view.findViewById(R.id.page_view_main);
        tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
        tv_no_data.setText("暂无优惠券");

        refreshViews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                sendCouponListRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fewer items than currentPage times 10 means the last page came back short, so
                // there is nothing more to load and the spinner is just closed after 500 ms.
                // Example: on page 2 with 17 items, 17 < 20 stops here; with 20 items, page 3 is
                // requested.
                if (mList.size() < currentPage * 10) {
                    refreshViews.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    currentPage++;
                    sendCouponListRequest();
                }
            }

        });
        initAdapter();

    }

    /**
     * 
     * 初始化 adapter
     */
    private void initAdapter() {
        // Creates and attaches the adapter once; later calls only refresh it.
        if (mAdapter == null) {
            mAdapter = new CouponListAdapter(activity);
            couponLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 
     * 获取 优惠券
     */
    private void sendCouponListRequest() {
        ProgressUtil.showProgressDialog(activity, activity.getString(R.string.loading));

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("goodsType", "2");
        params.put("type", "2");

        // This cast requires the host to be CunponActivity.
        String _goodid = ((CunponActivity) activity).goodid;
        String goodCount = ((CunponActivity) activity).count;

        // The goods id and count are sent only when an id was passed in.
        if (!StringUtil.isEmpty(_goodid)) {

            params.put("goodsId", _goodid);
            params.put("goodsnum", goodCount);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);

        HttpRequestUtil.sendHttpPostRequest(activity, "ecsCouponFlow/list", params,
                UserCouponsResp.class, couponListHandler);

    }

    private NetHandler couponListHandler = new NetHandler(activity) {

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Steps back a page so the next pull-up retries the same page.
            if (currentPage > 1) {
                currentPage--;
            }
        }

        @Override
        public void onSuccess(Message msg) {
            // Responses of any other type are ignored.
            if (msg.obj != null && msg.obj instanceof UserCouponsResp) {
                UserCouponsResp resp = (UserCouponsResp) msg.obj;
                List<UserCouponItem> list = resp.list;
                handlerList(list);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message. Codes 500 and 2000 also step a page back, and the progress
            // dialog and refresh spinner are always closed.
            if ((msg.what == 500 || msg.what == 2000) && currentPage > 1) {
                currentPage--;
            }
            ProgressUtil.dismissProgressDialog();
            refreshViews.onRefreshComplete();
        }
    };

    /**
     * 
     * 处理返回的数据并显示
     */
    private void handlerList(List<UserCouponItem> list) {
        if (!ListUtil.isEmpty(list)) {
            rel_no_data.setVisibility(View.GONE);
            page_view_main.setVisibility(View.VISIBLE);

            // Page 1 replaces the list, and later pages append to it.
            if (currentPage == 1) {
                mList.clear();
            }
            mList.addAll(list);

            if (mList.size() > 0) {
                // Applies the stored selection again to the reloaded items; the bounds check skips
                // an index beyond the new list.
                if (mPosition != -1 && mPosition < mList.size()) {
                    mList.get(mPosition).setSelect(true);
                }
            }
            mAdapter.setList(mList);

        } else {
            // An empty later page leaves the shown items unchanged. Only an empty first page
            // switches to the empty view.
            if (currentPage == 1) {
                rel_no_data.setVisibility(View.VISIBLE);
                page_view_main.setVisibility(View.GONE);
                mList.clear();
                mAdapter.setList(mList);
                showToast(R.string.no_data);
            }
        }

    }
}
