/*
 * Shows one exchangeable item and lets the user redeem it for cat food behind a payment password.
 * Loading runs as a chain: a successful balance request asks for server time, and that in turn
 * asks for the item detail. The detail fills the texts, image pager and HTML description, then
 * decides whether redeeming is allowed from stock, price against balance, and end time against
 * server time. Confirming in the redeem dialog opens a password prompt whose value goes to the
 * exchange request, and success shows a dialog that closes this screen.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.main.util.WebUtil;
import com.syvafen.znj.ui.reward.model.LjdhDialog;
import com.syvafen.znj.ui.reward.model.LpdhGoodTetail;
import com.syvafen.znj.ui.reward.model.MaoPiaoNumber;
import com.syvafen.znj.ui.reward.view.MyViewPager;
import com.syvafen.znj.ui.reward.view.PayDialog;
import com.syvafen.znj.ui.reward.view.PayPwdCustomDialog;
import com.syvafen.znj.ui.reward.view.PaySuccessDialog;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.ZNJClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼品详情
 */
public class LpdhGoodDetailActivity extends BaseActivity {
    TextView tv_name;
    TextView tv_catFood;
    TextView tv_price;
    TextView tv_stock;
    MyViewPager myViewPager;
    WebView lpdh_detail_webview;
    String id;
    CommonRequest commonRequest = new CommonRequest();
    /**
     * Server time as converted by TimeUtil.formatTimeNeedSecond. It is compared directly with
     * time1, so both values must go through that same conversion.
     */
    long severTime;
    /**
     * Item end time, or Long.MAX_VALUE when the item has none.
     */
    long time1;
    TextView tv_time;
    TextView tv_fwb;
    PayDialog payDialog;
    PaySuccessDialog paySuccessDialog;
    LjdhDialog ljdhDialog;
    PayPasswordErrorDialog mErrorDialog;
    /**
     * The user's balance from the first request; it stays 0 until that request succeeds.
     */
    int catFood;

    //用来控制兑换按钮
    int kao = 0;
    //请求的总数
    int request_sum = 0;
    /**
     * This item's price in cat food, shown in the password prompt and 0 until the detail loads.
     */
    int useCatFood;
    /**
     * Image list given to WebUtil.dealImgStr when the description loads; lookPhoto passes it to
     * the album screen.
     */
    private ArrayList<String> imgStrList = new ArrayList<String>();
    ImageView fhImageView;

    @Override
    public int getActivityLayout() {
        return R.layout.reward_lpdh_good_detail_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView together with the screen.
        lpdh_detail_webview.destroy();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "商品详情", 0, "", false, false, null);
        // The caller's "id" extra is used both as the detail request's id and as the exchange
        // request's exchangeId.
        id = getIntent().getStringExtra("id");
        lpdh_detail_webview = (WebView) findViewById(R.id.lpdh_detail_webview);
        lpdh_detail_webview.clearCache(false);
        lpdh_detail_webview.getSettings().setJavaScriptEnabled(true);
        // Exposes WebviewUtil to page scripts as the global JS, so the description HTML can call
        // JS.lookPhoto(index). This only works because JavaScript is enabled on the line above.
        lpdh_detail_webview.addJavascriptInterface(new WebviewUtil(), "JS");
        // Network images stay blocked until onPageFinished below turns them back on.
        lpdh_detail_webview.getSettings().setBlockNetworkImage(true);
        lpdh_detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                lpdh_detail_webview.getSettings().setBlockNetworkImage(false);
            }
        });
        tv_name = (TextView) findViewById(R.id.lpdh_good_detail_name_tv);
        tv_catFood = (TextView) findViewById(R.id.lpdh_detail_maoliang_tv);
        tv_price = (TextView) findViewById(R.id.lpdh_detail_maoliang_oldprice_tv);
        tv_stock = (TextView) findViewById(R.id.lpdh_detail_goodnum_tv);
        tv_time = (TextView) findViewById(R.id.dh_time);
        myViewPager = new MyViewPager(this);

        // The chain starts before ljdhDialog is created, but the detail callback calls
        // ljdhDialog.setText, so the dialog must be assigned before that response is handled.
        getData();
        ljdhDialog = new LjdhDialog(this) {
            @Override
            public void amble() {
                getPayPassword();
            }
        };
        // The dialog appears at once with no data; the detail callback later fills in its text,
        // flag and button state.
        ljdhDialog.show();

    }

    private void getPayPassword() {
        PayPwdCustomDialog payPwdCustomDialog = new PayPwdCustomDialog(this, new PayPwdCustomDialog.PayPasswordCallBack() {
            @Override
            public void getPassword(String password) {
                payFor(password);
            }
        });
        payPwdCustomDialog.show();
        // For example, useCatFood 120 gives "120猫粮", and Util.setColorSpannable receives that
        // text, "120" and the red color.
        String payMoney = useCatFood + "猫粮";
        SpannableStringBuilder builder = Util.setColorSpannable(payMoney, "" + useCatFood, 0, getResources().getColor(R.color.red_e52f17_color), false);
        payPwdCustomDialog.setTitle("请输入支付密码");
        payPwdCustomDialog.setMsg(builder);
        payPwdCustomDialog.setTips("您正在使用猫粮兑换");
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the password check is repeated after the user returns from
        // another screen.
        super.onResume();
        //获取是否设置密码
        sendHasPayPwdRequest();
    }

    /**
     * 是否有支付密码
     */
    private void sendHasPayPwdRequest() {

        commonRequest.hasPayPwd(new JsonCallback() {
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                // Only error code 7001 opens the password-setup dialog, which cannot be dismissed
                // by tapping outside it; other errors get just the base handling.
                if (code == 7001) {
                    PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
                    mSetDialog.setCanceledOnTouchOutside(false);
                    mSetDialog.show();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();

            }
        });
    }


    private void payFor(String password) {


        Map<String, Object> reqMap = new HashMap<>();
        // The same id that loaded the detail identifies the item being exchanged.
        reqMap.put("exchangeId", id);
        reqMap.put("paypwd", password);
        ZNJClient.sendRequest("gdmmCatFlow/exchange", reqMap, new JsonCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                showSuccessDialog();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                // Each of codes 30016–30019 opens its own CommonAdUtil screen with the server's
                // message. 7007 offers a retry, which opens a fresh password prompt, or a
                // forgotten-password path. Any other non-empty message is toasted, and an empty
                // one is ignored.
                if (code == 30017) {
                    CommonAdUtil.toUserSignActivity(mContext, errorMsg);
                } else if (code == 30016) {
                    CommonAdUtil.toAuthUserRealName(mContext, errorMsg);
                } else if (code == 30018) {
                    CommonAdUtil.toUserMedalsActivity(mContext, errorMsg);
                } else if (code == 30019) {
                    CommonAdUtil.toUserLablesActivity(mContext, errorMsg);
                } else if (7007 == code) {
                    mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
                        @Override
                        public void onRetry() {
                            getPayPassword();
                        }

                        @Override
                        public void onForget() {
                            Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
                            intent.putExtra("flag", true);
                            startActivity(intent);
                        }
                    });
                    mErrorDialog.show();
                } else if (!StringUtil.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 显示支付成功dialog
     */
    private void showSuccessDialog() {
        paySuccessDialog = new PaySuccessDialog(this) {
            @Override
            public void amble() {
                gotoLpdhActivity();
            }
        };
        paySuccessDialog.show();
    }

    private void gotoLpdhActivity() {
        // The dialog is cancelled before finish so it is not left showing on a finishing activity.
        paySuccessDialog.cancel();
        finish();
    }

    private void getData() {
        // stopRequest hides the loading view on any onFinish, so it goes away when the first
        // request of the chain finishes, while later steps may still be running.
        showLoading();
        getMaoLiang();
    }

    /**
     * 获取猫粮
     */
    void getMaoLiang() {
        ZNJClient.sendHttpRequest("gdmmCat/findByUid", MaoPiaoNumber.class, new JsonCallback<MaoPiaoNumber>() {
            @Override
            protected void onSuccess(MaoPiaoNumber result) {
                // Only a non-null balance continues the chain; otherwise server time and detail
                // are never requested.
                if (result != null) {
                    catFood = result.getCatFood();
                    getServerTime();
                }
            }

            @Override
            protected void onFinish() {
                stopRequest();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }
        });
    }

    /**
     * 获取服务器时间
     */
    void getServerTime() {
        commonRequest.getServerTime(new JsonCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                TimeUtil.formatPHPTimeNotNeedSecond(result);
                // Converted with the same TimeUtil method used for the end time below, so the
                // comparisons are like for like.
                severTime = TimeUtil.formatTimeNeedSecond(result);
                getMaoPiaoNumber();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void getMaoPiaoNumber() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("id", id);
        ZNJClient.sendHttpRequest("gdmmExchange/findById", reqMap, LpdhGoodTetail.class, new JsonCallback<LpdhGoodTetail>() {
            @Override
            protected void onSuccess(LpdhGoodTetail result) {
                // Stored first so that the password prompt can show the price.
                useCatFood = result.getCatFood();
                tv_name.setText(result.getName());
                tv_catFood.setText(result.getCatFood() + "");
                ljdhDialog.setText(result.getCatFood() + "");
                tv_stock.setText("库存：" + result.getStock() + "件");
                tv_price.setText("¥" + Util.keepString2Int(result.getPrice()));
                // The strike-through flag is ORed in, so the paint's existing flags are kept.
                tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (!TextUtils.isEmpty(result.getDetail())) {
                    String html = result.getDetail();
                    if (!StringUtil.isEmpty(html)) {
                        // dealImgStr receives imgStrList together with the HTML. The page is
                        // loaded with the asset folder as base URL, so relative references resolve
                        // against the app's assets.
                        String contentStr = WebUtil.dealImgStr(html, imgStrList);
                        lpdh_detail_webview.loadDataWithBaseURL("file:///android_asset/", StringUtil.initHtml(contentStr), "text/html", "UTF-8", "");
                    }
                }
                myViewPager.setData(result.getImgUrlList());
                myViewPager.init();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // An end time is shown as yyyy-MM-dd HH:mm. Without one, tv_time keeps its layout
                // text.
                if (result.getEndTime() > 0) {
                    time1 = TimeUtil.formatTimeNeedSecond(result.getEndTime());
                    tv_time.setText(sdf.format(time1));
                } else {
                    time1 = Long.MAX_VALUE; // 没有截止时间: 一直可兑换
                }
                // kao counts the checks that pass: stock of at least 1, price within balance, and
                // server time not past the end. Example: stock 5, price 80, balance 100, not
                // expired gives 3, and the button changes. With price 120 it reaches only 2.
                if (result.getStock() >= 1) {
                    kao++;
                }
                if (result.getCatFood() <= catFood) {
                    kao++;
                }
                if (severTime <= time1) {
                    kao++;
                }
                if (kao == 3) {
                    ljdhDialog.changeButton();
                }
                // The flags are set in the order 1, 3, 2, so when several apply the last one wins:
                // insufficient balance over expiry over no stock. Only the balance case also calls
                // setBtn.
                if (result.getStock() < 1) {
                    ljdhDialog.setFlag(1);
                }
                if (severTime > time1) {
                    ljdhDialog.setFlag(3);
                }
                if (result.getCatFood() > catFood) {
                    ljdhDialog.setFlag(2);
                    ljdhDialog.setBtn();
                }

            }

            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();

            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);

            }
        });
    }


    /**
     * Hides the loading view whichever request finished.
     */
    private void stopRequest() {
        hideLoading();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void getBundle() {

    }

    /**
     * android获得h5图片的值
     */
    public class WebviewUtil {
        /**
         * The annotation is required for WebView page scripts to be able to call this method.
         */
        @JavascriptInterface
        public void lookPhoto(final String index) {
            // Does nothing when the index is empty or no images were collected. Otherwise the
            // index must be an integer string, because it goes through Integer.parseInt, and the
            // album opens at that position with saveFlag 0.
            if (StringUtil.isEmpty(index) || ListUtil.isEmpty(imgStrList)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, ViewPagerAlbumActivity.class);
            intent.putExtra("index", Integer.parseInt(index));
            intent.putExtra("saveFlag", 0);
            intent.putStringArrayListExtra("imageUrlList", imgStrList);
            mContext.startActivity(intent);
        }
    }

}
