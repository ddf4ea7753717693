/*
 * Shows one rising-price auction item, picked by the "id" intent extra. Each onResume reloads the
 * details from the server and fills the picture carousel, the price fields and the bid rows. While
 * the screen is visible, EventBus delivers websocket updates: String events carry new bid lists
 * and StringBuffer events carry server and end times. Both are filtered by group id, and they
 * rebuild the bid rows or restart the countdown. One Handler is shared: message 1 drives the
 * one-second countdown and message 2 the five-second carousel, and intoTag starts both only on the
 * first resume after creation or screen-on. A bid tap checks login, then asks the server for
 * permission before opening the price-entry screen.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.AutionProviderItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.auctionrise.moudle.AuctionRiseDetialResponse;
import com.syvafen.znj.ui.auctionrise.moudle.AuctionRiseOfferPriceResponse;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ShareUtil;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.websocket.AuctionRiseChangeDetialResponse;
import com.syvafen.znj.websocket.AuctionRiseChangeTimeResponse;
import com.syvafen.znj.websocket.ServiceUtil;
import com.syvafen.znj.websocket.WebSocketService;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TopSharePopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * FileName: AuctionRiseDetialActivity.java
 * 描  述：拍涨模块, 拍涨详情页面
 */
@SuppressWarnings("deprecation")
public class AuctionRiseDetialActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_auction_pic; // 顶部轮播图片
    private RadioGroup rg_pic_point; // 轮播点
    private TextView tv_auction_end_time; // 拍卖结束倒计时时间
    private TextView tv_introduce; // 商品简介
    private TextView tv_start_price; // 起拍价
    private TextView tv_add_price; // 加价幅度
    private TextView tv_auction_time_limit; // 延时范围
    private TextView tv_product_institution; // 商品提供机构
    private TextView tv_auction_rule; // 拍卖规则
    private TextView tv_product_detial; // 商品详情
    /**
     * Both buttons share one click path and are disabled and relabelled together once the auction
     * ends.
     */
    private TextView tv_offer_price, tv_offer_price2; // 出价按钮
    private TextView tv_num_want; // 出价数量
    private TextView tv_num_look; // 围观人数
    private TextView tv_no_price; // 暂无出价
    private TextView tv_product_gone; // 该商品已卖出
    private TextView tv_check_all_offerprice_list; // 查看全部出价记录
    private LinearLayout ll_all_offer_price; // 所有出价列表
    private LinearLayout ll_show_all_price; // 显示全部出价
    private LinearLayout ll_lookDetail;// 查看详情
    private PagerAdapter adapter; // 轮播图片适配器
    private View titleRightView;

    private List<String> images = new ArrayList<String>();// 轮播图片list
    private String id; // 拍卖id
    private String goodsName; // 商品名称
    private String groupName; // 商品简介
    private String groupImage; // 分享图片
    /**
     * Remaining seconds as a decimal string. It is set from the server only on the first entry and
     * then decremented by the countdown, and its sign is tested by string comparison against "0".
     */
    private String auctionRiseEndTime = "";
    private String auctionRiseEndTime1 = "";
    private String addPrice; // 加价幅度
    private String startPrice; // 起拍价
    private AutionProviderItem ecsSuppliersBean; // 提供单位
    private String groupDesc; // 商品详情描述
    private String auctionRule; // 拍卖规则
    /**
     * Displayed bid count from the server; auctionOfferNum is the other count, and websocket
     * updates use the gap between the two.
     */
    private int auctionOfferNumManual; // 手动设置的出价数量
    private int auctionOfferNum; // 默认出价数量

    /**
     * Mirrors the children of ll_all_offer_price in the same order; index 0 is the row whose
     * amount is cached as the latest bid and reused as the starting price.
     */
    private List<OfferPriceView> offerPriceViews = new ArrayList<OfferPriceView>();

    private Gson gson = new Gson();
    /**
     * serverTime and endTime are in seconds, because their difference is counted down one unit per
     * 1000 ms tick.
     */
    private int serverTime;
    private int endTime;
    /**
     * It goes up on every onResume and is reset to 0 on screen-on. Only when it equals 1 does a
     * detail response start the carousel and the countdown, so returning from a child screen does
     * not stack a second timer.
     */
    private int intoTag = 0; // [进入此界面的次数]

    private TopSharePopupWindow topSharePopupWindow;
    /**
     * Read by reflection from the pager; a null rightEdge turns off the swipe-past-last-picture
     * jump to the detail page.
     */
    private EdgeEffectCompat leftEdge; // 左滚
    private EdgeEffectCompat rightEdge; // 右滚
    public String url;
    private int autoCurrIndex = 0; // 当前图片的下标

    /**
     * Runs on the main thread. Message 1 is one countdown tick whose obj holds text built a second
     * earlier. Message 2 is one carousel step whose obj is the target page index.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    StringBuffer time = (StringBuffer) msg.obj;
                    tv_auction_end_time.setText(time.toString());
                    // It counts down from mTtime, the value the text was built from, so the label
                    // shows each second and the next tick is scheduled from one less.
                    auctionRiseEndTime = "" + (mTtime - 1);
                    // Lexicographic compareTo acts as a sign test here: a non-negative decimal
                    // string starts with a digit no smaller than '0', while a negative one starts
                    // with '-', which sorts below '0'. So 0 is still formatted and shown, and the
                    // following tick, -1, ends the auction.
                    if (auctionRiseEndTime.compareTo("0") >= 0) {
                        formatAuctionEndTime(auctionRiseEndTime);
                    } else {
                        endAuctionState();
                    }

                    break;
                case 2:
                    int position = (Integer) msg.obj;
                    vp_auction_pic.setCurrentItem(position);
                    // Calling back into upDateViewPager keeps the carousel looping with one
                    // pending message 2 at a time.
                    upDateViewPager();
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "拍卖详情", R.drawable.ysh_more, false, false);

        titleRightView = findViewById(R.id.common_title_right);

        // Registers the connectivity receiver before starting the websocket service; both are
        // undone in closeWebsocketService from onDestroy.
        startWebSocketService();

        registScreenState();
        // 清空本地缓存的最新出价和拍卖id
        SharedPrefsUtil.putValue(mContext, "nowPAuctionrice", "");
        SharedPrefsUtil.putValue(mContext, "auctionId", "");

        topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.auction_detail_share_popwindow, topSharePopWindowOnClick);

        vp_auction_pic = (ViewPager) findViewById(R.id.vp_auction_pic);
        rg_pic_point = (RadioGroup) findViewById(R.id.rg_pic_point);
        tv_auction_end_time = (TextView) findViewById(R.id.tv_auction_end_time);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_start_price = (TextView) findViewById(R.id.tv_start_price);
        tv_add_price = (TextView) findViewById(R.id.tv_add_price);
        tv_auction_time_limit = (TextView) findViewById(R.id.tv_auction_time_limit);
        tv_product_institution = (TextView) findViewById(R.id.tv_product_institution);
        tv_auction_rule = (TextView) findViewById(R.id.tv_auction_rule);
        tv_product_detial = (TextView) findViewById(R.id.tv_product_detial);
        tv_offer_price = (TextView) findViewById(R.id.tv_offer_price);
        tv_num_want = (TextView) findViewById(R.id.tv_num_want);
        tv_num_look = (TextView) findViewById(R.id.tv_num_look);
        tv_no_price = (TextView) findViewById(R.id.tv_no_price);
        tv_product_gone = (TextView) findViewById(R.id.tv_product_gone);
        tv_check_all_offerprice_list = (TextView) findViewById(R.id.tv_check_all_offerprice_list);
        ll_all_offer_price = (LinearLayout) findViewById(R.id.ll_all_offer_price);
        ll_show_all_price = (LinearLayout) findViewById(R.id.ll_show_all_price);
        ll_lookDetail = (LinearLayout) findViewById(R.id.ll_lookDetail);
        tv_offer_price2 = (TextView) findViewById(R.id.tv_offer_price2);

        // Must run after vp_auction_pic is found, since reflection reads fields of that instance.
        getViewPagerEdge();// 获取viewpager的滑动状态

    }

    /**
     * 注册网络变化广播并启动websocket服务
     */
    private void startWebSocketService() {
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity and Wi-Fi state broadcasts both reach mBroadcastReceiver, which restarts
        // the service once a network is connected.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // The class name string and the class are passed together to ServiceUtil for starting; the
        // same pair is used for stopping.
        ServiceUtil.startService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
    }

    /**
     * 注册锁屏广播监听器
     */
    private void registScreenState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Only ACTION_SCREEN_ON changes any state in the receiver; the other two actions are
        // received and ignored.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check avoids a second registration when onResume runs again; onStop unregisters, so
        // updates arrive only while the screen is visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Hides the "view details" strip that an overscroll swipe showed, and the mSlideTag reset
        // below re-arms that swipe once per resume.
        ll_lookDetail.setVisibility(View.GONE);

        intoTag++;
        getAuctionRiseDetialData();
        // 标记允许滑动到最后一张图片时跳转查看详情
        SharedPrefsUtil.putValue(this, "mSlideTag", true);
    }

    private int mTtime;

    private void formatAuctionEndTime(String auctionRiseEndTime) {
        // Stores the remaining seconds so the next tick can subtract one. A non-numeric string
        // makes parseInt throw NumberFormatException.
        mTtime = Integer.parseInt(auctionRiseEndTime);
        StringBuffer needTime = new StringBuffer();
        // Hours are not wrapped at a day, and % 86400 % 3600 equals % 3600. For example, 3725
        // gives 1 h 2 min 5 s, and 90061 gives 25 h 1 min 1 s.
        long hour = (mTtime) / 3600;
        long minute = (mTtime % 86400 % 3600) / 60;
        long second = (mTtime % 86400 % 3600) % 60;
        needTime.append("距离拍卖结束还有")
                .append(timeStrFormat(hour + ""))
                .append("小时")
                .append(timeStrFormat(minute + ""))
                .append("分钟")
                .append(timeStrFormat(second + ""))
                .append("秒");
        Message message = Message.obtain();
        message.what = 1;
        message.obj = needTime;
        // Dropping any pending tick first leaves exactly one countdown chain when a websocket time
        // update restarts it mid-count.
        handler.removeMessages(1);
        handler.sendMessageDelayed(message, 1000);


    }

    private String timeStrFormat(String str) {
        // It returns the number unchanged, so values are not zero-padded: 5 seconds shows as "5",
        // not "05".
        return str;
    }

    private void endAuctionState() {
        // endTime is the server end time from the last detail response; TimeUtil formats it into
        // the disabled button label.
        String endTime1 = TimeUtil.formatAuctionEndTime("" + endTime);
        tv_auction_end_time.setText("拍卖已结束");
        if (offerPriceViews.size() > 0) {
            // State "1" is pushed onto the first bid row, the one held as the latest bid.
            offerPriceViews.get(0).setOfferPriceState("1");
            ll_all_offer_price.postInvalidate();
        }
        tv_offer_price.setBackgroundResource(R.drawable.common_new_red_rect_gray_bg);
        tv_offer_price.setText(endTime1);
        tv_offer_price.setEnabled(false);

        tv_offer_price2.setBackgroundResource(R.drawable.common_new_red_rect_gray_bg);
        tv_offer_price2.setText(endTime1);
        tv_offer_price2.setEnabled(false);


        // The ll_show_all_price and tv_no_price views are hidden here as well, because the
        // tv_product_gone view replaces both. This holds only when the remaining time is zero or
        // negative and the displayed bid count is 0.
        if ((auctionRiseEndTime.equals("0") || auctionRiseEndTime.compareTo("0") < 0) && auctionOfferNumManual == 0) {
            tv_product_gone.setVisibility(View.VISIBLE);
            tv_no_price.setVisibility(View.GONE);
            ll_show_all_price.setVisibility(View.GONE);
        } else {
            tv_product_gone.setVisibility(View.GONE);
        }
    }

    /**
     * 获取viewpager的滑动状态
     */
    private void getViewPagerEdge() {

        // getDeclaredField throws instead of returning null when the field is absent, and a field
        // of another type fails the cast. The catch handles both, leaving the edges null.
        try {
            Field mLeftEdge = vp_auction_pic.getClass().getDeclaredField("mLeftEdge");
            Field mRightEdge = vp_auction_pic.getClass().getDeclaredField("mRightEdge");
            if (mLeftEdge != null && mRightEdge != null) {
                mLeftEdge.setAccessible(true);
                mRightEdge.setAccessible(true);

                leftEdge = (EdgeEffectCompat) mLeftEdge.get(vp_auction_pic);
                rightEdge = (EdgeEffectCompat) mRightEdge.get(vp_auction_pic);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 出价权限校验
     */
    private void submitPriceRequestPerrmissionCheck() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodsid", id);
        // The check always asks about one unit; "zjp" is sent as the action value for this
        // endpoint.
        paramHashMap.put("goodsnum", "1");
        paramHashMap.put("action", "zjp");
        // The progress dialog shown above is dismissed in both callbacks of
        // auctionRiseOfferPriceCheckHandler.
        HttpRequestUtil.sendHttpPostRequest(this, "choicenessGoodApp/goodscheck", paramHashMap, AuctionRiseOfferPriceResponse.class,
                auctionRiseOfferPriceCheckHandler);
    }

    private void getAuctionRiseDetialData() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // A null id from the intent is sent as is.
        paramHashMap.put("id", id);
        HttpRequestUtil.sendHttpPostRequest(this, "benefitGoodApp/auctionDetail", paramHashMap, AuctionRiseDetialResponse.class,
                auctionRiseDetialHandler);
    }

    private void upDateViewPager() {
        if (images.size() > 0) {
            Message message = Message.obtain();
            message.what = 2;
            // Wraps to the first picture. For example, with 3 images and index 2, the index
            // becomes -1, so page 0 is sent after 5 s; the page listener then resets autoCurrIndex
            // to the real page.
            if (autoCurrIndex == images.size() - 1) {
                autoCurrIndex = -1;
            }
            message.obj = autoCurrIndex + 1;
            // There is no removeMessages(2) here, so callers start this chain only once per
            // intoTag cycle.
            handler.sendMessageDelayed(message, 5000);
        }
    }

    /**
     * 初始化viewPointIndicator
     *
     * @param images
     */
    private void initViewPointIndicator(List<String> images) {
        rg_pic_point.removeAllViews();
        // One dot is built per entry in the images field, each 4 dp square, with a 6 dp left gap
        // for every dot after the first.
        for (int i = 0; i < this.images.size(); i++) {
            RadioButton rb = new RadioButton(this);
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(Util.dpToPixel(this, 4), Util.dpToPixel(this, 4));
            if (i > 0) {
                param.setMargins(Util.dpToPixel(this, 6), 0, 0, 0);
            }
            rb.setLayoutParams(param);
            // An empty ColorDrawable hides the radio circle, so only the background drawable shows
            // the checked state.
            rb.setButtonDrawable(new ColorDrawable());
            rb.setBackgroundResource(R.drawable.bg_auctionrise_viewpage_point);
            rb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps the user from checking a dot by tapping; only
                    // page changes move the selection.
                    return true;
                }
            });
            rg_pic_point.addView(rb);

        }

        // ViewGroup.getChildAt returns null for an index out of range, such as the -1 left by
        // upDateViewPager, so no dot is checked in that case.
        if (rg_pic_point.getChildCount() > 0 && (RadioButton) rg_pic_point.getChildAt(autoCurrIndex) != null) {
            ((RadioButton) rg_pic_point.getChildAt(autoCurrIndex)).setChecked(true);
        }
    }

    @Override
    public void bindListener() {
        findViewById(R.id.rela_product_institution).setOnClickListener(this);
        findViewById(R.id.rela_auction_rule).setOnClickListener(this);
        findViewById(R.id.rela_product_detial).setOnClickListener(this);
        tv_offer_price.setOnClickListener(this); // 顶部 出价
        tv_offer_price2.setOnClickListener(this); // 底部 出价
        ll_show_all_price.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        vp_auction_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // This fires when the right edge glow is still active, that is, when the user
                // drags past the last picture. The flag makes it run once until the next onResume.
                if (SharedPrefsUtil.getValue(AuctionRiseDetialActivity.this, "mSlideTag", false) && rightEdge != null
                        && !rightEdge.isFinished()) {
                    SharedPrefsUtil.putValue(AuctionRiseDetialActivity.this, "mSlideTag", false);
                    ll_lookDetail.setVisibility(View.VISIBLE);
                    // The 300 ms delay lets the strip show before the detail page opens; onDestroy
                    // clears this runnable with the other callbacks.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("descData", groupDesc);
                            intent.setClass(mContext, AutionRiseDetailDesActivity.class);
                            startActivity(intent);

                        }
                    }, 300);

                }
                // Keeps the carousel's next step relative to the page the user left it on.
                autoCurrIndex = vp_auction_pic.getCurrentItem();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // With more than one dot, the child count equals images.size() after
                // initViewPointIndicator, so the modulo never divides by zero.
                if (rg_pic_point.getChildCount() > 1) {
                    ((RadioButton) rg_pic_point.getChildAt(arg0 % images.size())).setChecked(true);
                }
                autoCurrIndex = arg0;

            }

            @Override
            public void onPageSelected(int arg0) {
                autoCurrIndex = arg0;

            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auction_rise_detial;
    }

    @Override
    public void initAdapter() {

        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = View.inflate(AuctionRiseDetialActivity.this, R.layout.layout_viewpage_show_pic, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_auction_img);
                String imageUrl = images.get(position);
                // With false, the image loader does not check the view's actual size and uses the
                // layout size instead.
                ImageAware imageAware = new ImageViewAware(imageView, false);
                imageLoader.displayImage(imageUrl, imageAware, ZNJApplication.getInstance().options);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity works because instantiateItem returns the page view itself as the key.
                return arg0 == arg1;
            }

        };
        vp_auction_pic.setAdapter(adapter);
    }

    @Override
    public void getBundle() {
        // This auction id keys both server requests, filters both kinds of websocket events and
        // ends the share URL.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.common_title_right:
                // The popup drops below the whole title bar, not below the tapped icon.
                topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            case R.id.ll_show_all_price: // 显示全部出价
                intent.putExtra("auctionId", id);
                intent.setClass(mContext, AuctionRiseOfferActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_product_institution: // 提供单位


                Bundle bundle = new Bundle();
                // The supplier object from the last detail response is passed serialized; before
                // any response it is null.
                bundle.putSerializable("goodsdetail", ecsSuppliersBean);
                intent.putExtras(bundle);
                intent.setClass(mContext, AuctionRiseProviderActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_auction_rule: // 拍卖规则
                intent.putExtra("descData", auctionRule);
                intent.setClass(mContext, AutionRiseRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_product_detial: // 商品详情
                intent.putExtra("descData", groupDesc);
                intent.setClass(mContext, AutionRiseDetailDesActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_offer_price: // 顶部 我要出价
            case R.id.tv_offer_price2: // 底部 我要出价
                // Only a logged-in user reaches the server permission check, which decides whether
                // the price screen opens.
                if (LoginUtil.isLogin(this, true)) {
                    submitPriceRequestPerrmissionCheck();
                }
                break;
            default:
                break;
        }
    }

    // 接受最新出价成功，全部出价更新
    public void onEventMainThread(String event) {
        // The JSON comes from the websocket. The first bid's group id decides whether the update
        // is for this auction, so an empty list throws on get(0).
        AuctionRiseChangeDetialResponse auctionRiseChangeDetialResponse = gson.fromJson(event, AuctionRiseChangeDetialResponse.class);
        List<AuctionRiseChangeDetialResponse.DataBean.AuctionOfferListBean> list = auctionRiseChangeDetialResponse.getData().getAuctionOfferList();
        if (("" + list.get(0).getGroupId()).equals(id)) {
            offerPriceViews.clear();
            ll_all_offer_price.removeAllViews();
            tv_no_price.setVisibility(View.GONE);
            // More than ten bids shows the "view all" link; the record count label is refreshed
            // either way.
            if (auctionRiseChangeDetialResponse.getData().getAuctionOfferNum() <= 10) {
                ll_show_all_price.setVisibility(View.GONE);
            } else {
                ll_show_all_price.setVisibility(View.VISIBLE);
                tv_check_all_offerprice_list.setText("查看全部" + auctionRiseChangeDetialResponse.getData().getAuctionOfferNum() + "条记录");
            }
            tv_check_all_offerprice_list.setText("查看全部" + auctionRiseChangeDetialResponse.getData().getAuctionOfferNum() + "条记录");
            // The ints add before the text is joined. For example, manual 15, raw 12 and a new raw
            // count of 13 give "16出价", keeping the manual offset.
            tv_num_want.setText((auctionOfferNumManual - auctionOfferNum) + auctionRiseChangeDetialResponse.getData().getAuctionOfferNum() + "出价");

            int size = list.size();
            for (int i = 0; i < size; i++) {
                OfferPriceView offerPriceView = new OfferPriceView(this);
                offerPriceView.setOfferPriceState("" + list.get(i).getStatus());
                offerPriceView.setOfferPriceName(list.get(i).getUserName());
                offerPriceView.setOfferPriceDate("" + list.get(i).getCreateTime());
                offerPriceView.setOfferPriceNum("" + list.get(i).getMoney());

                offerPriceViews.add(offerPriceView);
                ll_all_offer_price.addView(offerPriceView);

            }
            ll_all_offer_price.postInvalidate();

            // 将最新出价记录存到缓存
            SharedPrefsUtil.putValue(mContext, "nowPAuctionrice", "" + list.get(0).getMoney());
            SharedPrefsUtil.putValue(mContext, "auctionId", "" + list.get(0).getGroupId());
        }
    }

    // 定时刷新时间
    public void onEventMainThread(StringBuffer event) {
        AuctionRiseChangeTimeResponse auctionRiseChangeTimeResponse = gson.fromJson(event.toString(), AuctionRiseChangeTimeResponse.class);
        // Only updates for this auction restart the countdown; the event carries both times so
        // device clock drift does not matter.
        if (auctionRiseChangeTimeResponse.getData().getGroupId().equals(id)) {
            int mServerTime = auctionRiseChangeTimeResponse.getData().getServerTime();
            int mEndTime = auctionRiseChangeTimeResponse.getData().getEndTime();
            // For example, end 1000 and server 940 restart the countdown at 60 seconds.
            formatAuctionEndTime(mEndTime - mServerTime + "");
        }


    }

    private NetHandler auctionRiseOfferPriceCheckHandler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                // Any code other than "200" arrives through onFailed.
                if (resp.getError().equals("200")) {
                    Intent intent = new Intent();
                    // The current price goes as "currentPrice". "startPrice" carries the top bid
                    // row's amount when bids exist, and falls back to the current price otherwise.
                    intent.putExtra("currentPrice", startPrice);
                    intent.putExtra("id", id);
                    intent.putExtra("addPrice", addPrice);
                    intent.putExtra("goodsName", goodsName);
                    if (offerPriceViews.size() > 0) {
                        intent.putExtra("startPrice", offerPriceViews.get(0).getOfferPriceNum());
                    } else {
                        intent.putExtra("startPrice", startPrice);
                    }
                    intent.setClass(mContext, AuctionRiseMakePriceActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                String error = resp.getError();
                String errMsg1 = resp.getMsg();
                // Each listed code opens its own CommonAdUtil screen with the server message, and
                // any other code shows a confirm dialog.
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

    private NetHandler auctionRiseDetialHandler = new NetHandler(this) {
        @Override
        public void onSuccess(Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof AuctionRiseDetialResponse) {
                AuctionRiseDetialResponse resp = (AuctionRiseDetialResponse) msg.obj;


                groupImage = resp.getData().getGroupImage();
                goodsName = resp.getData().getGoodsName();
                serverTime = resp.getData().getServerTime();
                endTime = resp.getData().getAuctionEndTime();
                List<String> galleys = resp.getData().getGallery();
                // The list is replaced in place because the adapter and the dot builder both read
                // this same field.
                images.clear();
                images.addAll(galleys);

                // 刷新适配器
                adapter.notifyDataSetChanged();
                // 初始化轮播图片点状图
                initViewPointIndicator(images);
                // Only the first resume starts the carousel; later reloads reuse the running
                // chain.
                if (intoTag == 1) {
                    upDateViewPager();// 刷新轮播图
                }
                int auctionLookNum = resp.getData().getAuctionClickNumManual();

                tv_num_look.setText(auctionLookNum + "围观");
                auctionOfferNumManual = resp.getData().getAuctionOfferNumManual();
                auctionOfferNum = resp.getData().getAuctionOfferNum();

                tv_num_want.setText(auctionOfferNumManual + "出价");


                startPrice = resp.getData().getCurprice() + "";
                // The server price is parsed as a double and kept to two decimals. The span covers
                // only index 0, the "¥", and shrinks it to 60 % size.
                SpannableString spannableString = new SpannableString("¥ " + Util.keepTwo(Double.parseDouble(startPrice)));
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_start_price.setText(spannableString);

                addPrice = resp.getData().getAuctionMoneyIncreaseRange() + "";
                SpannableString spannableString1 = new SpannableString("¥ " + Util.keepTwo(Double.parseDouble(addPrice)));
                spannableString1.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_add_price.setText(spannableString1);

                // 拍卖结束时间
                if (intoTag == 1) {
                    resp.getData().getStartTime();
                    // This local endTime shadows the field but holds the same value read above.
                    int endTime = resp.getData().getAuctionEndTime();

                    auctionRiseEndTime =  (endTime - serverTime)+ "";
                    // Later resumes skip this, so the countdown keeps its own value until a
                    // websocket time update resets it.
                    formatAuctionEndTime(auctionRiseEndTime);
                }

                // 拍卖时延
                int limitTime = resp.getData().getAuctionPeriod();
                // Integer division truncates: a period of 300 shows "5", and 90 shows "1".
                tv_auction_time_limit.setText((limitTime / 60) + "");
                groupName = resp.getData().getGroupName();
                tv_introduce.setText(groupName);

                ecsSuppliersBean = resp.getData().getEcsSuppliers();
                groupDesc = resp.getData().getGroupDesc();
                if (resp.getData().getAuctionRule() != null) {
                    auctionRule = resp.getData().getAuctionRule().toString();
                }
                List<AuctionRiseDetialResponse.DataBean.AuctionOfferListBean> offerList = resp.getData().getAuctionOfferList();
                offerPriceViews.clear();
                // Rows are rebuilt from scratch on every response, so offerPriceViews and the
                // layout children stay in step.
                if (ll_all_offer_price.getChildCount() > 0) {
                    ll_all_offer_price.removeAllViews();
                }
                if (offerList != null) {
                    // A null list leaves the old visibility of the no-bid and show-all views
                    // unchanged; an empty one shows the no-bid text.
                    if (offerList.size() == 0) {
                        ll_show_all_price.setVisibility(View.GONE);
                        tv_no_price.setVisibility(View.VISIBLE);
                        tv_product_gone.setVisibility(View.GONE);
                    } else {
                        tv_no_price.setVisibility(View.GONE);
                        for (AuctionRiseDetialResponse.DataBean.AuctionOfferListBean auctionOfferListBean : offerList) {
                            OfferPriceView offerPriceView = new OfferPriceView(AuctionRiseDetialActivity.this);
                            offerPriceView.setOfferPriceNum("" + auctionOfferListBean.getMoney());
                            offerPriceView.setOfferPriceDate("" + auctionOfferListBean.getCreateTime());
                            offerPriceView.setOfferPriceName("" + auctionOfferListBean.getUserName());
                            offerPriceView.setOfferPriceState(auctionOfferListBean.getStatus() + "");
                            offerPriceViews.add(offerPriceView);
                            ll_all_offer_price.addView(offerPriceView);
                        }
                        // 将最新出价记录存到缓存
                        SharedPrefsUtil.putValue(mContext, "nowPAuctionrice", "" + offerList.get(0).getMoney());
                        SharedPrefsUtil.putValue(mContext, "auctionId", id);
                    }
                }

                // This uses the remaining time held by the countdown, not the fresh server times,
                // on every response after the first.
                if ((auctionRiseEndTime.equals("0") || auctionRiseEndTime.compareTo("0") < 0) && auctionOfferNumManual == 0) {
                    tv_product_gone.setVisibility(View.VISIBLE);
                    tv_no_price.setVisibility(View.GONE);
                    ll_show_all_price.setVisibility(View.GONE);
                } else {
                    tv_product_gone.setVisibility(View.GONE);
                }
                // 显示全部出价
                if (auctionOfferNumManual <= 10) {
                    ll_show_all_price.setVisibility(View.GONE);
                } else {
                    ll_show_all_price.setVisibility(View.VISIBLE);
                    tv_check_all_offerprice_list.setText("查看全部" + auctionOfferNumManual + "条记录");
                }

                int status = resp.getData().getStatus();
                // Any non-zero status stops the pending tick before switching both buttons to the
                // ended state.
                if (status != 0) {
                    handler.removeMessages(1);
                    endAuctionState();
                }
            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // getAllNetworkInfo is deprecated, which the class-level SuppressWarnings covers.
                // The service start runs once for each network reported as connected.
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < networkInfos.length; i++) {
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        ServiceUtil.startService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
                    }
                }
            }

        };
    };

    /**
     * 锁屏广播接收器
     */
    private BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                // Resetting intoTag makes the next onResume count as a first entry, so it restarts
                // the carousel and reloads the countdown from the server. Removing message 2 first
                // keeps two carousel chains from running at once.
                intoTag = 0;
                handler.removeMessages(2);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                return;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                return;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so no events are delivered to a stopped screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the network receiver and stops the websocket service, undoing
        // startWebSocketService.
        closeWebsocketService();
        unregisterReceiver(mScreenBroadcastReceiver);
        // Passing null removes every pending countdown tick, carousel step and delayed detail
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭websocket服务器
     */
    private void closeWebsocketService() {
        unregisterReceiver(mBroadcastReceiver);
        ServiceUtil.stopService(mContext, "com.syvafen.znj.websocket.WebSocketService", WebSocketService.class);
    }

    private View.OnClickListener topSharePopWindowOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            topSharePopupWindow.dismissWindow();
            // The share link is rebuilt on each tap from the base URL plus the auction id.
            url = GlobalConstant.DISCOUNT_URL + id;
            switch (v.getId()) {
                case R.id.share_home_layout:
                    UserInfoUtil.goToUserInfoFragment(mContext);
                    break;
                case R.id.share_comment_layout:
                    UserInfoUtil.gotToMainFragment(mContext);
                    break;
                case R.id.share_weixin_haoyou_layout:
                    // The title, summary and image come from the last detail response, so they are
                    // null before it arrives.
                    ShareUtil.getInstance().shareToWeChatSession(url, goodsName, groupName, groupImage);
                    break;
                case R.id.share_weixin_pengyou_layout:
                    ShareUtil.getInstance().shareToWeChatTimeline(url, goodsName, groupName, groupImage);
                    break;
                default:
                    break;
            }
        }
    };

}
