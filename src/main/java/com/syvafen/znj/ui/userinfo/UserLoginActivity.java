/*
 * Runs the phone-number-and-password sign-in screen through a two-step network exchange and the
 * work that follows a successful sign-in. A login click validates the fields, clears cookies and
 * posts the credentials with loginHandler as callback. On success that handler stores the
 * application's cookie container and calls sendUserInfoRequest, whose userInfoHandler fills
 * useItem and, when a uid is present, calls loginSuccess. loginSuccess persists the login, sets
 * the push alias, resets stored gesture and medal flags, may open the gesture-password screen,
 * then finishes with result 10202 and broadcasts "com.znj.login". Back presses and the left title
 * button go through exitApp, which finishes with result 10201.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.UserExtraInfoItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录模块
 *
 * @ClassName: UserLoginActivity
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in getBundle; when true, exitApp opens the main fragment before
     * finishing.
     */
    private boolean isNeedToHome;
    /**
     * Read from the intent in getBundle; forwarded to the gesture setup screen, or used directly
     * to open the user info fragment when no gesture setup is launched.
     */
    private boolean isToUserInfoHome;

    // 登陆类型
    private int loginType = 0;
    /**
     * Captured, trimmed, on each login click and kept as fields because loginSuccess saves them
     * only after both asynchronous replies have arrived.
     */
    private String username;
    private String password;
    private TextView mForget;
    private View leftView;
    private RelativeLayout mRegister;
    private EditText mLoginName;
    private EditText mPassword;
    private Button mLoginByNormal;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "\u767b\u5f55",
                "\u6ce8\u518c", false,
                false);
        mRegister = (RelativeLayout) findViewById(R.id.common_title_right);
        leftView = findViewById(R.id.common_title_left);
        mLoginName = (EditText) findViewById(R.id.input_login_name);
        mPassword = (EditText) findViewById(R.id.input_password);
        mLoginByNormal = (Button) findViewById(R.id.login_button_normal);
        mForget = (TextView) findViewById(R.id.forget_psw);

    }

    /**
     * Stays null until userInfoHandler succeeds; loginSuccess reads its uid, so it runs only after
     * that handler has checked the uid is non-empty.
     */
    private UserItem useItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation clears the stored "loginpassword" value, and registering with the
        // application lets closedAllActivity close this screen.
        SharedPreferencesUtil.saveSharedPreferences(this, "loginpassword", "");
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    // 设置 isStartLoginActivity flag为 true
    @Override
    protected void onResume() {
        super.onResume();
        // Set true on every resume and reset to false only in onDestroy, so it stays true while
        // the screen is paused.
        LoginUtil.isStartLoginActivity = true;
    }

    @SuppressLint("HandlerLeak")
    private NetHandler loginHandler = new NetHandler(UserLoginActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // The instanceof test is already false for null, so only a LoginResp reply continues.
            // The dialog is not closed here; userInfoHandler closes it once the second request
            // answers.
            if (msg.obj != null && msg.obj instanceof LoginResp) {
                // 登录的时候保存cookie到本地
                String cookieStr = JsonUtils
                        .mapToJson(ZNJApplication.getInstance().cookieContiner);
                SharedPreferencesUtil.saveSharedPreferences(mContext,
                        "sp_key_login_cookie", cookieStr);
                sendUserInfoRequest();
            }
        }

        ;

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Shows the server's message and leaves the entered fields intact so the user can
            // retry.
            ProgressUtil.dismissProgressDialog();
            showToast(errMsg);
        }

        ;

        @Override
        public void netTimeout() {
            super.netTimeout();
            ProgressUtil.dismissProgressDialog();
        }

        ;

        @Override
        public void networkErr() {
            super.networkErr();
            ProgressUtil.dismissProgressDialog();
        }

        ;

        @Override
        public void otherErr() {
            super.otherErr();
            ProgressUtil.dismissProgressDialog();
        }

        ;

    };

    /**
     * Order matters: setResult comes before finish so the caller receives 10202, and the broadcast
     * still goes out after finish because finish only schedules the teardown.
     */
    public void loginSuccess() {
        showToast("登录成功");
        LoginUtil.saveLoginInfo(mContext, username, password, useItem);
        // 设置推送别名
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The alias is the signed-in uid, which is why useItem must be filled before this method
        // runs.
        mPushAgent.setAlias(useItem.getUid(), "zailoudiPush");
        hideSoftInputFromWindow(mPassword);
        LoginUtil loginUtil = new LoginUtil();
        loginUtil.sendUserInfoExtraRequest(mContext);
        // Clearing this value to "" means the check in exitApp will not match on a later exit.
        SharedPreferencesUtil.saveSharedPreferences(mContext,
                "znj.getsture.pwd.type.input.error", "");
        SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_need_medal", "0");
        startGesturePwdActivity();
        setResult(10202);
        finish();
        Intent it = new Intent();
        it.setAction("com.znj.login");
        sendBroadcast(it);
    }

    /**
     * 获取用户信息
     */
    private void sendUserInfoRequest() {
        // Posts with no parameters and parses the reply into LoginResp, the same type as the login
        // reply, then hands it to userInfoHandler.
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "users/findUserInfoById", null,
                LoginResp.class, userInfoHandler);
    }

    @SuppressLint("HandlerLeak")
    private NetHandler userInfoHandler = new NetHandler(UserLoginActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog for every message after the base class dispatches it, so success
            // and error paths both end with it closed.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof LoginResp) {
                LoginResp resp = (LoginResp) msg.obj;
                useItem = resp.getUserItem();
                // A reply without a user or with an empty uid only shows a failure toast; nothing
                // is saved and the screen stays open.
                if (useItem == null
                        || StringUtil.isEmpty(useItem.getUid())) {
                    showToast("登录失败");
                } else {
                    // The video topic is re-joined with the new user before loginSuccess finishes
                    // this screen.
                    GalnefenVideoManager.getInstance().reloginGalnefenTopic(useItem, UserLoginActivity.this);
                    loginSuccess();
                }
            }
        }

        ;

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();
            showToast(errMsg);
        }

        ;

        @Override
        public void netTimeout() {
            super.netTimeout();
            ProgressUtil.dismissProgressDialog();
        }

        ;

        @Override
        public void networkErr() {
            super.networkErr();
            ProgressUtil.dismissProgressDialog();
        }

        ;

        @Override
        public void otherErr() {
            super.otherErr();
            ProgressUtil.dismissProgressDialog();
        }

        ;

    };

    /**
     * 登陆成功后，开到手势密码界面
     */
    private void startGesturePwdActivity() {
        // 判断是否 开启手势，并且已打开了手势锁屏页。
        String isShowGesturePage = SharedPreferencesUtil.getData(mContext,
                "gesture.pwd.input.page.key");
        LogUtil.e("Login", "startGesturePwdActivity", "isShowGesturePage = "
                + isShowGesturePage);
        boolean isNeedShowGesturePwd = true;
        if ("4".equals(isShowGesturePage)) {
            isNeedShowGesturePwd = true;
        } else {
            Intent intent = new Intent(this, GesturePasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String gesturPwd = SharedPreferencesUtil
                    .getGesturePassword(mContext);
            if (TextUtils.isEmpty(gesturPwd)) {
                LogUtil.e("Login", "startGesturePwdActivity",
                        "startGesturePwdActivity");
                intent.putExtra(
                        "intent.gesture.pwd.key", GesturePasswordActivity.GESTURE_PWD_TYPE_SET);
                intent.putExtra("isToUserInfoHome", isToUserInfoHome);
                startActivity(intent);
                isNeedShowGesturePwd = false;
            }
        }
        if (isNeedShowGesturePwd) {
            if (isToUserInfoHome) {
                UserInfoUtil.goToUserInfoFragment(this);
            }
        }
    }

    /**
     * Clears the global map, then stores each non-empty field as a list under its own key,
     * renaming revenue to income, occupation to job, ismarried to marry and hascar to car; empty
     * fields leave their key absent.
     */
    protected void saveExtraInfo(UserExtraInfoItem userExtraInfoItem) {
        GlobalConstant.UserInfoPreference.userExtraInfoHashMap.clear();
        String favourite = userExtraInfoItem.favourite;
        String education = userExtraInfoItem.education;
        String revenue = userExtraInfoItem.revenue;
        String occupation = userExtraInfoItem.occupation;
        String ismarried = userExtraInfoItem.ismarried;
        String hascar = userExtraInfoItem.hascar;


        if (!StringUtil.isEmpty(favourite)) {
            saveHaspMap(favourite, "favourite");
        }
        if (!StringUtil.isEmpty(education)) {
            saveHaspMap(education, "education");
        }
        if (!StringUtil.isEmpty(revenue)) {
            saveHaspMap(revenue, "income");
        }
        if (!StringUtil.isEmpty(occupation)) {
            saveHaspMap(occupation, "job");
        }
        if (!StringUtil.isEmpty(ismarried)) {
            saveHaspMap(ismarried, "marry");
        }
        if (!StringUtil.isEmpty(hascar)) {
            saveHaspMap(hascar, "car");
        }

    }

    private void saveHaspMap(String srcStr, String key) {
        ArrayList<String> list = new ArrayList<String>();
        // Java's split drops trailing empty pieces: "a,b,," gives [a, b], while "a,,b" keeps the
        // middle empty entry as [a, "", b].
        String[] array = srcStr.split(",");
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        GlobalConstant.UserInfoPreference.userExtraInfoHashMap.put(key, list);
    }

    @Override
    public void bindListener() {
        // All six views share onClick; clicks on the two input fields fall through to its default
        // branch.
        mRegister.setOnClickListener(this);
        mLoginName.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mLoginByNormal.setOnClickListener(this);
        mForget.setOnClickListener(this);
        leftView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_login_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // 是否跳到用户信息Home
        isToUserInfoHome = getIntent().getBooleanExtra("isToUserInfoHome",
                false);
        // An optional message passed by the opener is shown as a toast as soon as the screen reads
        // its extras.
        String msg = getIntent().getStringExtra("msg");
        if (!StringUtil.isEmpty(msg)) {
            showToast(msg);
        }
        // 是否需要跳到主页面
        isNeedToHome = getIntent().getBooleanExtra("isNeedToHome", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left:
                exitApp();
                break;
            case R.id.common_title_right:
                Intent intent = new Intent(this,
                        UserRegisterFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.login_button_normal:
                // Checks run in order (empty name, phone number format, empty password) and each
                // stops with a toast before any cookie or network work.
                username = mLoginName.getText().toString().trim();
                password = mPassword.getText().toString().trim();
                if (StringUtil.isEmpty(username)) {
                    showToast("请输入用户名");
                    return;
                }
                if (!Util.isPhoneNumber(username)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                if (StringUtil.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                // Cookies are cleared through LoginUtil before the post, ahead of loginHandler
                // saving the container.
                LoginUtil.clearCookie(mContext);
                HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
                // loginType is never reassigned in this class, so the value sent is always 0.
                paramHashMap.put("logintype", loginType);
                paramHashMap.put("loginname", username);
                paramHashMap.put("password", password);
                ProgressUtil.showProgressDialog(mContext,
                        getString(R.string.loading));
                // 用户中心项目 登录
                ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                        "https://uc.example/usercenter/user/login", paramHashMap,
                        LoginResp.class, loginHandler);

                break;
            case R.id.forget_psw:
                Intent intent2 = new Intent(this,
                        UserForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    private void exitApp() {
        String gestureStr = SharedPreferencesUtil.getSharedPreferences(mContext,
                "znj.getsture.pwd.type.input.error", "");
        // Only when the stored value equals its own key string does the exit reset the unlock
        // flags, clear the value and close every registered activity.
        if ("znj.getsture.pwd.type.input.error".equals(gestureStr)) {
            ZNJApplication.getInstance().isOpenUnLockPage = false;
            ZNJApplication.existFlag = null;
            SharedPreferencesUtil.saveSharedPreferences(
                    mContext,
                    "znj.getsture.pwd.type.input.error",
                    "");
            ZNJApplication.getInstance().closedAllActivity();
        }
        if (isNeedToHome) {
            UserInfoUtil.gotToMainFragment(this);
        }
        // Listeners registered on the default EventBus receive the plain string "back" on every
        // exit path.
        EventBus.getDefault().post("back");
        setResult(10201);
        finish();
    }

    /**
     * 为按物理键回退添加处理
     */
    @Override
    public void onBackPressed() {
        // super is not called; exitApp does the finishing and sets result 10201 instead.
        Log.i("发送。。。。", "发送。。。。");
        exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with onResume so the flag is false once this screen is gone.
        LoginUtil.isStartLoginActivity = false;
    }
}
