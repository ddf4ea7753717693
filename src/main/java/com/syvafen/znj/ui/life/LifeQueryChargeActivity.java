/*
 * Runs a water, electricity or gas bill account lookup. The charge type read from the launching
 * intent sets the title and name shown, and is sent with the request that fills the list of
 * charging units. The user picks a unit from a drop-down popup over that list and enters an
 * account number. Submitting validates both, left-pads short account numbers and posts the account
 * query, with a two-second lockout against repeat taps. A successful lookup with a valid contract
 * and a positive balance opens LifeWaterChargeActivity with the unit, account and balance.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.ChargeItem;
import com.syvafen.znj.logic.model.CompanyItem;
import com.syvafen.znj.logic.model.response.ChargeResp;
import com.syvafen.znj.logic.model.response.CompanyListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MyListPopWindow;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询生活缴费
 * 
 */
public class LifeQueryChargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mNameTextView;// 缴费类型名称
    private View mCompanyLayout;
    private TextView mCompanyTextView;// 收费单位
    private EditText mCardNumberEdittext;
    private TextView mSubmit;

    private String title = "";// 标题名
    private String name = "";// 缴费类型名称
    private String companyId = "";// 收费单位 id
    private String companyName = "";// 收费单位 name
    private String cardNumber = "";// 缴费账号
    /**
     * Balance parsed from the last query response; falls back to 0.0 when the value cannot be
     * parsed.
     */
    private double balance = 0.0;

    private MyListPopWindow myPopupWindow;
    /**
     * Fed by companyHandler and shown by the popup; the popup's click position indexes this same
     * list, so both must see the same order.
     */
    private ArrayList<BmarketItem> companyItemList = new ArrayList<BmarketItem>();// 水、电、气收费单位列表

    /**
     * Any other value leaves title and name as empty strings, because getBundle matches only 0, 1
     * and 2.
     */
    private int chargeType = 0;// 充值类型 0 ：水费 1：电费 2：气费
    /**
     * Cleared when a query is sent and set back by delayPay two seconds later; taps in between do
     * nothing.
     */
    private boolean isDelay = true;// 设置延时,防止连续提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取水、电、气收费单位列表
        sendCompanyListRequest();

    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(LifeQueryChargeActivity.this, title, null, false, true);

        mNameTextView = (TextView) findViewById(R.id.life_query_charge_name_textview);
        mNameTextView.setText(name);

        mCompanyLayout = findViewById(R.id.life_query_charge_company_layout);
        mCompanyTextView = (TextView) findViewById(R.id.life_query_charge_company_textview);

        mCardNumberEdittext = (EditText) findViewById(R.id.life_query_charge_cardnumber_edittext);
        mSubmit = (TextView) findViewById(R.id.life_query_charge_submit_textview);
    }

    @Override
    public void bindListener() {
        mCompanyLayout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_query_charge_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the screen falls back to water.
        chargeType = intent.getIntExtra("chargeType", 0);

        if (chargeType == 0) {// 水费
            title = "水费缴费平台";
            name = "水费";
        } else if (chargeType == 1) {// 电费
            title = "电费缴费平台";
            name = "电费";
        } else if (chargeType == 2) {// 气费
            title = "燃气费缴费平台";
            name = "燃气费";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.life_query_charge_company_layout:
                // 隐藏软键盘
                hideSoftInputFromWindow(mCardNumberEdittext);

                // A new popup is built on each tap over the current companyItemList, so units that
                // load later appear the next time it opens.
                myPopupWindow = new MyListPopWindow(mContext, R.layout.my_popwindow, selectPopWindowOnClick,
                        companyItemList);
                myPopupWindow.showAsDropDown(findViewById(R.id.life_query_charge_company_layout));
                break;

            case R.id.life_query_charge_submit_textview:
                // The unit is checked through the label text rather than companyId, because the
                // label is only filled when a popup item is picked.
                String mCompanyStr = mCompanyTextView.getText().toString().trim();
                cardNumber = mCardNumberEdittext.getText().toString().trim();

                if (StringUtil.isEmpty(mCompanyStr)) {
                    showToast("请选择收费单位");
                    return;
                }

                if (StringUtil.isEmpty(cardNumber)) {
                    showToast("请输入缴费账号");
                    return;
                }

                // 8位、9位账号在前面补位至10位
                if (cardNumber.length() == 8) {

                    if ("v83479".equals(companyId)) {
                        cardNumber = "00" + cardNumber;
                    } else {
                        cardNumber = "10" + cardNumber;
                    }

                } else if (cardNumber.length() == 9) {
                    cardNumber = "0" + cardNumber;
                }

                // Validation and padding still run during the lockout, but no request goes out.
                if (isDelay) {
                    isDelay = false;
                    delayPay.sendEmptyMessageDelayed(0, 2000);
                    sendQueryChargeRequest();
                }

                break;

            // 充值点击
            case R.id.balance_charging_layout:
                // Opens the balance recharge screen when a view with this id is clicked.
                startActivity(new Intent(mContext, UserBalanceRechargeActivity.class));
                break;

        }

    }

    /**
     * 设置延时,防止连续提交
     */
    @SuppressLint("HandlerLeak")
    private Handler delayPay = new Handler() {
        // Any message, whatever its content, reopens submission.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isDelay = true;
        };
    };

    /**
     * 弹窗选择收费单位
     */
    private AdapterView.OnItemClickListener selectPopWindowOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            myPopupWindow.dismissWindow();

            // position indexes companyItemList directly. The id and name are kept here so that the
            // query request can send them later.
            companyId = companyItemList.get(position).getCircle_id();
            companyName = companyItemList.get(position).getCircle_name();
            mCompanyTextView.setText(companyName);

        }

    };

    /**
     * 发送收费单位列表请求
     */
    private void sendCompanyListRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("type", chargeType);

        HttpRequestUtil.sendHttpPostRequest(mContext, "tufangbianApp/payunitlist", paramHashMap,
                CompanyListResp.class, companyHandler);
    }

    /**
     * Fills companyItemList from the pay-unit list response; failures show the error message and
     * keep the current list.
     */
    private NetHandler companyHandler = new NetHandler(LifeQueryChargeActivity.this) {

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Only CompanyListResp payloads are used; anything else is ignored without a message.
            if (msg.obj != null && msg.obj instanceof CompanyListResp) {
                CompanyListResp resp = (CompanyListResp) msg.obj;

                ArrayList<CompanyItem> list = resp.companyItemList;

                // An empty or missing list keeps the previous units, so the popup never goes blank
                // after a bad reply.
                if (!ListUtil.isEmpty(list)) {
                    companyItemList.clear();

                    for (int i = 0; i < list.size(); i++) {
                        BmarketItem popuItem = new BmarketItem();
                        // The unit id and name are stored in the circle fields because
                        // MyListPopWindow takes BmarketItem entries.
                        popuItem.setCircle_id(list.get(i).payunitid);
                        popuItem.setCircle_name(list.get(i).payunitname);

                        companyItemList.add(popuItem);
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 发送查询账号请求
     */
    private void sendQueryChargeRequest() {
        // This dialog is closed in queryChargeHandler.handleMessage.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("company_id", companyId);
        paramHashMap.put("company_name", companyName);
        paramHashMap.put("account", cardNumber);
        paramHashMap.put("type", chargeType);

        HttpRequestUtil.sendHttpPostRequest(mContext, "tufangbianApp/payutility", paramHashMap,
                ChargeResp.class, queryChargeHandler);
    }

    /**
     * Handles the account query reply: it decides whether the account is usable and whether to
     * move on to payment.
     */
    private NetHandler queryChargeHandler = new NetHandler(LifeQueryChargeActivity.this) {

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof ChargeResp) {
                ChargeResp resp = (ChargeResp) msg.obj;

                ChargeItem chargeItem = resp.chargeItem;
                if (chargeItem != null) {
                    String contractNo = chargeItem.contractNo;
                    try {
                        // A null or non-numeric balance throws, and the catch turns it into 0.0.
                        balance = Double.parseDouble(chargeItem.balance);
                    } catch (Exception e) {
                        balance = 0.0;
                    }

                    // An empty contract number or "0" means the lookup found no account.
                    if (StringUtil.isEmpty(contractNo) || contractNo.equals("0")) {
                        showToast("账户查询失败");
                    } else {
                        // A balance of 0 or less opens nothing and shows no message.
                        if (balance > 0) {
                            Intent intent = new Intent(mContext, LifeWaterChargeActivity.class);
                            intent.putExtra("chargeType", chargeType);
                            intent.putExtra("companyId", companyId);
                            intent.putExtra("companyName", companyName);
                            intent.putExtra("cardNumber", cardNumber);
                            // Sent as text, so a balance of 12.5 arrives as "12.5".
                            intent.putExtra("remainMoney", "" + balance);
                            startActivity(intent);
                        }
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Every reply passes through here before NetHandler dispatches it, so the dialog
            // closes on both success and failure.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }
    };

}
