/*
 * Collects the final confirmation for a refund: it shows the amount, fee, masked account owner and
 * bank, may require an SMS code, then asks for the pay password and submits. getBundle reads the
 * intent extras that initViews formats, so it has to run first. When a code is needed, submitting
 * goes through checkVerifyCode and checkHandler. After that, startToPayPassword opens
 * PayPasswordActivity with request code 10000, and onActivityResult passes the returned password
 * to sendPwdRequest, whose reply reaches applyHandler. The countdown timer, codeButton and
 * codeHandler together control resending of the SMS code, and each onResume checks again that a
 * pay password exists.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.RefundResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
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
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class RefundBindPhoneActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * controller
     */
    private TextView mUsername;
    private TextView mBankName;
    private TextView mMoney;
    private TextView mPhone;
    private EditText codeEditText;
    private Button codeButton;
    private Button submitBt;
    private TextView mFeeText;
    private View mMobileView;

    /**
     * data
     */
    private String money;
    private String reason;
    private String bankId;
    private double fee;
    private RefundBankItem refundBankItem;
    /**
     * Starts true, but getBundle overwrites it with the extra, which defaults to false when
     * absent; sendPwdRequest uses it to choose tktype 0, or tktype 1 plus cardsn.
     */
    private boolean isFromBalance = true;
    private String cardSn;
    private PayPasswordErrorDialog mErrorDialog;
    /**
     * Set by initViews from the amount; when true, the submit button requires a non-empty SMS code
     * and checks it with the server before the pay-password step.
     */
    private boolean needVerifyCode = false;
    /**
     * Runs 61 seconds with one-second ticks while codeButton is disabled; the label shows the
     * remaining seconds minus one, so a tick with 61000 ms left reads 60s and one with 2000 ms
     * left reads 1s. codeControl starts it, and onFinish or cancelCodeControl restores the button.
     */
    private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            codeButton.setText(getString(R.string.ysh_get_validate_left) + (millisUntilFinished / 1000 - 1) + "s");
        }

        @Override
        public void onFinish()
        {
            codeButton.setEnabled(true);
            codeButton.setText(getString(R.string.ysh_get_validate_number));
        }
    };
    /**
     * Success dialog created by applyHandler; it is kept in a field so onDestroy can dismiss it if
     * it is still showing.
     */
    private PayPasswordDialog mPasswordDialog;
    private String backType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "退款", null, false, true);

        mUsername = (TextView) findViewById(R.id.refund_apply_user_name);
        mBankName = (TextView) findViewById(R.id.refund_apply_bank_name);
        mMoney = (TextView) findViewById(R.id.refund_apply_money);
        mPhone = (TextView) findViewById(R.id.refund_apply_phone);
        codeEditText = (EditText) findViewById(R.id.refund_apply_code_edittext);
        codeButton = (Button) findViewById(R.id.refund_apply_code_bt);
        submitBt = (Button) findViewById(R.id.refund_apply_bt);
        mMobileView = findViewById(R.id.refund_apply_mobile_layout);
        mFeeText = (TextView) findViewById(R.id.refund_apply_fee);

        // fee and money come from getBundle (fee is 0 when the extra is absent), and money is
        // parsed as a double here, so getBundle must already have set it.
        mFeeText.setText(Html.fromHtml(Util.getRmb(Util.keepTwo(fee))));

        mMoney.setText(Html.fromHtml(Util.getRmb(Util.keepTwo(Double.parseDouble(money)))));

        mPhone.setText(ZNJApplication.getInstance().phone);
        if (refundBankItem != null)
        {
            mUsername.setText(refundBankItem.bankowner);
            // Masks the first character of the account owner, e.g. "ABC" becomes "*BC". A
            // one-character name is shown unmasked.
            if (refundBankItem.bankowner != null && refundBankItem.bankowner.length() > 1)
            {
                mUsername.setText("*" + refundBankItem.bankowner.substring(1, refundBankItem.bankowner.length()));
            }
            mBankName.setText(refundBankItem.bankitem + "(" + Util.getUserBankCardNum(refundBankItem.banknum) + ")");
        }
        try
        {
            // The SMS-code row is hidden and skipped only when compareTwoDouble(1000, money) is
            // positive; any exception while parsing or comparing falls to the catch, which shows
            // the row and requires the code.
            if (Util.compareTwoDouble(1000, Double.parseDouble(money)) > 0)
            {
                mMobileView.setVisibility(View.GONE);
                needVerifyCode = false;
            } else
            {
                needVerifyCode = true;
                mMobileView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            needVerifyCode = true;
            mMobileView.setVisibility(View.VISIBLE);
        }
        TextView vTextView = (TextView) findViewById(R.id.tv_refund_bind_phone);
        // A non-zero fee labels arrival as T+1 working day and a zero fee as T+3; for example, fee
        // 2.0 gives T+1 and fee 0 gives T+3.
        int compareTwoDouble = Util.compareTwoDouble(fee, 0);
        if (compareTwoDouble != 0)
        {
            vTextView.setText("T+1个工作日");
        }
        else
        {
            vTextView.setText("T+3个工作日");
        }
    }

    @Override
    public void bindListener()
    {
        codeButton.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.refund_bind_phone_activity;
    }

    @Override
    public void initAdapter()
    {

    }

    @Override
    public void getBundle()
    {
        // All refund inputs arrive as intent extras; bankId is copied from refundBankItem only
        // when one was passed, otherwise it stays null.
        money = getIntent().getStringExtra("money");
        reason = getIntent().getStringExtra("reason");
        fee = getIntent().getDoubleExtra("fee", 0);
        isFromBalance = getIntent().getBooleanExtra("isFromBalance", false);
        cardSn = getIntent().getStringExtra("cardSn");
        backType = getIntent().getStringExtra("backType");
        refundBankItem = (RefundBankItem) getIntent().getSerializableExtra("refundBankItem");
        if (refundBankItem != null)
        {
            bankId = refundBankItem.bankid;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.refund_apply_bt:
                // When a code is required, an empty entry only shows a toast, and a filled one
                // goes to the server check; checkHandler opens the pay-password screen on success,
                // so the returns skip the direct call below.
                if (needVerifyCode)
                {
                    String codeStr = codeEditText.getText().toString().trim();
                    if (StringUtil.isEmpty(codeStr))
                    {
                        showToast("请输入短信验证码");
                        return;
                    } else
                    {
                        checkVerifyCode();
                        return;
                    }
                }
                startToPayPassword();
                break;
            case R.id.refund_apply_code_bt:
                // The number comes from the displayed phone view, which initViews filled from the
                // application's stored phone, and it is validated before anything is sent.
                String telphone = mPhone.getText().toString().trim();
                if (StringUtil.isEmpty(telphone))
                {
                    showToast(getString(R.string.ysh_telphone_empty));
                    return;
                }
                if (!Util.isPhone(telphone))
                {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    return;
                }
                // The button is locked and the countdown started before the request goes out;
                // codeHandler unlocks it on any failure, so the user can retry at once.
                codeControl();
                showToast(getString(R.string.ysh_send_sms));
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("mobile", telphone);
                reqMap.put("type", "moneyback");
                ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/sendmobile", reqMap, CommonResp.class, codeHandler);
                break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from PayPasswordActivity, so the pay-password
        // existence check is repeated each time the screen comes back.
        sendHasPayPwdRequest();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update codeButton after the activity is
        // destroyed.
        timer.cancel();
        if (mPasswordDialog != null && mPasswordDialog.isShowing())
        {
            mPasswordDialog.dismiss();
            mPasswordDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Only a successful result for request code 10000, started by startToPayPassword,
            // carries the password extra that gets submitted.
            if (requestCode == 10000 && data != null)
            {
                sendPwdRequest(data.getStringExtra("pwd"));
            }
        }
    }

    /**
     * Called by codeHandler on each failure path; it stops the countdown and restores the button
     * state and text at once instead of waiting up to 61 seconds.
     */
    private void cancelCodeControl()
    {
        timer.cancel();
        codeButton.setEnabled(true);
        codeButton.setText(getString(R.string.ysh_get_validate_number));
    }

    private void codeControl()
    {
        codeButton.setEnabled(false);
        timer.start();
    }

    /**
     * Builds the refund application from the intent data, the displayed phone, the code field and
     * the returned password; vcode is whatever the code field holds, which may be empty when the
     * row is hidden.
     */
    private void sendPwdRequest(String pwd)
    {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("bankid", bankId);
        paramHashMap.put("reason", reason);
        paramHashMap.put("backmoney", money);
        paramHashMap.put("mobile", mPhone.getText().toString().trim());
        paramHashMap.put("paypwd", pwd);
        paramHashMap.put("vcode", codeEditText.getText().toString().trim());
        paramHashMap.put("backType", backType);
        // Balance refunds send tktype 0; other refunds send tktype 1 together with cardSn.
        if (isFromBalance)
        {
            paramHashMap.put("tktype", 0);
        } else
        {
            paramHashMap.put("tktype", 1);
            paramHashMap.put("cardsn", cardSn);
        }
        // applyHandler.handleMessage dismisses this dialog when the reply arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "memberMentionApp/getmoneybacknew", paramHashMap, RefundResp.class, applyHandler);
    }

    private void sendHasPayPwdRequest()
    {
        // A non-cancelable progress dialog that handler.handleMessage dismisses on any reply.
        ProgressUtil.showProgressDialog(mContext, "加载中...", false);
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class, handler);
    }

    private void startToPayPassword()
    {
        Intent intent = new Intent(mContext, PayPasswordActivity.class);
        // The price passed on is fee plus amount; for example, fee 2.0 with money "100" passes
        // "102.0".
        intent.putExtra("price", String.valueOf(fee + Double.parseDouble(money)));
        intent.putExtra("flag", true);
        startActivityForResult(intent, 10000);
    }

    /**
     * Handles the reply to the SMS send; success only shows a toast, and every failure callback
     * calls cancelCodeControl so the button becomes usable again.
     */
    private NetHandler codeHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            showToast(getString(R.string.ysh_codetophone));
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            cancelCodeControl();
        }

        @Override
        public void netTimeout()
        {
            cancelCodeControl();
        }

        @Override
        public void networkErr()
        {
            cancelCodeControl();
        }

        @Override
        public void otherErr()
        {
            cancelCodeControl();
        }
    };

    /**
     * Handles the reply to the refund submission; handleMessage dismisses the progress dialog
     * after NetHandler has dispatched the reply.
     */
    private NetHandler applyHandler = new NetHandler(this)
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
            // A reply whose payload is missing or of another type is ignored, so no dialog or
            // navigation follows.
            if (msg.obj == null || !(msg.obj instanceof RefundResp))
            {
                return;
            }
            // The success dialog is shown only while this activity is in front; the navigation
            // below is scheduled either way.
            boolean foreground = Util.isForeground(RefundBindPhoneActivity.this);
            if (foreground)
            {
                mPasswordDialog = new PayPasswordDialog(mContext, "退款申请提交成功！");
                mPasswordDialog.show();
            }
            RefundResp resp = (RefundResp) msg.obj;
            // This local fee is the charge reported by the server and shadows the fee field, so
            // the success screen receives the server's value.
            final String fee = resp.handCharge;
            // After 2000 ms, the runnable opens RefundApplySuccessActivity with the amount, fee
            // and bank item, sends two broadcasts, and finishes this activity.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(mContext, RefundApplySuccessActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("fee", fee);
                    intent.putExtra("refundBankItem", refundBankItem);
                    startActivity(intent);
                    Intent intent11 = new Intent("com.znj.syvafen.refund.apply.success.action");
                    sendBroadcast(intent11);
                    Intent intent21 = new Intent("com.znj.syvafen.user_balance.trade.list.action");
                    sendBroadcast(intent21);
                    finish();
                }
            }, 2000);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // Error code 7007 opens PayPasswordErrorDialog; its retry option reopens the
            // pay-password screen and its forget option opens PayPasswordPhoneActivity. Any other
            // code only shows the server message.
            if ("7007".equals(errCode))
            {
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
            } else
            {
                showToast(errMsg);
            }
        }
    };

    /**
     * Reply to sendHasPayPwdRequest: success needs no action, and error code 7001 shows a
     * PayPasswordSetDialog that a touch outside cannot close.
     */
    private Handler handler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            if ("7001".equals(errCode))
            {
                PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
                mSetDialog.setCanceledOnTouchOutside(false);
                mSetDialog.show();
            }
        }
    };


    /**
     * Reply to checkVerifyCode: the pay-password step opens only after the server accepts the
     * code; otherwise its message is shown and the user stays on this screen.
     */
    private Handler checkHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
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
     * 校验验证码
     */
    private void checkVerifyCode()
    {
        // Sends the uid, the typed code and the displayed phone with type paycode; checkHandler
        // dismisses this dialog.
        ProgressUtil.showProgressDialog(mContext, "校验中...");

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", ZNJApplication.getInstance().uid);
        param.put("vcode", codeEditText.getText().toString().trim());
        param.put("mobile", mPhone.getText().toString().trim());
        param.put("type", "paycode");

        ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/checkVerify", param, CommonResp.class, checkHandler);
    }
}
