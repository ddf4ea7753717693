/*
 * First registration step. It requests an SMS code for the entered phone number and runs a
 * countdown on the request button. It then asks the server to check the code, and on success opens
 * UserRegisterActivity with the phone number and code as extras. The activity stays open
 * afterwards. It registers itself with the application's finish list, so the second step can close
 * it after login.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterFirstActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputPhoneNumber;
    private EditText inputPhoneVerificationCode;
    private Button getVerificationCode;
    private Button registerByPhone;

    /**
     * Created in initViews with a 60000 ms total and 1000 ms ticks, which gives 60 ticks, and
     * bound to the get-code button. Its onFinish is called directly to end the countdown early
     * when a request fails.
     */
    private VerifyCodeCount verifyCodeCount;

    private String telphoneString;
    private String codeString;
    private EditText mInvitationEdit;

    @SuppressLint("HandlerLeak")
    private NetHandler verifyCodeHandler = new NetHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            showToast(getString(R.string.ysh_codetophone));
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
            verifyCodeCount.onFinish();
        }

        @Override
        public void netTimeout() {
            verifyCodeCount.onFinish();
        }

        @Override
        public void networkErr() {
            verifyCodeCount.onFinish();
        }

        @Override
        public void otherErr() {
            verifyCodeCount.onFinish();
        }
    };

    private NetHandler verifyHandler = new NetHandler(this) {
        // The dialog is dismissed before dispatch. Success passes the trimmed phone number and
        // code to the second step, and failure shows the server message.
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast("验证成功");
            //跳转到下一个完善用户信息界面
            Intent intent = new Intent(mContext, UserRegisterActivity.class);
            intent.putExtra("mobile", telphoneString);
            intent.putExtra("vcode", codeString);
            mContext.startActivity(intent);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that closedFinishActivity in UserRegisterActivity.loginSuccess can close
        // this screen.
        ZNJApplication.getInstance().addFinishActivity(this);
    }


    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "注册", 0, false, false);

        inputPhoneNumber = (EditText)findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText)findViewById(R.id.input_phone_verification_code);
        getVerificationCode = (Button)findViewById(R.id.get_verification_code);
        registerByPhone = (Button)findViewById(R.id.register_submit_byPhone);
        verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);
        mInvitationEdit = (EditText) findViewById(R.id.user_register_first_invitation_code);
    }

    @Override
    public void bindListener() {
        inputPhoneNumber.setOnClickListener(this);
        inputPhoneVerificationCode.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        registerByPhone.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_register_first_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code: // 获取验证码
                // Unlike the verify path, this value is not trimmed before validation and sending.
                String telphone = inputPhoneNumber.getText().toString();
                if (StringUtil.isEmpty(telphone)) {
                    showToast(getString(R.string.ysh_telphone_empty));
                    break;
                }

                if (!Util.isPhone(telphone)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    break;
                }

                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("mobile", telphone);
                reqMap.put("type", "sendcode");
                reqMap.put("appType", "80");

                String smsUrl = "https://uc.account-service.example/usercenter/user/sendmobile";
                ForumHttpRequestUtil.sendHttpPostRequest(this, smsUrl, reqMap, CommonResp.class, verifyCodeHandler);
                // The countdown starts as soon as the request is sent, without waiting for the
                // response; verifyCodeHandler ends it on any failure.
                verifyCodeCount.start();
                break;

            case R.id.register_submit_byPhone: // 验证验证码
                telphoneString = inputPhoneNumber.getText().toString().trim();
                codeString = inputPhoneVerificationCode.getText().toString().trim();

                if (StringUtil.isEmpty(telphoneString)) {
                    showToast(getString(R.string.ysh_telphone_empty));
                    break;
                }

                if (!Util.isPhone(telphoneString)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    break;
                }

                if (StringUtil.isEmpty(codeString)) {
                    showToast("请输入手机验证码");
                    break;
                }

                // reqMap was declared in the get-code case. Java switch scope lets this case use
                // that declaration, but the earlier initializer has not run on this path, so a new
                // map must be assigned here.
                reqMap = new HashMap<String, Object>();
                reqMap.put("type", "register");
                reqMap.put("mobile", telphoneString);
                reqMap.put("vcode", codeString);
                ProgressUtil.showProgressDialog(this, getString(R.string.loading));

                String url = "https://uc.account-service.example/usercenter/user/checkVerify";
                ForumHttpRequestUtil.sendHttpPostRequest(this, url, reqMap, CommonResp.class, verifyHandler);
                break;
        }
    }

}
