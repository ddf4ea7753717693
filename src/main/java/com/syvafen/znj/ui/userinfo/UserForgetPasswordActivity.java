/*
 * First step of password recovery: the user enters a mobile number, which is checked locally and
 * then sent in a POST asking the remote service to text a recovery code. onClick validates the
 * number, stores it in telphoneString and shows a loading dialog. verifyCodeHandler closes the
 * dialog on any reply. On success it opens UserPswSearchBackActivity with the uid and that number
 * and finishes this screen; on failure it shows the server's message, and the user can try again.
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
import com.syvafen.znj.ui.userinfo.setup.UserPswSearchBackActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码: 输入注册的手机号, 发送短信验证码, 成功后到 {@link UserPswSearchBackActivity} 输入验证码和新密码
 */
public class UserForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText inputPhoneNumber;
    private Button nextButton;
    /**
     * The number is captured at click time and read later by the success handler, so editing the
     * field after the tap does not change what is forwarded.
     */
    private String telphoneString;

    @SuppressLint("HandlerLeak")
    private NetHandler verifyCodeHandler = new NetHandler(this) {
        // Runs for each reply, so the dialog opened in onClick closes on success and failure
        // alike.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            showToast(getString(R.string.ysh_codetophone));
            Intent intent = new Intent(mContext, UserPswSearchBackActivity.class);
            intent.putExtra("uid", ZNJApplication.getInstance().uid);
            intent.putExtra("phone", telphoneString);
            startActivity(intent);
            // Finishing removes this screen, so pressing Back on the code-entry screen does not
            // return here.
            finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "找回密码", 0, false, true);
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        nextButton = (Button) findViewById(R.id.get_verification_code);
    }

    @Override
    public void bindListener() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_forget_pwd_activity;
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
            case R.id.get_verification_code:
                // Trimmed, so a number typed with surrounding spaces still passes the checks
                // below.
                telphoneString = inputPhoneNumber.getText().toString().trim();
                // The checks run in order, and the first failure shows its toast and leaves the
                // switch without sending: first empty input, then the format check in
                // Util.isPhone.
                if (StringUtil.isEmpty(telphoneString)) {
                    showToast(getString(R.string.ysh_telphone_empty));
                    break;
                }
                if (!Util.isPhone(telphoneString)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                    break;
                }
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("mobile", telphoneString);
                // type and appType are fixed on every request; only mobile varies.
                reqMap.put("type", "sendfindpwdcode");
                reqMap.put("appType", "80");
                ProgressUtil.showProgressDialog(this, getString(R.string.loading));
                ForumHttpRequestUtil.sendHttpPostRequest(this, "https://uc.account-service.example/usercenter/user/sendmobile",
                        reqMap, CommonResp.class, verifyCodeHandler);
                break;
            default:
                break;
        }
    }
}
