/*
 * Lets a user verify their phone number with an SMS code before binding a new one. A click on the
 * code button checks the typed number, starts a 61-second countdown that keeps the button
 * disabled, and asks the server to text a code; codeHandler reports the result and resets the
 * countdown if the send fails. A click on the title's right button checks the number and code,
 * shows a progress dialog and posts both with the user's uid; verifyHandler dismisses the dialog
 * and, on success, opens UserBindTelphoneActivity and finishes this screen. The countdown and
 * codeButton are shared state between the click path, both handlers and onDestroy.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机--验证手机号码
 *
 *
 */
public class UserVerifyTelphoneActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private EditText telphoneEditText = null,// 手机号码编辑框
            codeEditText = null; // 验证码编辑框
    private Button codeButton = null;// 获取验证码按钮
    private View rightLayout;// 右边按钮
    /**
     * Holds the "phone" extra read in getBundle and is overwritten with the field's trimmed text
     * on every click; initViews prefills the field from it only if it was set before initViews
     * runs.
     */
    private String telphone = "";


    /**
     * Ticks once a second for 61 seconds; while it runs the button stays disabled because only
     * onFinish and cancelCodeControl re-enable it.
     */
    private CountDownTimer timer = new CountDownTimer(61000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left minus one, so 30500 ms remaining displays 29; the extra
            // second in the 61000 ms total lets the label start near 60 and reach 0.
            codeButton.setText(getString(R.string.ysh_get_validate_number_again) + "(" + (millisUntilFinished / 1000 - 1) + ")");
        }

        @Override
        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setText(getString(R.string.ysh_get_validate_number));
        }
    };

    /**
     * Receives the send-code response; a failure shows the server's message and stops the
     * countdown so the user can ask again at once.
     */
    private NetHandler codeHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast(getString(R.string.ysh_codetophone));
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            cancelCodeControl();
        }

    };

    private NetHandler verifyHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog opened before the verify request on every message this handler
            // gets, before the base handler's processing.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast("验证成功");
            Intent intent = new Intent(mContext, UserBindTelphoneActivity.class);
            mContext.startActivity(intent);
            // Finishing here removes the verify step from the back stack once the bind screen is
            // open.
            UserVerifyTelphoneActivity.this.finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's list of activities to finish.
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish touches codeButton after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this,
                getString(R.string.ysh_bind_telphone), "验证", false, false);
        rightLayout = findViewById(R.id.common_title_right);
        telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
        if (!TextUtils.isEmpty(telphone)) {
            telphoneEditText.setText(telphone);
            // Clearing and then requesting focus moves focus onto the prefilled phone field.
            telphoneEditText.clearFocus();
            telphoneEditText.requestFocus();
        }
        codeEditText = (EditText) findViewById(R.id.code_edittext);
        codeButton = (Button) findViewById(R.id.code_button);
    }

    @Override
    public void bindListener() {
        codeButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.verify_telphone_activity;
    }

    @Override
    public void getBundle() {
        if (getIntent().getExtras() != null) {
            // A missing or unreadable "phone" extra leaves telphone as the empty string, so no
            // prefill happens.
            try {
                telphone = getIntent().getExtras().getString("phone");
            } catch (Exception e) {
            }
        }
    }

    public void onClick(View v) {
         // Both fields are reread on every click, so each request uses what is on screen at that
         // moment.
         telphone = telphoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        // The code button is matched by reference and the title button by id; a click matches at
        // most one of them.
        if (v == codeButton) {
            if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_telphone_empty));
            } else {
                if (!Util.isPhone(telphone)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                } else {
                    // The countdown starts before the request is sent, which blocks repeat taps
                    // while it is in flight; codeHandler.onFailed undoes this.
                    codeControl();
                    showToast(getString(R.string.ysh_send_sms));
                    Map<String, Object> reqMap = new HashMap<String, Object>();
                    reqMap.put("mobile", telphone);
                    reqMap.put("type", "sendjiebindingcode");
                    ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/sendmobile", reqMap, CommonResp.class, codeHandler);
                }
            }
        }
        // Verification runs three checks in order (empty number, number format, empty code), and
        // only the first failing one is shown as a toast.
        if (v.getId() == R.id.common_title_right) {
            if (StringUtil.isEmpty(telphone)) {
                showToast(getString(R.string.ysh_telphone_empty));
            } else {
                if (!Util.isPhone(telphone)) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                } else {
                    if (StringUtil.isEmpty(code)) {
                        showToast("请输入短信验证码");
                    } else {
                        ProgressUtil.showProgressDialog(this, getString(R.string.loading));
                        Map<String, Object> reqMap = new HashMap<String, Object>();
                        // The server gets the logged-in uid along with the number and code, so the
                        // check is tied to the current account.
                        reqMap.put("uid", ZNJApplication.getInstance().uid);
                        reqMap.put("mobile", telphone);
                        reqMap.put("vcode", code);
                        ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/checkVerify", reqMap, CommonResp.class, verifyHandler);
                    }
                }
            }
        }
    }

    /**
     * Disables the button and starts the countdown; cancelCodeControl is its inverse.
     */
    private void codeControl() {
        codeButton.setEnabled(false);
        timer.start();
    }

    private void cancelCodeControl() {
        timer.cancel();
        codeButton.setEnabled(true);
        codeButton.setText(getString(R.string.ysh_get_validate_number));
    }
}
