/*
 * Runs the splash screen. On create it records the app version and status bar height and sets a
 * download flag. It then sends an update check whose callback requests the splash ad, the
 * payment-password reminder text and the sensitive words, and it registers the push agent.
 * loadHandler picks an Android ad; if its image loads, a TimerUtil countdown runs, and the
 * countdown's end, a tap on the countdown text or a tap on a linked ad all call
 * startHomeOrGesturePwdActivity. A missing ad, an empty URL or a failed request or image goes
 * there at once, and that method picks the gesture unlock screen or the main screen and then
 * finishes this activity.
 */
package com.syvafen.znj.ui.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.PasswordTextItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.PasswordTextResp;
import com.syvafen.znj.ui.filter.SensitiveWordUtil;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.main.util.DownLoadCallBack;
import com.syvafen.znj.ui.main.util.DownLoadClientUtil;
import com.syvafen.znj.ui.umeng.MyPushIntentService;
import com.syvafen.znj.ui.umeng.PushItem;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimerUtil;
import com.syvafen.znj.widget.NetHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description 启动页
 *@FileName LoadActivity.java
 */
public class LoadActivity extends Activity implements TimerUtil.endListener{
    /**
     * Shows the ad image; once the image has loaded it also takes taps that open the ad's link
     * target.
     */
    private ImageView loadImg;
    Context mContext;
    private TextView loadText;
    /**
     * Created only in onLoadingComplete, so it stays null until an ad image has loaded; onDestroy
     * checks it for that reason.
     */
    private TimerUtil timerUtil;
    private PushAgent mPushAgent;

    /**
     * Push registration callback: once a registration id arrives it posts a Runnable that calls
     * onAppStart on the push agent built from the application context.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    PushAgent mPushAgent = PushAgent.getInstance(ZNJApplication.getInstance().getApplicationContext());
                    mPushAgent.onAppStart();
                }
            });
        }
    };

    /**
     * Joins the six reminder names from the reply with commas and stores them under
     * "sp_key_password_text"; names A to F become "A,B,C,D,E,F", and a null name is written as the
     * text null.
     */
    private NetHandler pwdTextHandler = new NetHandler(this) {
        @Override
        public void onSuccess(Message msg) {
            LogX.getInstance().e("------------", "=================");
            // A reply without a PasswordTextResp, or one whose passwordTextItem is null, stores
            // nothing and keeps any earlier text.
            if (msg.obj == null || !(msg.obj instanceof PasswordTextResp)) {
                return;
            }
            PasswordTextResp resp = (PasswordTextResp) msg.obj;
            StringBuffer buffer = new StringBuffer();
            PasswordTextItem item = resp.passwordTextItem;
            if (item != null) {
                buffer.append(item.firstName + ",");
                buffer.append(item.secondName + ",");
                buffer.append(item.thirdName + ",");
                buffer.append(item.fourName + ",");
                buffer.append(item.fiveName + ",");
                // The last name gets no trailing comma, so the stored string always holds six
                // comma-separated parts.
                buffer.append(item.sixName);

                SharedPreferencesUtil.saveSharedPreferences(LoadActivity.this, "sp_key_password_text",
                        buffer.toString());
            }
        }

        // A failed request leaves the stored reminder text as it was.
        public void onFailed(String errCode, String errMsg, Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_activity);
        mContext = LoadActivity.this;
        getVersion(LoadActivity.this);
        initView();

        SharedPreferences guideViewPreference = getSharedPreferences("guide_view_preference_flag", Context.MODE_PRIVATE);
        Boolean isFirstIn = guideViewPreference.getBoolean("guide_view_preference_flag", true);

        /**
         * 判断是否有工程文件更新
         * 之后请求广告接口
         */
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // Set to true on every launch, before the update request is sent.
        SharedPreferences.Editor edit = p.edit();
        edit.putBoolean("download_flag", true);
        edit.commit();

        // The ad, reminder-text and sensitive-word requests are sent only from this callback, so
        // they follow the update check's report.
        new DownLoadClientUtil(LoadActivity.this, new DownLoadCallBack() {
            @Override
            public void callback() {
                loadRequest();
                sendPwdTextRequest();
                /**
                 * 获取敏感词汇内容
                 * */
                new SensitiveWordUtil(mContext).sendSensitiveRequest();
            }
        }).sendUpdateRequest();
         /*
		推送服务相关
		 */
        mPushAgent = PushAgent.getInstance(this);
        // onAppStart is called here and again inside mRegisterCallback once registration
        // completes.
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        // The alias is taken from the application's uid at launch time.
        mPushAgent.setAlias(ZNJApplication.getInstance().uid, "zailoudiPush");
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    /**
     * Copies versionCode and versionName into GlobalVariable; if the package lookup throws, both
     * keep their previous values.
     */
    public void getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            GlobalVariable.versionCode = info.versionCode; //设置版本号
            GlobalVariable.versionName = info.versionName; //设置版本名称

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void initView() {
        loadImg = (ImageView) findViewById(R.id.load_imageview);
        loadText = (TextView) findViewById(R.id.timer_textview);
        // Resets "sp_need_medal" to "0" on every launch.
        SharedPreferencesUtil.saveSharedPreferences(LoadActivity.this, "sp_need_medal", "0");
        setDimensionPixelSize();
        // Tapping the countdown text skips the rest of the ad.
        loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerUtil.cancel();
                startHomeOrGesturePwdActivity();
            }
        });
    }

    /**
     * 请求支付密码文案提醒广告位
     */
    private void sendPwdTextRequest() {
        // GET request whose reply goes to pwdTextHandler.
        HttpRequestUtil.sendHttpGetRequest(this, "paymentPasswordApp/pwdtextad", PasswordTextResp.class, pwdTextHandler);
    }

    /**
     * 判断是否需要密码登陆，如有需要跳转密码页面，无则直接进入首页
     */
    private void startHomeOrGesturePwdActivity() {
        // A "msg" extra carries push message JSON; its custom field is parsed into a PushItem and
        // stored on the application for later screens, and malformed JSON is only printed, so the
        // launch goes on.
        String msg = getIntent().getStringExtra("msg");
        if (!StringUtil.isEmpty(msg)){
            UMessage message = null;
            try {
                message = new UMessage(new JSONObject(msg));
                JSONObject josnObj = new JSONObject(message.custom);
                PushItem puthItemDetail = new Gson().fromJson(josnObj.toString(), PushItem.class);
                ZNJApplication.getInstance().pushItem = puthItemDetail;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String gesturePwd = SharedPreferencesUtil.getGesturePassword(getApplicationContext());
        // Any non-empty saved gesture password sends the user to GesturePasswordActivity in unlock
        // mode, flagged as coming from this screen; otherwise they go straight to the main screen.
        if (TextUtils.isEmpty(gesturePwd)) {
            UserInfoUtil.gotToMainFragment(this);
        } else {
            //需要启动密码页
            Intent intent = new Intent(this, GesturePasswordActivity.class);
            intent.putExtra("intent.gesture.pwd.key", GesturePasswordActivity.GESTURE_PWD_TYPE_UNLOCK);
            intent.putExtra("isLoadActivity", true);
            startActivity(intent);
        }
        // Finishes in both branches so Back cannot return to the splash screen.
        finish();
    }

    private void setDimensionPixelSize() {
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection and
            // resolves it to pixels for GlobalVariable.statusBarHeight; any exception leaves the
            // old value.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, not a size, so it is turned into pixels on the next
            // line.
            int x = Integer.parseInt(field.get(obj).toString());
            GlobalVariable.statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }

    }

    /**
     * [广告请求]<br/>
     */
    private void loadRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // Asks for the ad list of position "15"; the reply goes to loadHandler.
        reqMap.put("position", "15");
        HttpRequestUtil.sendHttpPostRequest(this,
                "adverPositionApp/getAdverPositionInfo", reqMap,
                AdListResp.class, loadHandler);
    }


    /**
     * The chosen Android ad, kept as a field so the image and click listeners can read it after
     * handleMessage returns.
     */
    AdItem item = null;

    private Handler loadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 reads the AdListResp; every other value is handled as a failed
            // request.
            switch (msg.what) {
                case 1000: {
                    final AdListResp resp = (AdListResp) msg.obj;
                    List<AdItem> items = resp.getAdItems();
                    if (ListUtil.isEmpty(items)) {
                        startHomeOrGesturePwdActivity();
                        return;
                    }
                    // Every item is scanned, so when several have clienttype "android" the last
                    // one wins.
                    for (AdItem adItem : items) {
                        if ("android".equals(adItem.clienttype)) {
                            item = adItem;
                        }
                    }

                    // A list with no Android entry skips the ad.
                    if (null == item) {
                        startHomeOrGesturePwdActivity();
                        return;
                    }

                    String url = item.getImgurl();
                    // An empty image URL skips the ad at once.
                    if (!StringUtil.isEmpty(url)) {
                        ImageLoader.getInstance().displayImage(url, loadImg, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // If the image cannot load, the user goes on without waiting for a
                                // countdown.
                                startHomeOrGesturePwdActivity();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadText.setVisibility(View.VISIBLE);
                                // Display time in seconds, 5 when showtime is empty; showtime "3"
                                // gives a 3000 ms countdown ticking every 1000 ms.
                                String showtime = "5";
                                if (!StringUtil.isEmpty(item.showtime)) {
                                    showtime = item.showtime;
                                }
                                long l = Long.parseLong(showtime);
                                timerUtil = new TimerUtil(l * 1000, 1000, loadText);
                                // When the countdown ends, TimerUtil calls end() on this activity.
                                timerUtil.setListener(LoadActivity.this);
                                timerUtil.start();

                                // 广告图片的点击事件
                                loadImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String linkModid = item.linkModid;
                                        // Only a non-empty linkModid other than "0" makes the ad
                                        // tappable; other taps are ignored and the countdown runs
                                        // on.
                                        if (!StringUtil.isEmpty(linkModid) && !linkModid.equals("0")) {
                                            // 需要跳转
                                            timerUtil.cancel();
                                            try {
                                                // The ad is saved serialized under "loading_jump"
                                                // and ad_jump is set so the next screen can open the
                                                // target; if serializing throws, the flag stays
                                                // unset but the user still moves on.
                                                String obj2String = SharedPreferencesUtil.serializeObj(item);
                                                SharedPreferencesUtil.saveSharedPreferences(LoadActivity.this,
                                                        "loading_jump", obj2String);
                                                ZNJApplication.getInstance().ad_jump=true;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            startHomeOrGesturePwdActivity();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        startHomeOrGesturePwdActivity();
                    }
                }
                break;
                default: {
                    // 请求失败 直接跳转
                    startHomeOrGesturePwdActivity();
                    return;
                }
            }
        }
    };

    @Override
    public void end() {
        startHomeOrGesturePwdActivity();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it cannot call end() after the activity is destroyed.
        if (timerUtil != null) {
            timerUtil.cancel();
        }
        super.onDestroy();
    }


}
