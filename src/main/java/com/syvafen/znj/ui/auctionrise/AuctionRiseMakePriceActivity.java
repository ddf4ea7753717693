/*
 * Bid-entry screen for a rising-price auction. It reads the auction id, goods name, start price
 * and bid increment from the intent, shows the current price, and prefills the bid field with that
 * price plus one increment. Three quick buttons set the bid to the current price plus one, two or
 * three increments. Submit first posts a goods check to the server and, when that succeeds, checks
 * the bid locally before opening the payment screen. A websocket service pushes price changes
 * through EventBus; onEventMainThread stores them in startPrice and in shared preferences, where
 * onResume reads them back.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.auction.AuctionDetailInfoItem;
import com.syvafen.znj.ui.auction.AuctionPayActivity;
import com.syvafen.znj.ui.auctionrise.moudle.AuctionRiseOfferPriceResponse;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.websocket.AuctionRiseChangeMoney;
import com.syvafen.znj.websocket.ServiceUtil;
import com.syvafen.znj.websocket.WebSocketService;
import com.syvafen.znj.widget.NetHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

public class AuctionRiseMakePriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the latest known price, from onResume or from a websocket push.
     */
    private TextView tv_current_price;
    private TextView tv_fast_add_50;
    private TextView tv_fast_add_100;
    private TextView tv_fast_add_150;
    private TextView tv_submit_price;
    private EditText et_user_price;

    /**
     * Auction id from the "id" extra; also compared with the saved "auctionId" preference and with
     * each pushed groupId.
     */
    private String id;
    private String goodsName;
    /**
     * Base price for the quick buttons and for bid checking; set from the intent, then replaced by
     * a saved or pushed price.
     */
    private String startPrice;
    /**
     * Bid increment as a decimal string; the quick-button multiples and the multiple check use
     * only its integer part.
     */
    private String addPrice;
    private String currentPrice;
    /**
     * Built only after a successful goods check and handed to the payment screen.
     */
    private AuctionDetailInfoItem detailItem;
    private String[] split;
    private Gson gson = new Gson();
    /**
     * Set to the base price in onResume, then overwritten with the trimmed field text on every
     * edit; the quick buttons only test it for emptiness.
     */
    private String myPrice;
    private String mAuctionId;

    /**
     * Reads addPrice, which only getBundle assigns; a null or non-numeric increment makes the
     * split or parseInt below throw.
     */
    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "出价", null, false, false);
        startWebSocketService();
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        tv_fast_add_50 = (TextView) findViewById(R.id.tv_fast_add_50);
        tv_fast_add_100 = (TextView) findViewById(R.id.tv_fast_add_100);
        tv_fast_add_150 = (TextView) findViewById(R.id.tv_fast_add_150);
        tv_submit_price = (TextView) findViewById(R.id.tv_submit_price);
        et_user_price = (EditText) findViewById(R.id.et_user_price);

        // The button text is "¥" plus the increment's integer part; the span covers only index 0,
        // shrinking the ¥ sign to 60%. For example, addPrice "50.00" gives " 加 ¥50".
        SpannableString spannableString0 = new SpannableString("¥" + addPrice.split("\\.")[0]);
        spannableString0.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_fast_add_50.setText(TextUtils.concat(" 加 ", spannableString0));

        // Integer part times two, so "50.00" shows "¥100"; any fraction of the increment is
        // dropped.
        SpannableString spannableString1 = new SpannableString("¥" + Integer.parseInt(addPrice.split("\\.")[0]) * 2);
        spannableString1.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_fast_add_100.setText(TextUtils.concat(" 加 ", spannableString1));

        SpannableString spannableString2 = new SpannableString("¥" + Integer.parseInt(addPrice.split("\\.")[0]) * 3);
        spannableString2.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_fast_add_150.setText(TextUtils.concat(" 加 ", spannableString2));
    }

    /**
     * Pairs with closeWebsocketService: the receiver registered here is unregistered there, from
     * onDestroy.
     */
    private void startWebSocketService() {
        // 注册网络变化的广播接收器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mBroadcastReceiver, mFilter);
        ServiceUtil.startService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
    }

    /**
     * Runs on every return to the screen, so the field is reset to base price plus one increment
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because onResume can run many times, and greenrobot EventBus throws when a
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The saved price is used only when both keys are present and the saved id is this
        // auction's. Otherwise, the screen falls
        // back to the start price and auction id from the intent, so the id extra must not be null
        // here.
        if (!TextUtils.isEmpty(SharedPrefsUtil.getValue(mContext, "nowPAuctionrice", "")) && !TextUtils.isEmpty(SharedPrefsUtil.getValue(mContext, "auctionId", ""))
                && TextUtils.equals(id, SharedPrefsUtil.getValue(mContext, "auctionId", ""))) {
            myPrice = SharedPrefsUtil.getValue(mContext, "nowPAuctionrice", "");
            mAuctionId = SharedPrefsUtil.getValue(mContext, "auctionId", "");
            // Replacing startPrice makes later quick buttons and the submit check build on the
            // saved pushed price instead of the intent price.
            startPrice = myPrice;
        } else {
            myPrice = startPrice;
            mAuctionId = id;
        }
        // The preferences hold the last pushed price of whichever auction sent it. A saved price
        // from a different auction is ignored, and the intent start price is used instead.
        if (mAuctionId.equals(id)) {
            SpannableString spannableString = new SpannableString("¥ " + Util.keepTwo(Double.parseDouble(myPrice)));
            spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_current_price.setText(spannableString);
            // Adding as BigDecimal keeps decimal strings exact before formatting. For example,
            // myPrice "1200" and addPrice "50" prefill 1250, passed through Util.keepTwo.
            BigDecimal bd = new BigDecimal(myPrice);
            BigDecimal bd1 = new BigDecimal(addPrice);
            et_user_price.setText(Util.keepTwo(Double.parseDouble(bd.add(bd1).toString())));
            // Puts the cursor after the prefilled text.
            et_user_price.setSelection(Util.keepTwo(Double.parseDouble(bd.add(bd1).toString())).length());
        }
    }

    /**
     * setOnClickListener makes a view clickable, so the clickable flags must be set after it. The
     * one-increment button starts disabled to match the one-increment prefill.
     */
    @Override
    public void bindListener() {
        tv_fast_add_50.setOnClickListener(this);
        tv_fast_add_100.setOnClickListener(this);
        tv_fast_add_150.setOnClickListener(this);
        tv_submit_price.setOnClickListener(this);

        /* press on 50 default */
        tv_fast_add_50.setClickable(false);
        tv_fast_add_100.setClickable(true);
        tv_fast_add_150.setClickable(true);
        et_user_price.setSelection(et_user_price.getText().toString().trim().length());
        et_user_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps myPrice in step with the field, so clearing the field makes the quick
                // buttons show the empty-bid toast.
                myPrice = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public int getActivityLayout() {
        return R.layout.activity_auction_rise_make_price;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        id = getIntent().getStringExtra("id");
        goodsName = getIntent().getStringExtra("goodsName");
        startPrice = getIntent().getStringExtra("startPrice");
        addPrice = getIntent().getStringExtra("addPrice");
    }

    /**
     * Each quick button highlights itself with bg_red_fill_2, resets the other two, and disables
     * itself so a repeat tap does nothing. Its new bid is built from startPrice, not from the
     * field text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fast_add_50:
                if (!TextUtils.isEmpty(myPrice)) {
                    tv_fast_add_50.setBackgroundResource(R.drawable.bg_red_fill_2);
                    tv_fast_add_100.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_150.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_50.setClickable(false);
                    tv_fast_add_100.setClickable(true);
                    tv_fast_add_150.setClickable(true);
                    // For example, startPrice "1200" and addPrice "50" give 1250.
                    BigDecimal bd = new BigDecimal(startPrice);
                    BigDecimal bd1 = new BigDecimal(addPrice);
                    et_user_price.setText(Util.keepTwo(Double.parseDouble(bd.add(bd1).toString())));
                    et_user_price.setSelection(et_user_price.getText().toString().trim().length());
                    hideSoftInputFromWindow(et_user_price);
                } else {
                    Toast.makeText(mContext, "出价不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_fast_add_100:
                if (!TextUtils.isEmpty(myPrice)) {
                    tv_fast_add_50.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_100.setBackgroundResource(R.drawable.bg_red_fill_2);
                    tv_fast_add_150.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_50.setClickable(true);
                    tv_fast_add_100.setClickable(false);
                    tv_fast_add_150.setClickable(true);
                    BigDecimal bd2 = new BigDecimal(startPrice);
                    // Uses the increment's integer part doubled; with startPrice "1200" and
                    // addPrice "50.00" the field becomes 1300.
                    BigDecimal bd3 = new BigDecimal("" + Integer.parseInt(addPrice.split("\\.")[0]) * 2);
                    et_user_price.setText(Util.keepTwo(Double.parseDouble(bd2.add(bd3).toString())));
                    et_user_price.setSelection(et_user_price.getText().toString().trim().length());
                    hideSoftInputFromWindow(et_user_price);
                } else {
                    Toast.makeText(mContext, "出价不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_fast_add_150:
                if (!TextUtils.isEmpty(myPrice)) {
                    tv_fast_add_50.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_100.setBackgroundResource(R.drawable.bg_red_fill_1);
                    tv_fast_add_150.setBackgroundResource(R.drawable.bg_red_fill_2);
                    tv_fast_add_50.setClickable(true);
                    tv_fast_add_100.setClickable(true);
                    tv_fast_add_150.setClickable(false);
                    BigDecimal bd4 = new BigDecimal(startPrice);
                    // Triple the integer increment; "1200" plus 3 × 50 gives 1350.
                    BigDecimal bd5 = new BigDecimal("" + Integer.parseInt(addPrice.split("\\.")[0]) * 3);
                    et_user_price.setText(Util.keepTwo(Double.parseDouble(bd4.add(bd5).toString())));
                    et_user_price.setSelection(et_user_price.getText().toString().trim().length());
                    hideSoftInputFromWindow(et_user_price);
                } else {
                    Toast.makeText(mContext, "出价不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // Only emptiness is checked here; number format and the price rules are checked after
            // the server responds.
            case R.id.tv_submit_price:
                if (!TextUtils.isEmpty(et_user_price.getText().toString().trim())) {
                    submitPriceRequestPerrmissionCheck();
                } else {
                    Toast.makeText(mContext, "出价不能为空", Toast.LENGTH_SHORT).show();
                }
                hideSoftInputFromWindow(et_user_price);
                break;
        }
    }

    /**
     * Shows a progress dialog, which each handler callback dismisses. It posts goodsid, a quantity
     * of "1" and the action code to the goods-check endpoint and parses the reply into
     * AuctionRiseOfferPriceResponse.
     */
    private void submitPriceRequestPerrmissionCheck() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodsid", id);
        paramHashMap.put("goodsnum", "1");
        paramHashMap.put("action", "zjp");
        HttpRequestUtil.sendHttpPostRequest(AuctionRiseMakePriceActivity.this, "choicenessGoodApp/goodscheck", paramHashMap, AuctionRiseOfferPriceResponse.class,
                auctionRiseOfferPriceCheckHandler);
    }

    /**
     * Gets the goods-check result. Only error code "200" leads to the local bid checks; any other
     * code on the success path does nothing visible.
     */
    private NetHandler auctionRiseOfferPriceCheckHandler = new NetHandler(this) {
        @Override
        public void onSuccess(Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                String error = resp.getError();
                detailItem = new AuctionDetailInfoItem();
                // The payment item carries the untruncated field text as its money and startPrice
                // as the current price.
                detailItem.setMoney(et_user_price.getText().toString().trim());
                detailItem.setGroupId(id);
                detailItem.setGoodsName(goodsName);
                detailItem.setCurprice(startPrice);
                BigDecimal num;
                try {
                    // The bid is truncated toward zero to whole units, so "1300.80" is checked as
                    // 1300; text that is not a number ends the handling here.
                    num = new BigDecimal(et_user_price.getText().toString().trim()).setScale(0, RoundingMode.DOWN);
                } catch (NumberFormatException e) {
                    if (error.equals("200")) {
                        Toast.makeText(AuctionRiseMakePriceActivity.this, "出价格式不正确", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Only the integer part of the base price is compared, so "1200.50" compares as
                // 1200.
                int num1 = Integer.parseInt(startPrice.split("\\.")[0]);
                if (error.equals("200")) {
                    if (num.compareTo(BigDecimal.valueOf(num1)) > 0) {
                        // The raise over the base price must be an exact multiple of the integer
                        // increment. With base 1200 and increment 50, a bid of 1300 (raise 100)
                        // opens payment, while 1275 (raise 25 over a multiple) gets the multiple
                        // toast.
                        if (num.subtract(BigDecimal.valueOf(num1)).remainder(BigDecimal.valueOf(Integer.parseInt(addPrice.split("\\.")[0]))).signum() == 0) {
                            Intent intent = new Intent(AuctionRiseMakePriceActivity.this, AuctionPayActivity.class);
                            intent.putExtra("detailItem", detailItem);
                            // The tag tells the payment screen which kind of auction the item
                            // comes from.
                            intent.putExtra("tag", "AUCTIONRISE");
                            startActivity(intent);
                        } else {
                            Toast.makeText(AuctionRiseMakePriceActivity.this, "您的加价必须为出价幅度的倍数", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(AuctionRiseMakePriceActivity.this, "您的出价小于或等于当前价格，请重新出价", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Sends the user to the matching screen for codes 30016 to 30019 with the server's
        // message; any other code shows it in a confirm dialog. A missing or mistyped response
        // only closes the progress dialog.
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();

            if (msg.obj != null && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                String error = resp.getError();
                String errMsg1 = resp.getMsg();
                if (error.equals("30016")) {
                    CommonAdUtil.toAuthUserRealName(mContext, errMsg1);
                } else if (error.equals("30017")) {
                    CommonAdUtil.toUserSignActivity(mContext, errMsg1);
                } else if (error.equals("30018")) {
                    CommonAdUtil.toUserMedalsActivity(mContext, errMsg1);
                } else if (error.equals("30019")) {
                    CommonAdUtil.toUserLablesActivity(mContext, errMsg1);
                } else {
                    CommonAdUtil.comfirmDialog(mContext, errMsg1);
                }

            }
        }
    };

    /*
   *  EventBus 拿到websocket返回的数据
   * */
    public void onEventMainThread(StringBuilder event) {
        // Every StringBuilder posted to EventBus arrives here on the main thread and is parsed as
        // an AuctionRiseChangeMoney JSON message.
        AuctionRiseChangeMoney auctionRiseChangeMoney = gson.fromJson(event.toString(), AuctionRiseChangeMoney.class);
        String groupId = auctionRiseChangeMoney.getData().getGroupId();
        // Pushes for other auctions are ignored. For this auction, the shown price and startPrice
        // are updated, but the bid field is left alone.
        if (groupId.equals(id)) {
            SpannableString spannableString = new SpannableString("¥ " + Util.keepTwo(Double.parseDouble(auctionRiseChangeMoney.getData().getMoney())));
            spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_current_price.setText(spannableString);
            startPrice = auctionRiseChangeMoney.getData().getMoney();
            // Saves the price and its auction id together, so onResume can accept the price only
            // when both keys are set and the id matches.
            SharedPrefsUtil.putValue(mContext, "nowPAuctionrice", auctionRiseChangeMoney.getData().getMoney());
            SharedPrefsUtil.putValue(mContext, "auctionId", groupId);
        }

    }

    /**
     * Undoes onResume's EventBus registration and startWebSocketService's receiver and service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        closeWebsocketService();
    }

    private void closeWebsocketService() {
        unregisterReceiver(mBroadcastReceiver);
        ServiceUtil.stopService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
    }

    /**
     * On a connectivity or Wi-Fi state change, starts the websocket service on a new thread once
     * for each network that reports CONNECTED, so two connected networks start it twice.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取联网状态的NetworkInfo对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < networkInfos.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {

                        new Thread() {
                            public void run() {
                                ServiceUtil.startService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
                            }
                        }.start();
                    }
                }
            }
        }
    };
}
