/*
 * Runs the fuel-card top-up screen: the user picks one of five fixed amounts or types a custom
 * one, and a pay password collected on another screen authorises a charge against the account
 * balance. At start it fetches the balance and asks the server whether a pay password exists, and
 * each request reports back through its own Handler, which closes the shared progress dialog. On
 * submit, the amount must be positive and not above the fetched balance, and amounts at or above
 * the 1000 threshold (as judged by Util.compareTwoDouble) first need an SMS code that the server
 * verifies. PayPasswordActivity is then opened for a result, and the password it returns is sent
 * with the amount, payFlag and the card account from the launching Intent. payMoney, balance and
 * payFlag are the state shared by the click cases, the text watcher and the request builders.
 */
package com.syvafen.znj.ui.life;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：生活缴费之油卡充值
 */
public class LifeGasChargeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The mobile layout holds the phone number and verification-code inputs; isVisibilityCode
     * shows or hides it as the amount crosses the 1000 threshold.
     */
    private LinearLayout life_gas_charging_layout, cheap_goods_pay_mobile_layout;
    private TextView life_telephone_charge_submit_textview, life_gas_charge_01, life_gas_charge_02, life_gas_charge_03, life_gas_charge_04,
            life_gas_charge_05, life_gas_charge_06;
    private TextView input_gas_card_num_tv, mRechargeMoney, input_gas_remark_tv, balance_account, payment_tips;
    private View mRechargeMoneyZone;
    private EditText mRechargeEdit;
    private PaymentBaseInfoItem gasItemInfo;
    /**
     * Amount to charge, as a whole number. It starts at 500 to match the second amount tile, which
     * initViews pre-selects with a "¥500" label. It is 0 when nothing valid is chosen, and submit
     * then refuses to go on.
     */
    private int payMoney = 500;
    /**
     * Filled only by the balance reply and compared against payMoney on submit. It stays 0.00
     * until that reply arrives or if reading it throws.
     */
    private double balance = 0.00;
    /**
     * Sent as payFlag in the payment request. Only the 500 and 1000 tiles assign these values; the
     * other amount choices leave payFlag as it was.
     */
    public static final int FIVE_HUNDRED_FLAG = 1;
    public static final int ONE_THOUSAND_FLAG = 2;
    private int payFlag = FIVE_HUNDRED_FLAG;
    private RelativeLayout rightLayout;
    private EditText inputPhoneVerificationCode;
    private Button get_verification_code;
    /**
     * Built in initViews with a 60-second span and 1-second ticks on the get-code button. It is
     * started on the get-code click and ended early by every failure path of verifyCodeHandler.
     */
    private VerifyCodeCount verifyCodeCount;
    /**
     * Read from the application instance in getBundle. It is shown in the phone field, used as the
     * SMS target and sent as "mobile" with the code check and the payment.
     */
    private String userPhone;
    /** 支付密码弹出框 */
    private PayPasswordDialog mPasswordDialog;
    /** 支付密码错误弹出框 */
    private PayPasswordErrorDialog mErrorDialog;

    private TextView input_phone_number;

    /**
     * Receives the reply to the send-code request. handleMessage closes the progress dialog before
     * NetHandler routes the message to one of the callbacks below.
     */
    @SuppressLint("HandlerLeak")
    private NetHandler verifyCodeHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg)
        {
            // On success the cursor moves to the code field and the keyboard opens, so the user
            // can type the code that was just sent.
            showToast(getString(R.string.ysh_codetophone));
            inputPhoneVerificationCode.requestFocus();
            showSoftInputFromWindow();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // Every failure path ends the countdown at once instead of leaving the button waiting
            // for the full 60 seconds.
            verifyCodeCount.onFinish();
            showToast(errMsg);
        }

        @Override
        public void netTimeout()
        {
            verifyCodeCount.onFinish();
        }

        @Override
        public void networkErr()
        {
            verifyCodeCount.onFinish();
        }

        @Override
        public void otherErr()
        {
            verifyCodeCount.onFinish();
        }
    };

    /**
     * Both requests start here, each showing the progress dialog. balanceHander and
     * hasPayPwdhandler close it when their replies arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sendBalanceRequest();
        sendHasPayPwdRequest();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the success dialog if the activity goes away before the 2-second auto-dismiss in
        // payHandler has run.
        if (mPasswordDialog != null && mPasswordDialog.isShowing())
        {
            mPasswordDialog.dismiss();
            mPasswordDialog = null;
        }
    }

    /**
     * Receives the balance reply. Only msg.what 1000 carrying a UserInfoBalanceResp updates the
     * screen; any other message just closes the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler balanceHander = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();

            switch (msg.what)
            {
                case 1000:

                    if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp)
                    {
                        UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
                        if (resp != null && resp.getUserInfoBalanceItem() != null)
                        {
                            // The label uses the response's own string form, while the numeric
                            // balance used by submit is read separately below.
                            balance_account.setText("¥ " + resp.getUserInfoBalanceItem().getUsedMoneyToString());

                            // If reading the numeric balance throws, balance falls back to 0.00.
                            // Any positive amount will then fail the balance check on submit.
                            try
                            {
                                balance = resp.getUserInfoBalanceItem().getUsedMoney();
                            }
                            catch (Exception e)
                            {
                                balance = 0.00d;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reply to the pay-password existence check. Success needs no action; only the failure
     * callback reacts.
     */
    private Handler hasPayPwdhandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg)
        {

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // Error code 7001 is answered by opening a dialog to set a pay password. Touching
            // outside it does not close it, and any other error is ignored here.
            if ("7001".equals(errCode))
            {
                PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
                mSetDialog.setCanceledOnTouchOutside(false);
                mSetDialog.show();
            }
        }
    };

    /**
     * Reply to the payment request. Its handleMessage does not close the progress dialog:
     * onSuccess closes it directly, and on failure the balance refresh's handler closes it.
     */
    private NetHandler payHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            // The balance is re-fetched after a charge so that the label and the balance used for
            // the next submit reflect the deduction.
            sendBalanceRequest();
            ProgressUtil.dismissProgressDialog();
            mPasswordDialog = new PayPasswordDialog(mContext, "充值成功！");
            mPasswordDialog.show();

            // The success dialog closes itself after 2000 ms. The field is nulled so that
            // onDestroy does not dismiss it a second time.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mPasswordDialog != null && mPasswordDialog.isShowing())
                    {
                        mPasswordDialog.dismiss();
                        mPasswordDialog = null;
                    }
                }
            }, 2000);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // The balance is refreshed on failure as well, since the server's balance may have
            // changed.
            sendBalanceRequest();
            if ("7007".equals(errCode))
            {
                // Error 7007 opens a dialog offering two paths: retry reopens the password screen
                // with the same payMoney, and forget opens PayPasswordPhoneActivity with the extra
                // flag set to true. Any other error is shown as a toast.
                mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener()
                {
                    @Override
                    public void onRetry()
                    {
                        startToPayPassword();
                    }

                    @Override
                    public void onForget()
                    {
                        Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    }
                });
                mErrorDialog.show();
            }
            else
            {
                showToast(errMsg);
            }
        }
    };

    /**
     * Reply to the SMS-code check for large amounts. Only a passing check goes on to the
     * pay-password screen.
     */
    private Handler checkHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The progress dialog is closed before the callbacks run, so it is already gone when
            // onSuccess opens the next screen.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            startToPayPassword();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            showToast(errMsg);
        }
    };

    /**
     * 初始化控件
     */
    @Override
    public void initViews()
    {

        // The title bar's right-hand action, "历史账单", is handled in onClick under
        // common_title_right.
        CommonTitleUtil.initCommonTitle(this, "油卡充值", "历史账单", false, false);
        rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
        ((TextView)findViewById(R.id.common_title_right_text)).setTextSize(12);

        payment_tips = (TextView)findViewById(R.id.payment_tips);
        String string = getString(R.string.payment_tips);

        // The span is added only when the TextView's text is Spannable; otherwise the tips keep
        // their default styling.
        if(payment_tips.getText() instanceof Spannable){
            Spannable s = (Spannable)payment_tips.getText();
            // The range is measured from the resource string's length, not the shown text. With a
            // 30-character string it covers indices 19 to 29, leaving out the last character.
            s.setSpan(new NoUnderlineSpan(),string.length()-11,string.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        input_gas_card_num_tv = (TextView) findViewById(R.id.input_gas_card_num_tv);
        input_gas_remark_tv = (TextView) findViewById(R.id.input_gas_remark_tv);
        // gasItemInfo comes from getBundle. When it is missing, the card number and remark fields
        // stay empty.
        if (gasItemInfo != null)
        {
            input_gas_card_num_tv.setText(gasItemInfo.getAccount());
            input_gas_remark_tv.setText(gasItemInfo.getName());
        }

        life_gas_charge_01 = (TextView) findViewById(R.id.life_gas_charge_01);
        life_gas_charge_02 = (TextView) findViewById(R.id.life_gas_charge_02);
        life_gas_charge_03 = (TextView) findViewById(R.id.life_gas_charge_03);
        life_gas_charge_04 = (TextView) findViewById(R.id.life_gas_charge_04);
        life_gas_charge_05 = (TextView) findViewById(R.id.life_gas_charge_05);
        life_gas_charge_06 = (TextView) findViewById(R.id.life_gas_charge_06);

        // Pre-selects the 500 tile to match the initial payMoney and the label set just below.
        life_gas_charge_02.setSelected(true);
        mRechargeMoney = (TextView) findViewById(R.id.tv_medal_order_price);
        mRechargeMoney.setText("¥500");

        mRechargeMoneyZone = findViewById(R.id.gas_recharge_diy_money_zone);
        mRechargeEdit = (EditText) findViewById(R.id.life_gas_recharge_edit);
        life_gas_charging_layout = (LinearLayout) findViewById(R.id.ll_user_medal_balance_charge);
        life_telephone_charge_submit_textview = (TextView) findViewById(R.id.life_telephone_charge_submit_textview);
        balance_account = (TextView) findViewById(R.id.tv_medal_user_balance);

        input_phone_number = (TextView) findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        get_verification_code = (Button) findViewById(R.id.get_verification_code);
        // 60 × 1000 ms = 60 seconds in total, ticking every 1000 ms.
        verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000, get_verification_code);

        cheap_goods_pay_mobile_layout = (LinearLayout) findViewById(R.id.cheap_goods_pay_mobile_layout);
        // The code inputs start hidden because the initial amount, 500, is below the 1000
        // threshold.
        cheap_goods_pay_mobile_layout.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(userPhone))
        {
            input_phone_number.setText(userPhone);
        }
    }

    /**
     * 设置控件监听
     */
    @Override
    public void bindListener()
    {
        rightLayout.setOnClickListener(this);
        life_gas_charge_01.setOnClickListener(this);
        life_gas_charge_02.setOnClickListener(this);
        life_gas_charge_03.setOnClickListener(this);
        life_gas_charge_04.setOnClickListener(this);
        life_gas_charge_05.setOnClickListener(this);
        life_gas_charge_06.setOnClickListener(this);
        life_gas_charging_layout.setOnClickListener(this);
        life_telephone_charge_submit_textview.setOnClickListener(this);
        get_verification_code.setOnClickListener(this);

        // Restricts custom-amount input and keeps payMoney and the amount label in step with it.
        // setText inside onTextChanged fires this watcher again with the corrected text.
        mRechargeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
            {
                // A leading dot gets a "0" in front, and the cursor is placed after "0.": typing
                // "." becomes "0." with the cursor at index 2.
                if (s.toString().trim().startsWith("."))
                {
                    s = "0" + s;
                    mRechargeEdit.setText(s);
                    mRechargeEdit.setSelection(2);
                }

                // Keeps at most two digits after the dot. For "12.345" the dot is at 2 and 6 − 1 −
                // 2 = 3 > 2, so the text is cut to indices 0 to 4, giving "12.34".
                if ((s.toString().trim().contains(".")) && (s.length() - 1 - s.toString().indexOf(".") > 2))
                {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    mRechargeEdit.setText(s);
                    mRechargeEdit.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                // Applies the same two-decimal cut to the trimmed text before it is parsed, for
                // the case where the text still has more than two decimals.
                String money = arg0.toString().trim();
                try {
                    if(money.contains(".")){
                        int p = money.indexOf(".");
                        if(money.length()-(p+1)>2){
                            money = money.substring(0,p+3);
                        }
                    }
                } catch (Exception e) {
                }

                // Empty input means no amount, so payMoney is set to 0 and submit will ask the
                // user to choose an amount.
                if (StringUtil.isEmpty(money))
                {
                    mRechargeMoney.setText("¥0");
                    payMoney = 0;
                }
                else
                {
                    // Integer.parseInt takes the trimmed text, and the label shows the parsed
                    // whole number rather than the raw input.
                    payMoney = Integer.parseInt(money);
                    mRechargeMoney.setText("¥" + payMoney);
                }

                // Each edit re-checks the threshold, so the code inputs appear once the typed
                // amount reaches 1000.
                isVisibilityCode();
            }
        });
    }

    /**
     * 初始化适配器
     */
    @Override
    public void initAdapter()
    {
    }

    /**
     * 获取布局Id
     */
    @Override
    public int getActivityLayout()
    {
        return R.layout.life_gas_charge_activity;
    }

    /**
     * 获取Bundle
     */
    @Override
    public void getBundle()
    {
        // gasItemInfo is read from the Intent extras under "gasItemInfo", and userPhone comes from
        // the application instance.
        gasItemInfo = (PaymentBaseInfoItem) getIntent().getExtras().getSerializable("gasItemInfo");
        userPhone = ZNJApplication.getInstance().phone;
    }

    /**
     * Shows the phone and code inputs when Util.compareTwoDouble ranks payMoney at or above 1000,
     * and hides them otherwise. onClick and sendPwdRequest apply the same test, so the code field
     * is visible exactly when a code is required and sent.
     */
    public void isVisibilityCode()
    {
        if (Util.compareTwoDouble(payMoney, 1000) >= 0)
        {
            cheap_goods_pay_mobile_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            cheap_goods_pay_mobile_layout.setVisibility(View.GONE);
        }
    }



    /*
     * 功能：点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Submit runs its checks in order: a positive amount, then enough balance, then, for
            // amounts at or above 1000, a non-empty code that the server must verify before the
            // password screen opens.
            case R.id.life_telephone_charge_submit_textview:  // 立即缴费

                if (payMoney <= 0)
                {
                    showToast("请选择充值金额");
                    return;
                }

                // balance is whatever the latest reply set. Before that reply arrives it is 0.00,
                // so any positive amount stops here.
                if (Util.compareTwoDouble(payMoney,balance)>0)
                {
                    Toast.makeText(mContext, mContext.getString(R.string.available_balance_lack_str), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Util.compareTwoDouble(payMoney, 1000) >= 0)
                {
                    String codeStr = inputPhoneVerificationCode.getText().toString().trim();

                    if (StringUtil.isEmpty(codeStr))
                    {
                        showToast(getString(R.string.ysh_code_empty));
                        return;
                    }
                    // The code check is asynchronous. On success checkHandler opens the password
                    // screen, so this branch returns instead of falling through.
                    checkVerifyCode();
                    return;
                }
                // Amounts below the threshold skip the SMS step and go straight to the password
                // screen.
                startToPayPassword();
                break;

            case R.id.ll_user_medal_balance_charge: // 充值余额

                jumpToPage(UserBalanceRechargeActivity.class);
                break;
            case R.id.common_title_right:   // 历史账单

                // History opens only when a card is known. It passes the card account and type
                // "4", the same type the payment request sends.
                if (gasItemInfo != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", gasItemInfo.getAccount());
                    bundle.putString("type", "4");
                    jumpToPage(LifePaymentHistoryActivity.class, bundle, false);
                }

                break;
            case R.id.get_verification_code:

                // The phone number is checked for presence and then for format before any code is
                // requested.
                if (StringUtil.isEmpty(userPhone))
                {
                    showToast(getString(R.string.ysh_telphone_empty));
                    return;
                }

                if (!Util.isPhone(userPhone))
                {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    return;
                }

                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("mobile", userPhone);
                reqMap.put("type", "sendpay");

                ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/sendmobile", reqMap, CommonResp.class,
                        verifyCodeHandler);

                // The countdown starts as soon as the request is sent, without waiting for the
                // reply. verifyCodeHandler ends it early on any failure.
                verifyCodeCount.start();
                break;
            case R.id.life_gas_charge_01:
                // Each preset tile below follows the same steps: close the keyboard, select only
                // this tile, hide the custom-amount zone, clear the typed text, then set the label
                // and payMoney.
                hideSoftInputFromWindow(mRechargeEdit);

                life_gas_charge_01.setSelected(true);
                life_gas_charge_02.setSelected(false);
                life_gas_charge_03.setSelected(false);
                life_gas_charge_04.setSelected(false);
                life_gas_charge_05.setSelected(false);
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mRechargeEdit.getText())){
                    // Clearing the text runs the watcher, which sets payMoney to 0. The preset
                    // value is therefore assigned after this, and the order must stay that way.
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();
                mRechargeMoney.setText("¥300");
                payMoney = 300;
                isVisibilityCode();
                break;
            case R.id.life_gas_charge_02:
                hideSoftInputFromWindow(mRechargeEdit);

                life_gas_charge_01.setSelected(false);
                life_gas_charge_02.setSelected(true);
                life_gas_charge_03.setSelected(false);
                life_gas_charge_04.setSelected(false);
                life_gas_charge_05.setSelected(false);
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mRechargeEdit.getText())){
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();
                mRechargeMoney.setText("¥500");
                payMoney = 500;
                // payFlag is set only by this tile and the 1000 tile.
                payFlag = FIVE_HUNDRED_FLAG;
                isVisibilityCode();
                break;
            case R.id.life_gas_charge_03:
                hideSoftInputFromWindow(mRechargeEdit);

                life_gas_charge_01.setSelected(false);
                life_gas_charge_02.setSelected(false);
                life_gas_charge_03.setSelected(true);
                life_gas_charge_04.setSelected(false);
                life_gas_charge_05.setSelected(false);
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mRechargeEdit.getText())){
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();
                mRechargeMoney.setText("¥1000");
                payMoney = 1000;
                // 1000 meets the threshold, so isVisibilityCode shows the code inputs for this
                // tile.
                payFlag = ONE_THOUSAND_FLAG;
                isVisibilityCode();
                break;
            case R.id.life_gas_charge_04:
                hideSoftInputFromWindow(mRechargeEdit);

                life_gas_charge_01.setSelected(false);
                life_gas_charge_02.setSelected(false);
                life_gas_charge_03.setSelected(false);
                life_gas_charge_04.setSelected(true);
                life_gas_charge_05.setSelected(false);
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mRechargeEdit.getText())){
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();
                mRechargeMoney.setText("¥1500");
                payMoney = 1500;
                isVisibilityCode();
                break;
            case R.id.life_gas_charge_05:
                hideSoftInputFromWindow(mRechargeEdit);

                life_gas_charge_01.setSelected(false);
                life_gas_charge_02.setSelected(false);
                life_gas_charge_03.setSelected(false);
                life_gas_charge_04.setSelected(false);
                life_gas_charge_05.setSelected(true);
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mRechargeEdit.getText())){
                    mRechargeEdit.setText("");
                }
                mRechargeEdit.clearFocus();
                mRechargeMoney.setText("¥2000");
                payMoney = 2000;
                isVisibilityCode();
                break;
            case R.id.life_gas_charge_06:
                // The custom tile reuses whatever is already typed. If the text is empty or does
                // not parse, the exception is swallowed, money stays "", and payMoney becomes 0.
                String money = "";
                try
                {
                    money = Util.keepTwo(Double.parseDouble(mRechargeEdit.getText().toString().trim()));
                }
                catch (Exception e)
                {

                }

                life_gas_charge_01.setSelected(false);
                life_gas_charge_02.setSelected(false);
                life_gas_charge_03.setSelected(false);
                life_gas_charge_04.setSelected(false);
                life_gas_charge_05.setSelected(false);
                // Unlike the preset cases, every tile is deselected here, including this one, and
                // the custom-amount zone is shown.
                life_gas_charge_06.setSelected(false);

                mRechargeMoneyZone.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(money))
                {
                    mRechargeMoney.setText("¥0");
                    payMoney = 0;
                }
                else
                {
                    mRechargeMoney.setText("¥" + money);
                    // The label shows the formatted string, but payMoney keeps only the whole part
                    // through the int cast: 12.5 becomes 12.
                    payMoney = (int) Double.parseDouble(money);
                }

                mRechargeEdit.requestFocus();
                showSoftInputFromWindow();
                isVisibilityCode();
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether the user has a pay password. Only a failure reply with code 7001 leads to any
     * action, in hasPayPwdhandler.
     */
    private void sendHasPayPwdRequest()
    {
        ProgressUtil.showProgressDialog(mContext, "加载中...", false);
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class, hasPayPwdhandler);
    }

    /**
     * Passes the amount as a string extra "price". The request code 10000 is matched in
     * onActivityResult to start the payment.
     */
    private void startToPayPassword()
    {
        Intent intent = new Intent(mContext, PayPasswordActivity.class);
        intent.putExtra("price", "" + payMoney);
        startActivityForResult(intent, 10000);
    }

    /**
     * Fetches the balance. It is called at start and again after every payment reply, and the
     * result lands in balanceHander.
     */
    private void sendBalanceRequest()
    {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10000 with data present goes on. The "pwd" extra becomes
        // the payment password, and a cancelled password screen sends nothing.
        if (resultCode == RESULT_OK && requestCode == 10000)
        {
            if (data != null)
            {
                sendPwdRequest(data.getStringExtra("pwd"));
            }
        }
    }

    /**
     * Builds the payment request from the current state: card account and name from gasItemInfo,
     * payMoney as "tprice" and the current payFlag. The result is handled by payHandler.
     */
    private void sendPwdRequest(String pwd)
    {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("type", "4");
        paramHashMap.put("account", gasItemInfo.getAccount());
        paramHashMap.put("name", gasItemInfo.getName());
        paramHashMap.put("payment_id", "2");
        paramHashMap.put("tprice", payMoney);
        paramHashMap.put("payFlag", payFlag);
        // The same threshold as submit decides whether the phone and the already verified code are
        // sent with the payment.
        if (Util.compareTwoDouble(payMoney, 1000) >= 0)
        {
            String verificationCode = inputPhoneVerificationCode.getText().toString().trim();
            paramHashMap.put("mobile", userPhone);
            paramHashMap.put("vcode", verificationCode);
        }
        paramHashMap.put("paypwd", pwd);

        HttpRequestUtil.sendHttpPostRequest(this, "ecsUtilities/payUtilities", paramHashMap, CommonResp.class, payHandler);
    }

    /**
     * Sends the typed code and the phone number to the server for checking, and checkHandler
     * continues to the password screen when the check passes.
     */
    private void checkVerifyCode() {
        String verificationCode = inputPhoneVerificationCode.getText().toString().trim();

        ProgressUtil.showProgressDialog(mContext, "校验中...");

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", ZNJApplication.getInstance().uid);
        param.put("vcode", verificationCode);
        param.put("mobile", userPhone);
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/checkVerify", param, CommonResp.class, checkHandler);
    }

    /**
     * Draws its span red with no underline; initViews applies it to the tail of the payment tips
     * text.
     */
    class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }
}
