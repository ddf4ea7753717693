/*
 * Shows a rotating loading icon beside a start-up label, then checks the order data passed in its
 * arguments and passes it on. onCreate keeps the arguments. onCreateView builds the layout and the
 * loading ImageView. onActivityCreated runs after both, starts the animation on that view and
 * reads the arguments. When the six required order values are present, a Bundle holding a
 * form-encoded PostData string goes to the attached activity's CallBack after a two-second delay;
 * otherwise the activity gets result code 4098 and is finished.
 */
package com.pingan.bank.apps.chenge.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bank.apps.chenge.CallBack;
import com.pingan.bank.apps.chenge.model.SerializableData;
import com.pingan.bank.apps.chenge.util.DisplayUtil;
import com.pingan.bank.apps.chenge.util.SignUtil;
import com.pingan.bank.apps.chenge.util.TextUtil;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * PaPreFragment显示启动中界面，读取传入的订单数据，校验齐全后通过回调发送。
 *
 */
public class PaPreFragment extends BaseFragment {

    /**
     * Holds the fragment most recently made by newInstance; onDestroy clears it only when that
     * fragment is the one being destroyed, so a newer instance is not dropped.
     */
    private static PaPreFragment instance;
    /**
     * Set in onCreate from getArguments and read in onActivityCreated; it is null when newInstance
     * was given no Bundle.
     */
    private Bundle fragmentArgs;

    private Animation loadingAnimation;

    private ImageView loadingImage;

    public PaPreFragment() {
    }

    /**
     * Arguments are attached only when non-null, so a null Bundle leaves getArguments null and
     * onActivityCreated then ends with result 4098.
     */
    public static PaPreFragment newInstance(Bundle argvs) {

        instance = new PaPreFragment();

        if (argvs != null)
            instance.setArguments(argvs);
        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 动画控制
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // One full turn about the view's centre (pivot at 0.5 of its own width and height) every
        // 1000 ms, at constant speed, restarting without end.
        loadingAnimation.setDuration(1000);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        // loadingImage is created in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated, so the view exists by this point.
        loadingImage.startAnimation(loadingAnimation);
        // 进行Bundle的数据提取
        boolean requestOK = false;
        if (fragmentArgs != null) {

            // 签名
            if (fragmentArgs.containsKey("source")) {
                // The signature derived for the source value is only written to the log; it has no
                // effect on requestOK.
                String source = fragmentArgs
                        .getString("source");
                VolleyLog.a("Source Sign: %s", SignUtil.getSignature(getActivity(), source));
            }
            // 订单数据
            if (fragmentArgs.containsKey("data")) {

                // A missing key, a null object or a null map all skip the block below and leave
                // requestOK false.
                SerializableData data = (SerializableData) fragmentArgs
                        .getSerializable("data");

                if (data != null && data.getMapData() != null) {

                    // Each value is read only when its key is present: required values default to
                    // null so the check below rejects them, optional customer fields default to an
                    // empty string, and encode defaults to UTF-8.
                    HashMap<String, String> signOrderData = data.getMapData();

                    // 验签用的数据
                    String sign = signOrderData.containsKey("sign") ? signOrderData
                            .get("sign").toString() : null;
                    String orgValue = signOrderData
                            .containsKey("orgvalue") ? signOrderData
                            .get("orgvalue")
                            .toString() : null;
                    String notifyUrl = signOrderData
                            .containsKey("notifyurl") ? signOrderData
                            .get("notifyurl")
                            .toString() : null;

                    // 客户数据
                    String mobile = signOrderData
                            .containsKey("mobile") ? signOrderData
                            .get("mobile").toString()
                            : null;
                    String cstId = signOrderData
                            .containsKey("cstid") ? signOrderData
                            .get("cstid").toString()
                            : null;
                    String cstNo = signOrderData
                            .containsKey("cstno") ? signOrderData
                            .get("cstno").toString()
                            : null;

                    String cstName = signOrderData.containsKey("name") ? signOrderData
                            .get("name").toString()
                            : "";
                    String cstSex =  signOrderData
                            .containsKey("gender") ? signOrderData
                            .get("gender")
                            .toString() : "";
                    String certType =  signOrderData
                            .containsKey("certtype") ? signOrderData
                            .get("certtype")
                            .toString() : "";
                    String certId =  signOrderData
                            .containsKey("certno") ? signOrderData
                            .get("certno")
                            .toString() : "";

                    String encode = signOrderData
                            .containsKey("encode") ? signOrderData
                            .get("encode").toString()
                            : "UTF-8";

                    // 验证数据是否符合要求
                    if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(orgValue)
                            || TextUtils.isEmpty(notifyUrl)
                            || TextUtils.isEmpty(mobile)
                            || TextUtils.isEmpty(cstId)
                            || TextUtils.isEmpty(cstNo)) {
                        // 无法继续进行；

                    } else {

                        // Reaching this branch is what keeps the activity open, even when callBack
                        // turns out to be null and nothing is sent.
                        requestOK = true;
                        final Bundle argv = new Bundle();
                        argv.putString("encode", encode);
                        // The ten fields are joined in this fixed order, and each value is
                        // inserted exactly as read. With only the required fields present, the
                        // result is
                        // "sign=S&orgvalue=O&notifyurl=N&mobile=M&cstid=I&cstno=C&name=&gender=&certtype=&certno=&encode=UTF-8".
                        argv.putString("PostData",
                                "sign" + "=" + sign
                                        + "&"
                                        + "orgvalue"
                                        + "=" + orgValue
                                        + "&"
                                        + "notifyurl"
                                        + "=" + notifyUrl + "&"
                                        + "mobile"
                                        + "=" + mobile + "&"
                                        + "cstid"
                                        + "=" + cstId + "&"
                                        + "cstno"
                                        + "=" + cstNo + "&"
                                        + "name"
                                        + "=" + cstName + "&"
                                        + "gender"
                                        + "=" + cstSex + "&"
                                        + "certtype"
                                        + "=" + certType + "&"
                                        + "certno"
                                        + "=" + certId + "&"
                                        + "encode"
                                        + "=" + encode);
                        VolleyLog.a("ChengE: %s", "Send Info...");
                        // The same Bundle carries encode, PostData and the type value 513 to
                        // onProcess.
                        argv.putInt("type",
                                513);

                        // callBack is set in onAttach from the host activity. The Handler is bound
                        // to the thread running onActivityCreated, so onProcess runs on that
                        // thread 2000 ms later with the Bundle captured in the final variable.
                        if (callBack != null) {

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    callBack.onProcess(argv);

                                }
                            }, 2000);

                        }
                    }

                }

            }
        }

        // Every failing case above ends here: absent arguments, absent or null data, or any
        // required field null or empty.
        if (!requestOK) {
            getActivity().setResult(
                    4098);
            getActivity().finish();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // Casting before super.onAttach means a host activity that does not implement CallBack
        // throws ClassCastException while attaching.
        callBack = (CallBack) activity;
        super.onAttach(activity);
    }

    @Override
    public void onBackPressed() {
        try {

            // Pending PAVolley requests are cancelled, then the caller gets result 4096 here,
            // distinct from the 4098 used for unusable input; any exception along the way is only
            // logged.
            PAVolley.cancelPendingRequests(null);

            getActivity().setResult(
                    4096);
            getActivity().finish();
        } catch (Exception e) {
            VolleyLog.b("Back Error: %s", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onActivityCreated can read it; it may be null.
        fragmentArgs = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        /**
         * 层次关系：<br/>
         * OUT(LinearLayout-VERTICAL){ Logo(ImageView) + InfoLayout1(LinearLayout-HORIZONTAL){ loadingImage + (TextView)正在启动 } }
         **/

        // 根布局
        rootLayout = new LinearLayout(getActivity());

        // If reading the metrics throws, the catch leaves widthPixels at 0 and rootLayout without
        // explicit layout params; a width of 0 then selects loading_96 below.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        try {

            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(mDisplayMetrics);
            Log.d("ChengE",
                    "Screen -> w:" + mDisplayMetrics.widthPixels + " h:"
                            + mDisplayMetrics.heightPixels);

            // Root width is fixed to the screen width in pixels, and its height fills the parent.
            rootLayout
                    .setLayoutParams(new ViewGroup.LayoutParams(
                            mDisplayMetrics.widthPixels,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            // Nothing
        }

        // 主要输出界面；
        LinearLayout out = new LinearLayout(getActivity());
        out.setOrientation(LinearLayout.VERTICAL);
        out.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 加载动画与文字所在的横向布局
        LinearLayout InfoLayout1 = new LinearLayout(getActivity());
        InfoLayout1.setOrientation(LinearLayout.HORIZONTAL);
        InfoLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 上半部Logo(ImageView)显示
        ImageView Logo = new ImageView(getActivity());
        Logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Logo.setAdjustViewBounds(true);

        // If the logo asset cannot be opened or read, the IOException is swallowed and no logo
        // view is added, so the loading row stands alone.
        try {

            InputStream is = getResources().getAssets().open(
                    "images/logo-mini.png");
            Drawable bitmapDrawable = Drawable.createFromStream(is, "src");
            is.close();
            Logo.setImageDrawable(bitmapDrawable);

            // The logo gets full width and a fixed 50 dp height converted to pixels, with
            // FIT_CENTER keeping its aspect ratio.
            out.addView(Logo, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(
                    getActivity(), 50F)));
        } catch (IOException e) {
        }

        // 下半部LoadingLayout(ImageView)动画 + TextView
        loadingImage = new ImageView(getActivity());
        loadingImage
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        try {
            Drawable lImage = null;
            // Icon by screen width: 1080 and up gives loading_128, 720 to 1079 loading_96, 480 to
            // 719 loading_72, 320 to 479 loading_48, 24 to 319 loading_32, and below 24
            // loading_96; a 540-pixel screen, for example, falls into the 480 to 719 branch and
            // gets loading_72.
            if (mDisplayMetrics.widthPixels >= 1080)
                lImage = loadDrawable("images/loading_128.png", "loading");
            else if (mDisplayMetrics.widthPixels < 720)
                if (mDisplayMetrics.widthPixels >= 480)
                    lImage = loadDrawable("images/loading_72.png", "loading");
                else if (mDisplayMetrics.widthPixels >= 320)
                    lImage = loadDrawable("images/loading_48.png", "loading");
                else if (mDisplayMetrics.widthPixels >= 24)
                    lImage = loadDrawable("images/loading_32.png", "loading");
                else
                    lImage = loadDrawable("images/loading_96.png", "loading");
            else
                lImage = loadDrawable("images/loading_96.png", "loading");

            // When decoding yields null, the ImageView is left without an image but is still added
            // and animated.
            if (lImage != null)
                loadingImage.setImageDrawable(lImage);

        } catch (IOException e) {
            // Nothing
        }

        InfoLayout1.addView(loadingImage);

        TextView LoadingView = new TextView(getActivity());
        LoadingView.setText("正在启动");
        LoadingView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextUtil.setTextSize(LoadingView, 20);

        InfoLayout1.addView(LoadingView);
        // Centring this row puts icon and label in the middle horizontally, and the CENTER gravity
        // on out and rootLayout centres the whole block.
        InfoLayout1.setGravity(Gravity.CENTER);

        out.addView(InfoLayout1);
        out.setGravity(Gravity.CENTER);

        ((LinearLayout) rootLayout).setGravity(Gravity.CENTER);
        ((LinearLayout) rootLayout).addView(out);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Opens an asset and decodes it, closing the stream in finally even when decoding throws; a
     * failure to open propagates as IOException to the caller's catch.
     */
    private Drawable loadDrawable(String path, String srcName) throws IOException {
        InputStream in = getResources().getAssets().open(path);
        try {
            return Drawable.createFromStream(in, srcName);
        } finally {
            in.close();
        }
    }

}
