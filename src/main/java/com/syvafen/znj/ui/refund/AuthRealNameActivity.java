/*
 * Real-name verification form that checks a name and ID number locally and then posts them to the
 * authentication endpoint. On success it saves the session cookies and opens
 * AuthRealResultActivity with code "200". For failure codes "11001" or "11002" it opens the same
 * screen with that code, and any other error is shown as a toast. The result code returned by that
 * screen decides what happens next. 11001 clears the form for another try. Any other result
 * finishes this screen, and a result of 200 first opens RefundAddCardActivity unless noNext was
 * set.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.AllCapTransformationMethod;
import com.syvafen.znj.util.CheckIdCard;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class AuthRealNameActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText vUserRealName;
    private EditText vUserNum;

    private NetHandler authRealName = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed after NetHandler's handling, for every reply.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // 实名认证成功
            String cookieStr = JsonUtils.mapToJson(ZNJApplication.getInstance().cookieContiner);
            SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_cookie", cookieStr);

            Intent intent = new Intent();
            intent.setClass(AuthRealNameActivity.this,
                    AuthRealResultActivity.class);
            intent.putExtra("errCode", "200");
            intent.putExtra("noNext", isNoNext);
            // Request code 10000 is not checked in onActivityResult; only the result code matters.
            startActivityForResult(intent, 10000);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // 实名认证失败
            if ("11001".equals(errCode) || "11002".equals(errCode)) {
                Intent intent = new Intent();
                intent.setClass(AuthRealNameActivity.this,
                        AuthRealResultActivity.class);
                intent.putExtra("errCode", errCode);
                intent.putExtra("noNext", isNoNext);
                startActivityForResult(intent, 10000);
            } else {
                showToast(errMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "实名认证", null, false, true);
        vUserRealName = (EditText) findViewById(R.id.et_user_real_name);
        vUserNum = (EditText) findViewById(R.id.et_user_real_num);
        // Letters are only displayed in capitals. The field text itself is not changed, so the
        // value sent keeps what was typed.
        vUserNum.setTransformationMethod(new AllCapTransformationMethod());
    }

    @Override
    public void bindListener() {
        findViewById(R.id.btn_auth_real_name).setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auth_real_name;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        isNoNext = getIntent().getBooleanExtra("noNext", false);
    }

    /**
     * Read from the intent in getBundle and forwarded to the result screen, which hides its next
     * step when this is true.
     */
    private boolean isNoNext = false;//认证成功后是否跳转填写银行卡信息界面

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_real_name:
                sendPersonRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("", "onActivityResult", requestCode + " , " + resultCode);
        // 11001 comes from the result screen's re-auth button when its code was not "11002".
        // Results 11002, 200 and RESULT_CANCELED (including the system back key) all reach the
        // finish branch.
        if (11001 == resultCode) {
            vUserNum.setText("");
            vUserRealName.setText("");
        } else {
            if (200 == resultCode && !isNoNext) {
                startActivity(new Intent(mContext, RefundAddCardActivity.class));
            }
            finish();
        }
    }

    private void sendPersonRequest() {
        String name = vUserRealName.getText().toString().trim();
        String useNum = vUserNum.getText().toString().trim();
        // Checks run in order and the first failure shows its toast and stops. Example: "张 三" has
        // a space at index 1 and is rejected, and "张" fails the two-character minimum. A leading
        // space can't trip the space check because of trim.
        if (StringUtil.isEmpty(name)) {
            showToast("请输入姓名");
        } else if (name.indexOf(" ") > 0) {
            showToast("姓名中不能包含空格");
        } else if (name.length() < 2) {
            showToast("姓名不完整");
        } else if (StringUtil.isEmpty(useNum)) {
            showToast("请输入证件号");
        } else {
            // Validation runs on an upper-cased copy so a lowercase x passes, but params below
            // send useNum as typed.
            CheckIdCard checkIdCard = new CheckIdCard(useNum.toUpperCase());
            boolean validate = checkIdCard.validate();
            if (!validate) {
                showToast("请输入正确的证件号");
            } else {
                // The progress dialog can't be cancelled, so the user waits for authRealName to
                // dismiss it.
                ProgressUtil.showProgressDialog(mContext, "正在认证。。。", false);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("name", name);
                params.put("identityId", useNum);
                HttpRequestUtil.sendHttpPostRequest(mContext,
                        "ecsAuthentication/authentication", params,
                        CommonResp.class, authRealName);
            }
        }
    }
}
