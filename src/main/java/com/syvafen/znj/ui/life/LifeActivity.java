/*
 * Shows the convenience-services grid. On creation it posts a request for the server's item list.
 * When the reply arrives, five fixed local entries (phone, water, electricity, gas, fuel card) are
 * inserted ahead of the server items and the adapter is refreshed. Taps on positions 0 to 4 open
 * the matching local feature after a login check; later positions open the item's link in the
 * in-app browser unless the item is marked not clickable. The title's right button drops down a
 * popup whose search entry opens SearchMenuActivity.
 */
package com.syvafen.znj.ui.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.LifeListItem;
import com.syvafen.znj.logic.model.response.LifeListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.LifeGridViewAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 便民主界面
 */
public class LifeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private View titleRightView;
    private TitlePopupWindow popupWindow;
    private GridView gridview;
    private LifeGridViewAdapter adapter;
    /**
     * Backing data for the grid. onSuccess replaces this reference with the server list, so the
     * adapter must be handed the new object again.
     */
    private ArrayList<LifeListItem> list = new ArrayList<LifeListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires the list request right after base setup. The grid stays empty until the reply
        // arrives, so there are no items to tap before then.
        sendRequest();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "便民", R.drawable.news_share_icon,
                false, false);
        CommonTitleUtil.initAdView(this, "4");
        titleRightView = findViewById(R.id.common_title_right);
        gridview = (GridView) findViewById(R.id.life_gridview);
        popupWindow = new TitlePopupWindow(mContext,
                new TitlePopupWindow.onViewClickListener() {
                    @Override
                    public void onSearchViewClick() {
                        Intent intent = new Intent(mContext, SearchMenuActivity.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onMineViewClick() {
                    }

                    @Override
                    public void onHomeViewClick() {
                    }
                });
    }

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new LifeGridViewAdapter(this);
        // The adapter starts with the same, still empty, list object. Because onSuccess swaps in a
        // different list, it has to call setList again.
        adapter.setList(list);
        gridview.setAdapter(adapter);

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        // Positions 0 to 4 map to the entries initGridView inserts, in the same order. This switch
        // and the two arrays there must stay aligned, or taps open the wrong feature.
        switch (arg2) {
            case 0:
                // isLogin is called with true, and the page only opens when it reports a logged-in
                // user.
                if (LoginUtil.isLogin(mContext, true)) {
                    // 话费充值
                    intent.setClass(this, LifeMobileRechargeActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                // 水费缴纳
                intent2PaymentActivity("1");
                break;
            case 2:
                // 电费缴纳
                intent2PaymentActivity("2");
                break;
            case 3:
                // 燃气费缴纳
                intent2PaymentActivity("3");
                break;
            case 4:
                // 油卡充值
                if (LoginUtil.isLogin(mContext, true)) {
                    jumpToPage(LifeGasServiceActivity.class);
                }
                break;

            default:
                // Server items begin at position 5. With three server items the list holds eight,
                // and tapping position 6 reads the server's second item. An IsHit of "0" makes the
                // tap do nothing.
                if ("0".equals(list.get(arg2).getIsHit())) {// IsHit等于0时不可点击
                    break;
                }
                String linkUrl = list.get(arg2).getLinkUrl();
                // Items with an empty link also do nothing.
                if (!StringUtil.isEmpty(linkUrl)) {
                    // CLEAR_TOP brings an existing browser activity to the top instead of stacking
                    // another. The link goes in as the intent data, with "load" as the flag extra
                    // and the item title as the title extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, XweiBrowerActivity2.class);
                    intent.setData(Uri.parse(linkUrl));
                    intent.putExtra("flag", "load");
                    intent.putExtra("title", list.get(arg2).getTitle());
                    startActivity(intent);
                }

                break;
        }

    }

    /**
     * 跳到写入缴费信息界面
     *
     * @param type
     */
    private void intent2PaymentActivity(String type) {
        // Only a logged-in user reaches the payment page. The type string travels in the bundle
        // under "type".
        if (LoginUtil.isLogin(mContext, true)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            jumpToPage(LifePaymentMainActivity.class, bundle, false);
        }
    }

    /**
     * 获取便民列表
     */
    private void sendRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", "");
        HttpRequestUtil.sendHttpPostRequest(this, "convenience/list",
                paramHashMap, LifeListResp.class, handler);

    }

    private NetHandler handler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before super dispatches the message, so it closes on success
            // and on failure alike.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null) {
                LifeListResp resp = (LifeListResp) msg.obj;
                // The server list replaces the field, and initGridView then prepends the fixed
                // entries into that same object. The adapter still points at the old list until
                // setList runs.
                list = resp.getLifes();
                initGridView();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(String errorCode, String errorMsg, Message msg) {
            showToast(errorMsg);
        }
    };

    private void initGridView() {
        // Titles and icons are paired by index, so both arrays must keep the same length and
        // order.
        String[] title = new String[]{"话费充值", "水费缴纳", "电费缴纳", "燃气费缴纳", "油卡充值"};
        int[] imgId = new int[]{R.drawable.life_telephone_icon,
                R.drawable.life_water_icon, R.drawable.life_electric_icon,
                R.drawable.life_gas_icon, R.drawable.life_oli_icon};
        for (int i = 0; i < title.length; i++) {
            LifeListItem listItem = new LifeListItem();
            listItem.setContent("");
            listItem.setTitle(title[i]);
            listItem.setImgId(imgId[i]);
            // Fixed entries are marked clickable and get no link. onItemClick handles them by
            // position, so they never reach the link branch.
            listItem.setIsHit("1");
            listItem.setLinkUrl("");
            // add(i, ...) inserts the entries at the front in order, which shifts the server items
            // to start at index 5.
            list.add(i, listItem);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                // The popup is anchored below the whole title bar rather than below the tapped
                // button.
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            default:
                break;
        }

    }

}
