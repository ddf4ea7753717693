/*
 * Shows the outcome of real-name verification using the code and noNext flag from the intent. For
 * "200" it fetches the stored record from findByUid and fills the success layout with name, ID and
 * formatted time. Otherwise it shows the failure layout and calls hasAuth, whose error 11002
 * switches to a monthly-limit notice and hides the re-auth button. Every button sets a result for
 * AuthRealNameActivity and finishes: back gives RESULT_CANCELED, next gives 200, and re-auth gives
 * 11002 or 11001 depending on authCode.
 */
package com.syvafen.znj.ui.refund;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AuthRealNameItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;

public class AuthRealResultActivity extends BaseActivity implements
        View.OnClickListener {
    private View vSuccessLayout;
    private View vFailLayout;
    private Button vNext;
    private TextView vName;
    private TextView vNum;
    private TextView vTime;
    private TextView vPlace;
    private String authCode;
    private Button vSuccessBack;
    private Button vFailBack;
    private TextView vFailNotice;
    private UserInfoRequest mRequest;
    /**
     * When true, the success image is hidden and the next row is made invisible after a successful
     * verification.
     */
    private boolean isNoNext = false;

    private NetHandler handler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null
                    && msg.obj instanceof AuthRealNameResp) {
                AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
                // The success layout is shown only if the response carries a realName record;
                // otherwise it stays hidden as set in initViews.
                if (resp.getRealName() != null) {
                    vSuccessLayout.setVisibility(View.VISIBLE);
                    vName.setText(resp.getRealName().getName());
                    vNum.setText(resp.getRealName().getIdentityId());
                    vTime.setText(TimeUtil.formatTime(resp.getRealName()
                            .getCreateTime()));
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // A failed lookup keeps the success details hidden and shows only the server message.
            vSuccessLayout.setVisibility(View.GONE);
            showToast(errMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "验证身份信息", null, false, true);
        mRequest = new UserInfoRequest();
        vSuccessLayout = findViewById(R.id.ll_real_auth_resul_success);
        vFailLayout = findViewById(R.id.ll_real_auth_resul_fail);
        vName = (TextView) findViewById(R.id.tv_real_auth_name);
        vNum = (TextView) findViewById(R.id.tv_real_auth_num);
        vTime = (TextView) findViewById(R.id.tv_real_auth_time);
        vPlace = (TextView) findViewById(R.id.tv_real_auth_place);
        vPlace.setText(getResources().getString(R.string.user_auth_str));

        vSuccessBack = (Button) findViewById(R.id.btn_real_auth_back);
        // 进行退货流程
        vNext = (Button) findViewById(R.id.btn_real_auth_next);

        vFailBack = (Button) findViewById(R.id.btn_real_auth_back_reauth);
        vFailNotice = (TextView) findViewById(R.id.tv_real_auth_fail_notice);

        // 验证成功
        vSuccessLayout.setVisibility(View.GONE);
        // Depends on authCode and isNoNext, which getBundle reads from the intent, so getBundle
        // must run before initViews.
        if ("200".equals(authCode)) {
            sendRequest();
            if (isNoNext) {
                findViewById(R.id.ll_real_auth_success_img).setVisibility(View.GONE);
                // INVISIBLE keeps the row's space in the layout, while the image above is removed
                // with GONE.
                findViewById(R.id.ll_real_auth_next).setVisibility(View.INVISIBLE);
            }
        } else {
            vFailLayout.setVisibility(View.VISIBLE);
            sendHasAuthRequest();
        }

    }

    @Override
    public void bindListener() {
        vSuccessBack.setOnClickListener(this);
        vFailBack.setOnClickListener(this);
        vNext.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auth_realname_result;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        if (getIntent() != null) {
            authCode = getIntent().getStringExtra("errCode");
            isNoNext = getIntent().getBooleanExtra("noNext", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_real_auth_back:
                setResult(Activity.RESULT_CANCELED);
                break;
            case R.id.btn_real_auth_next:
                setResult(200);
                break;

            case R.id.btn_real_auth_back_reauth:
                // authCode is either the intent value or "11002" set by the hasAuth error.
                // AuthRealNameActivity clears its form only for 11001 and finishes itself for
                // 11002.
                if ("11002".equals(authCode)) {
                    setResult(11002);
                } else {
                    setResult(11001);
                }
                break;

            default:
                break;
        }
        // Every click finishes this screen, so the result set above goes straight back to
        // AuthRealNameActivity.
        finish();
    }

    private void sendRequest() {
        ProgressUtil.showProgressDialog(mContext, "加载中...");
        // A GET with no parameters; the reply is parsed as AuthRealNameResp and delivered to
        // handler.
        HttpRequestUtil.sendHttpGetRequest(this,
                "ecsAuthentication/findByUid", AuthRealNameResp.class,
                handler);
    }


    /**
     * http 请求检查实名认证情况
     */
    public void sendHasAuthRequest() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading),
                false);
        mRequest.hasAuth(new JsonCallback<AuthRealNameItem>() {

            @Override
            protected void onFinish() {
                // The progress dialog is closed in onFinish, so it goes away whether the call
                // succeeds or fails.
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccess(AuthRealNameItem result) {

            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                // For 11002 the code is stored in authCode, the limit notice replaces the failure
                // text, and the re-auth button is removed. Other errors show errorMsg, or the
                // network_error string when errorMsg is empty.
                if (11002 == code) {
                    vFailLayout.setVisibility(View.VISIBLE);
                    authCode = "" + code;
                    vFailNotice
                            .setText("本月认证次数已满，如有任何疑问请致电客服4000000000");
                    vFailBack.setVisibility(View.GONE);
                } else {
                    String s = StringUtil
                            .isEmpty(errorMsg) ? getString(R.string.network_error)
                            : errorMsg;
                    showToast(s);
                }
            }
        });
    }

}
