/*
 * Lets the user top up a fuel card. On creation it shows a progress dialog and asks the server for
 * a stored account of type "4"; the reply sets the mode held in isBindFlag. When an account is
 * found, the card number and remark are filled in and locked, and the button reads 充值. Otherwise
 * the user types both, and the button reads 下一步. In either mode a tap on the button packs a
 * PaymentBaseInfoItem as "gasItemInfo" into a Bundle and opens LifeGasChargeActivity.
 */
package com.syvafen.znj.ui.life;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;
import com.syvafen.znj.logic.model.PaymentPayInfoItem;
import com.syvafen.znj.logic.model.response.PaymentBaseInfoResp;
import com.syvafen.znj.logic.model.response.PaymentPayInfoResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 加油卡充值
 *
 */
public class LifeGasServiceActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText input_gas_card_num;
    private EditText input_gas_remark_edit;
    private Button life_gas_sure_btn;
    /**
     * One map is shared by all requests and never cleared, so every key put into it stays in later
     * requests.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * 0 means no stored card, so the button collects new input. 1 means gasItemInfo already holds
     * the card to charge.
     */
    private int isBindFlag = 0;
    /**
     * Set either from the server reply or from the user's input, then handed to the charge page.
     */
    private PaymentBaseInfoItem gasItemInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is closed in the reply handler's handleMessage, after super has dispatched
        // the message.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendBindRequest();
    }

    private void sendBindRequest() {
        paramHashMap.put("type", "4");
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsUtilities/findByUid", paramHashMap,
                PaymentBaseInfoResp.class, queryBindHanndler);
    }

    NetHandler queryBindHanndler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // Any other payload leaves gasItemInfo unchanged. On first load that value is null, so
            // it falls to the unbound branch.
            if (msg.obj != null && msg.obj instanceof PaymentBaseInfoResp) {
                PaymentBaseInfoResp paymentResp = (PaymentBaseInfoResp) msg.obj;
                if (paymentResp == null) {
                    return;
                }
                gasItemInfo = paymentResp.getPaymentBaseInfoItem();
            }
            // Both account and name must be present for the card to count as bound. The fields are
            // made unfocusable so the stored card cannot be edited.
            if (gasItemInfo != null && gasItemInfo.getAccount() != null && gasItemInfo.getName() != null) {
                input_gas_card_num.setText(gasItemInfo.getAccount());
                input_gas_remark_edit.setText(gasItemInfo.getName());
                input_gas_card_num.setFocusable(false);
                input_gas_remark_edit.setFocusable(false);
                life_gas_sure_btn.setText("充值");
                isBindFlag = 1;
            } else {
                isBindFlag = 0;
                life_gas_sure_btn.setText("下一步");
            }


        }

        @Override
        public void onFailed(String errorCode, String errorMsg, Message msg) {
            showToast(errorMsg);
            // A failed lookup falls back to manual entry, so the user can still proceed.
            isBindFlag = 0;
            life_gas_sure_btn.setText("下一步");
        }

    };

    NetHandler queryAccountHanndler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof PaymentPayInfoResp) {
                PaymentPayInfoResp paymentResp = (PaymentPayInfoResp) msg.obj;
                if (paymentResp == null) {
                    return;
                }
                gasPayItemInfo = paymentResp.getPaymentPayInfoItem();
            }
            if (gasPayItemInfo == null) {
                isBindFlag = 0;
                showToast("暂无数据");
            } else {
                gasItemInfo = new PaymentBaseInfoItem();
                gasItemInfo.setAccount(gasPayItemInfo.getAccount());
                gasItemInfo.setName(gasPayItemInfo.getName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("gasItemInfo", gasItemInfo);
                jumpToPage(LifeGasChargeActivity.class, bundle, false);
                isBindFlag = 1;
            }

        }

        @Override
        public void onFailed(String errorCode, String errorMsg, Message msg) {
            showToast(errorMsg);

        }

    };

    private PaymentPayInfoItem gasPayItemInfo;

    private void sendAccountRequest(String gasCardNum) {
        paramHashMap.put("type", "4");
        paramHashMap.put("account", gasCardNum);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsUtilities/queryMoney", paramHashMap,
                PaymentPayInfoResp.class, queryAccountHanndler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "油卡充值", null, false, true);
        life_gas_sure_btn = (Button) findViewById(R.id.life_gas_sure_btn);

        input_gas_card_num = (EditText) findViewById(R.id.input_gas_card_num);
        input_gas_remark_edit = (EditText) findViewById(R.id.input_gas_remark_edit);
    }

    @Override
    public void bindListener() {
        life_gas_sure_btn.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_gas_service_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.life_gas_sure_btn:
                // In unbound mode both trimmed fields must be non-empty, with the card number
                // checked first. If one is empty, a toast names the missing field and nothing
                // opens.
                if (isBindFlag == 0) {
                    String gasCardNum = input_gas_card_num.getText().toString()
                            .trim();
                    String gasRemark = input_gas_remark_edit.getText()
                            .toString().trim();

                    if (StringUtil.isEmpty(gasCardNum)) {
                        showToast("请输入加油卡号");
                    } else if (StringUtil.isEmpty(gasRemark)) {
                        showToast("请输入备注名称");
                    } else {

                        // Each tap builds a new item from the typed values and overwrites
                        // gasItemInfo. isBindFlag stays 0, so any edits made before the next tap
                        // are picked up.
                        gasItemInfo = new PaymentBaseInfoItem();
                        gasItemInfo.setAccount(gasCardNum);
                        gasItemInfo.setName(gasRemark);
                        bundle = new Bundle();
                        bundle.putSerializable("gasItemInfo", gasItemInfo);
                        jumpToPage(LifeGasChargeActivity.class, bundle, false);
                    }
                } else if (isBindFlag == 1) {
                    // Bound mode reuses the item loaded from the server, without re-reading the
                    // locked fields.
                    bundle = new Bundle();
                    bundle.putSerializable("gasItemInfo", gasItemInfo);
                    jumpToPage(LifeGasChargeActivity.class, bundle, false);
                }
                break;
        }
    }
}
