/*
 * Utility bill payment screen. It reads the charge type, company, account and outstanding amount
 * from the intent, shows them, and pre-fills the amount field with the outstanding amount. Submit
 * checks the amount and opens PayPasswordActivity for a result with request code 10000. When that
 * returns RESULT_OK with data, the payment is posted to tufangbianApp/queryutility with the
 * returned pwd. Success shows a toast and closes the screen, and failure shows the server's
 * message.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 水、电、气费缴费 (旧流程): 由 LifeQueryChargeActivity 查到欠费后进入,
 * 显示收费单位、缴费账号和欠费金额, 输入缴费金额, 输入支付密码后提交缴费.
 */
public class LifeWaterChargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCompanyTextView;// 收费单位
    private TextView mCardNumberTextView;// 缴费账号
    private TextView mRemainMoneyTextView;// 欠费金额
    private EditText mMoneyEdittext;// 缴费金额
    private TextView mSubmit;

    /**
     * Only 0, 1 and 2 give a title. The same number is sent as type in the payment request.
     */
    private int chargeType = 0;// 0 ：水费 1：电费 2：气费
    private String companyId = "";
    private String companyName = "";
    private String cardNumber = "";
    private String remainMoney = "";
    /**
     * Captured on submit and sent later, after the password screen returns, so the amount sent is
     * the one that was checked, not a later edit of the field.
     */
    private String money = "";

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        chargeType = intent.getIntExtra("chargeType", 0);
        // These string extras are used as they arrive, with no fallback when one is missing.
        companyId = intent.getStringExtra("companyId");
        companyName = intent.getStringExtra("companyName");
        cardNumber = intent.getStringExtra("cardNumber");
        remainMoney = intent.getStringExtra("remainMoney");
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_water_charge_activity;
    }

    @Override
    public void initViews() {
        String title = "";
        // Any other chargeType leaves the title empty.
        if (chargeType == 0) {
            title = "水费缴费";
        } else if (chargeType == 1) {
            title = "电费缴费";
        } else if (chargeType == 2) {
            title = "燃气费缴费";
        }
        CommonTitleUtil.initCommonTitle(LifeWaterChargeActivity.this, title, null, false, true);

        mCompanyTextView = (TextView) findViewById(R.id.life_water_charge_company_textview);
        mCardNumberTextView = (TextView) findViewById(R.id.life_water_charge_cardnumber_textview);
        mRemainMoneyTextView = (TextView) findViewById(R.id.life_water_charge_remain_money_textview);
        mMoneyEdittext = (EditText) findViewById(R.id.life_water_charge_money_edittext);
        mSubmit = (TextView) findViewById(R.id.life_water_charge_submit_textview);

        mCompanyTextView.setText(companyName);
        mCardNumberTextView.setText(cardNumber);
        mRemainMoneyTextView.setText(remainMoney + "元");
        // 缴费金额默认为欠费金额
        mMoneyEdittext.setText(remainMoney);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.life_water_charge_submit_textview:
                money = mMoneyEdittext.getText().toString().trim();
                // Unparseable input such as "abc" is treated as 0, so it is rejected with the same
                // prompt as an empty field, along with "0" and negative amounts.
                double value = 0;
                try {
                    value = Double.parseDouble(money);
                } catch (Exception e) {
                    value = 0;
                }
                if (StringUtil.isEmpty(money) || value <= 0) {
                    showToast("请输入缴费金额");
                    return;
                }
                // 输入支付密码
                Intent intent = new Intent(mContext, PayPasswordActivity.class);
                // The checked string is passed on rather than the parsed number, so "10.50" stays
                // "10.50".
                intent.putExtra("price", money);
                startActivityForResult(intent, 10000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password screen, or a result without data, sends nothing.
        if (resultCode == RESULT_OK && requestCode == 10000 && data != null) {
            sendChargeRequest(data.getStringExtra("pwd"));
        }
    }

    /**
     * 提交缴费
     */
    private void sendChargeRequest(String pwd) {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Every request carries the logged-in uid from the application object and the amount
        // string captured at submit.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("company_id", companyId);
        paramHashMap.put("company_name", companyName);
        paramHashMap.put("account", cardNumber);
        paramHashMap.put("type", chargeType);
        paramHashMap.put("money", money);
        paramHashMap.put("paypwd", pwd);
        HttpRequestUtil.sendHttpPostRequest(mContext, "tufangbianApp/queryutility", paramHashMap,
                CommonResp.class, chargeHandler);
    }

    @SuppressLint("HandlerLeak")
    private NetHandler chargeHandler = new NetHandler(LifeWaterChargeActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog for every response before handing the message to NetHandler's
            // own handling.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast("缴费成功");
            // Closing on success returns to the screen that opened this one.
            finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };
}
