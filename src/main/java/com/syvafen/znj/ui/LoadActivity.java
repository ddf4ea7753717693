/*
 * Handles the app's launch or deep-link entry on every onResume: it sends a phone-binding check,
 * then either parses the incoming URI's query into an AdItem and passes it to
 * CommonAdUtil.showAdInfo, or, with no URI, routes by login state. The field flag carries the
 * target module chosen while parsing. It is only assigned in the URI branch, so the no-URI branch
 * switches on whatever value an earlier URI left in this instance, starting from -1. Whether the
 * activity finishes depends on both flag and LoginUtil.isLogin, so the two branches must stay
 * consistent when modules are added.
 */
package com.syvafen.znj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.life.LifeGasServiceActivity;
import com.syvafen.znj.ui.life.LifeMobileRechargeActivity;
import com.syvafen.znj.ui.life.LifePaymentMainActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LoadActivity extends Activity {
    /**
     * Last AdItem parsed from the launch URI; it is replaced on each resume that carries data, and
     * its inlink value is read right after parsing.
     */
    private AdItem adItem_all;
    private Context mContext;
    /**
     * 广告跳转的目标模块，-1 表示无需等待
     */
    private int flag = -1;
    /**
     * Created in onCreate and reused by sendhasBindRequest on every resume.
     */
    UserInfoRequest userInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load);
        mContext = this;

        userInfoRequest = new UserInfoRequest();

        // The skip label in the load layout starts hidden, and nothing in this class shows it
        // again.
        findViewById(R.id.skip_textview).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.d("", "getIntent", getIntent().getDataString());


        // Deep-link data decides the branch below; a start without data takes the login-based
        // routing instead.
        Uri url = getIntent().getData();

        // Sent on every resume, whatever the URI; its callback only calls the base JsonCallback
        // handlers, so the result does not affect routing here.
        sendhasBindRequest();

        if (url != null) {
            String query = url.getEncodedQuery();
            LogUtil.d("", "getIntent", query);
            // A URI without a query gives an empty array, so the loop is skipped and an empty
            // AdItem is still passed on.
            String strs[] = query == null ? new String[0] : query.split("&");
            AdItem adItem = new AdItem();
            for (String aStr : strs) {
                //把解析出来的东西放进AdItem对象中
                LogUtil.d("", "getIntent", aStr);
                // Keys are matched by prefix, and pairs with unknown keys are ignored; linktype
                // and linkto differ at their fifth letter, so neither match hides the other.
                if (aStr.startsWith("linktype")) {
                    adItem.setLinktype(aStr.replace("linktype=", ""));
                } else if (aStr.startsWith("linkurl")) {
                    String linUrl = "";
                    try {
                        // Only linkurl is URL-decoded, so a nested URL can carry its own encoded &
                        // and = without splitting the outer query; for example linkurl=a%2Fb
                        // becomes a/b. On the encoding exception the value stays empty.
                        linUrl = URLDecoder.decode(aStr.replace("linkurl=", ""), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    adItem.linkurl = linUrl;
                } else if (aStr.startsWith("linkmodule")) {
                    adItem.setLinkmodule(aStr.replace("linkmodule=", ""));
                } else if (aStr.startsWith("resourceid")) {
                    adItem.setResourceid(aStr.replace("resourceid=", ""));
                } else if (aStr.startsWith("linkto")) {
                    adItem.linkTo = aStr.replace("linkto=", "");
                } else if (aStr.startsWith("itemcount")) {
                    adItem.itemcount = aStr.replace("itemcount=", "");
                }
            }
            adItem_all = adItem;

            String inlink = adItem_all.inlink;

            // The module is looked up only for internal links (inlink equal to 1) with a non-empty
            // linkModid, which must parse as a decimal int. Modules 1-3, 5-7, 12 and 13 set flag
            // to -1, meaning nothing waits; 4, 8-11, 14-17 and 99 store their own number; any
            // other value leaves flag unchanged.
            if ("1".equals(inlink) && !StringUtil.isEmpty(adItem.linkModid)) {
                int link_modid = Integer.parseInt(adItem.linkModid);
                switch (link_modid) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        flag = -1;
                        break;
                    case 4:
                        flag = 4;
                        break;
                    case 8:
                        flag = 8;
                        break;
                    case 9:
                        flag = 9;
                        break;
                    case 10:
                        flag = 10;
                        break;
                    case 11:
                        flag = 11;
                        break;
                    case 12:
                        flag = -1;
                        break;
                    case 13:
                        flag = -1;
                        break;
                    case 14:
                        // 生活缴费
                        flag = 14;
                        break;
                    case 15:
                        // 电费缴纳
                        flag = 15;
                        break;
                    case 16:
                        flag = 16;
                        break;
                    case 17:
                        // 燃气服务
                        flag = 17;
                        break;
                    case 99:
                        flag = 99;
                        break;
                    default:
                        break;
                }
            }
            CommonAdUtil.showAdInfo(this, adItem, null);

            // The activity closes when the user is logged in or no module is waiting, except that
            // flag 4 always keeps it open. Example: flag 8 while logged out stays open, while flag
            // -1 closes even when logged out.
            if (LoginUtil.isLogin(this, false) || flag == -1) {
                if (flag != 4) {
                    finish();
                }
            }
        } else if (!LoginUtil.isLogin(this, false)) {
            // Logged-out starts without data go to the main screen through UserInfoUtil, and this
            // path does not finish the activity.
            UserInfoUtil.gotToMainFragment(mContext);
        } else {
            Intent intent = new Intent();
            // flag holds the value from an earlier URI in this instance, or -1 if there was none,
            // which falls to default and only finishes. Modules 14, 15 and 16 open the payment
            // screen with type 1, 2 and 3; 9 goes to MainActivity.
            switch (flag) {
                case 8:
                    intent.setClass(mContext, UserBalanceRechargeActivity.class);
                    mContext.startActivity(intent);
                    break;

                case 9:
                    intent.setClass(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    break;

                case 10:
                    intent.setClass(mContext, UserBalanceActivity.class);
                    mContext.startActivity(intent);
                    break;

                case 11:
                    intent.setClass(mContext, LifeMobileRechargeActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 14:
                    // 生活缴费
                    intent2PaymentActivity(mContext, "1");
                    break;
                case 15:
                    // 电费缴纳
                    intent2PaymentActivity(mContext, "2");
                    break;
                case 16:
                    intent2PaymentActivity(mContext, "3");
                    break;
                case 17:
                    intent.setClass(mContext, LifeGasServiceActivity.class);
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
            // Every logged-in start without data ends here, after at most one startActivity.
            finish();
        }
    }

    /**
     * 查询是否绑定手机号
     */
    private void sendhasBindRequest() {
        userInfoRequest.hasBindPhone(new JsonCallback<String>() {

            @Override
            protected void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
            }

            @Override
            protected void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Shared entry to LifePaymentMainActivity; the type string travels in the extras under the key
     * type. No new-task flag is added, so the Context passed in should be an Activity.
     */
    public static void intent2PaymentActivity(Context mContext, String type) {
        Intent intent = new Intent();
        intent.setClass(mContext, LifePaymentMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

}
