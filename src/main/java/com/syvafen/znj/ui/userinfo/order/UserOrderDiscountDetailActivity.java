/*
 * Shows one order's details and handles the actions the order allows. Each resume posts an
 * "orderApp/detail" request for the order id taken from the launching intent. orderQueryHandler
 * then fills the views and computes the amount actually paid per unit. It also splits the order's
 * coupon items into an unused list, which feeds the QR-code display, and a returnable list, which
 * feeds the refund screen. Taps on the page open the goods detail screen, the QR code or a refund
 * request. Closing a QR code, or resuming, re-runs the same query so the page reflects the
 * server's latest state.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.auction.AuctionDetailInfoActivity;
import com.syvafen.znj.ui.auctionrise.AuctionRiseDetialActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.ApplicationRetumActivity;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponSelectedActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponChildListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.QrCodeUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads its state only from the detail response and the intent extras, so the fields below stay
 * null or zero until the first successful query arrives.
 */
public class UserOrderDiscountDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /** 团购卡的按钮 */
    private ImageView order_discount_detail_code_iv;
    /** 订单号码、时间 */
    private TextView goodsOrderNumber, goodsOrderTime;
    /** 商品图片、标题、价格、数量 */
    private ImageView goodsImg;
    private TextView goodsTitle, goodsTotalPrice, goodsTotalCount;
    /** 团购卡名称 */
    private TextView goodsConsumeName;
    private TextView vCouponPay, vBounPay, vActualPay, vGoodTotalPay;
    /** 退款按钮 */
    private TextView goodsConsumeBt;

    /**
     * Goods id taken from the first child item of the response, and sent to whichever detail
     * screen the page-click branch chooses.
     */
    protected String goodId;
    private String orderId, goodsType;
    /**
     * Unit price of the first child item, passed to the coupon adapter as the shop price.
     */
    private String goodPrice;
    private UserInfoCouponChildListAdapter mAdapter;
    private TitlePopupWindow popupWindow;
    private MyListView mListView;
    private View titleRightView;
    /** 地址布局 */
    private View vAddressLayout;
    private TextView vOrderPerson, vOrderPhone, vOrderAddress;

    /**
     * Actual paid amount divided by the goods count, then sent to the refund screen as a string,
     * e.g. 50.0 over 2 units gives "25.0".
     */
    private double mActualPayForOne;
    /**
     * The value 1 enables the refund screen and the red button background. Any other value shows
     * the gray background and the contact dialog.
     */
    private int canBackgoods;
    private ArrayList<CouponChildItem> couponItemList;
    /**
     * Chooses where a tap on the page navigates: "auction_handling_charge", "auction_zjp",
     * "auction_art", or the discount goods screen for anything else, including null.
     */
    private String extensionCode;
    /**
     * Coupon items with status "0" or "2", which the source comments mark as returnable. The list
     * is cleared and refilled on each response and handed to ApplicationRetumActivity.
     */
    private ArrayList<CouponChildItem> couponNewItemList = new ArrayList<CouponChildItem>();
    /**
     * Coupon items with status "0" only, which the source comments mark as unused. One entry shows
     * its QR code directly, and more than one opens the selector.
     */
    private ArrayList<CouponChildItem> couponNoUseList=new ArrayList<CouponChildItem>();
    /**
     * Also gates the multi-card selector, which is skipped while this is still null before the
     * first response.
     */
    private String goodsName = null;//商品名称

    private LinearLayout goods_logistics_ll;
    private TextView goods_express_name_tv;
    private TextView goods_express_num_tv;
    private PopupWindow copyPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the order is reloaded after returning from the refund, selector
        // or detail screens.
        ProgressUtil.showProgressDialog(mContext, "订单详情查询中...");
        sendQueryRequest();
    }

    /**
     * Posts the current uid and orderId, and the result comes back asynchronously through
     * orderQueryHandler as a Message.
     */
    private void sendQueryRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("orderid", orderId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail",
                paramHashMap, UserOrderDetailQueryResp.class,
                orderQueryHandler);
    }

    @Override
    public void initViews() {
        // Reads goodsType below, so it relies on getBundle having already filled that field from
        // the intent.
        CommonTitleUtil.initCommonTitle(this, "订单详情",
                R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        goodsImg = (ImageView) findViewById(R.id.order_discount_detail_goods_img);
        goodsTitle = (TextView) findViewById(R.id.order_discount_detail_goods_title);
        goodsTotalPrice = (TextView) findViewById(R.id.order_discount_detail_goods_total_price);
        goodsTotalCount = (TextView) findViewById(R.id.order_discount_detail_goods_count);

        goodsOrderNumber = (TextView) findViewById(R.id.order_discount_detail_order_number);
        goodsOrderTime = (TextView) findViewById(R.id.order_discount_detail_order_time);

        goodsConsumeName = (TextView) findViewById(R.id.order_discount_detail_consume_name);
        order_discount_detail_code_iv = (ImageView) findViewById(R.id.order_discount_detail_code_iv);

        goodsConsumeBt = (TextView) findViewById(R.id.order_discount_detail_consume_refund);

        LinearLayout ll_order_discount_detail = (LinearLayout) findViewById(R.id.ll_order_discount_detail);

        ll_order_discount_detail.requestFocus();
        ll_order_discount_detail.setFocusable(true);
        ll_order_discount_detail.setFocusableInTouchMode(true);

        mListView = (MyListView) findViewById(R.id.order_discount_detail_listview);

        vGoodTotalPay = (TextView) findViewById(R.id.tv_order_detail_bouns_total);
        vCouponPay = (TextView) findViewById(R.id.tv_order_detail_coupon_money);
        vBounPay = (TextView) findViewById(R.id.tv_order_detail_bouns_money);
        vActualPay = (TextView) findViewById(R.id.tv_order_detail_money);

        // For goodsType "2" both consume sections are hidden before any data loads. The handler
        // can hide them again, but it never shows them.
        if("2".equals(goodsType)){
            findViewById(R.id.order_discount_detail_consume_layout).setVisibility(View.GONE);
            findViewById(R.id.order_discount_detail_consume_listview_layout).setVisibility(View.GONE);
        }

        // Hidden by default, and made visible only when the first child item's goods_style is "2".
        vAddressLayout = findViewById(R.id.goods_address_zone);
        vAddressLayout.setVisibility(View.GONE);
        vOrderPhone = (TextView) findViewById(R.id.receipt_phoneNumber);
        vOrderAddress = (TextView) findViewById(R.id.receipt_address);
        vOrderPerson = (TextView) findViewById(R.id.receipt_person);

        vOrderPerson = (TextView) findViewById(R.id.receipt_person);

        goods_logistics_ll = (LinearLayout) findViewById(R.id.goods_logistics_ll);
        goods_express_name_tv = (TextView) findViewById(R.id.goods_express_name_tv);
        goods_express_num_tv = (TextView) findViewById(R.id.goods_express_num_tv);

        // Returns false, so the long press is not reported as consumed. The copy popup appears
        // above the tracking number.
        goods_express_num_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(goods_express_num_tv);
                return false;
            }
        });
        initCopyPopwindow();
    }


    /**
     * Built once here and reused by showPopupWindow. The focusable flag in the constructor lets
     * the popup take touches and dismiss on an outside tap.
     */
    private void initCopyPopwindow(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.copy_text_popwindow, null);
        copyPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView copy_tv = (TextView) contentView.findViewById(R.id.copy_tv);
        copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the tracking number as currently displayed, trimmed. If no invoice number
                // was set, that is whatever text the layout already holds.
                clip.setText(goods_express_num_tv.getText().toString().trim()); // 复制
                copyPopupWindow.dismiss();
            }
        });

        copyPopupWindow.setTouchable(true);
        copyPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());//这样才可以触发touch事件

    }
    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        goodsConsumeBt.setOnClickListener(this);
        order_discount_detail_code_iv.setOnClickListener(this);
        // Only the search entry does anything, opening the search menu at position 0. The other
        // two callbacks are left empty.
        popupWindow = new TitlePopupWindow(mContext,
                new TitlePopupWindow.onViewClickListener() {
                    @Override

                    public void onSearchViewClick() {
                        Intent intent = new Intent(mContext, SearchMenuActivity.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    }

                    @Override

                    public void onMineViewClick() {
                    }

                    @Override

                    public void onHomeViewClick() {
                    }
                });
        // Makes the whole page clickable, which leads to the ll_order_discount_detail branch in
        // onClick.
        findViewById(R.id.ll_order_discount_detail).setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_order_discount_detail_activity;
    }

    @Override
    public void initAdapter() {
        mAdapter = new UserInfoCouponChildListAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void getBundle() {
        orderId = getIntent().getStringExtra("orderid");
        goodsType = getIntent().getStringExtra("goodsType");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.common_title_right:
                popupWindow
                        .showAsDropDown(findViewById(R.id.common_title_layout));
                break;

            case R.id.ll_order_discount_detail:
                // Each target screen reads the goods id under a different extra key: "id",
                // "goodsId" or "goodid".
                if ("auction_handling_charge".equals(extensionCode)) {
                    // 拍品手续费订单不跳转
                    break;
                } else if ("auction_zjp".equals(extensionCode)) {
                    Intent it = new Intent(mContext, AuctionRiseDetialActivity.class);
                    it.putExtra("id", goodId);
                    startActivity(it);
                    break;
                } else if("auction_art".equals(extensionCode)){
                    Intent intent2 = new Intent(mContext,AuctionDetailInfoActivity.class);
                    intent2.putExtra("goodsId",goodId);
                    mContext.startActivity(intent2);
                    break;
                }

                // Reached for any other extensionCode, including null before the first response.
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing discount detail screen in the task.
                intent = new Intent();
                intent.setClass(this, DiscountGoodsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("goodid", goodId);
                startActivity(intent);
                break;
            case R.id.order_discount_detail_code_iv: // 显示二维码
                // With exactly one unused card its QR code is shown at once. With several,
                // UserCouponSelectedActivity picks one and answers through onActivityResult under
                // request code 14400.
                if(couponNoUseList !=null&&couponNoUseList.size()>0){
                    if(couponNoUseList.size()==1){
                        QrCodeUtil.showQrCode(mContext, couponNoUseList.get(0).getCardSn(), 1, new myCloseListener());
                    }else{
                        if(goodsName != null){
                            Intent selectIntent = new Intent(mContext, UserCouponSelectedActivity.class);
                            selectIntent.putExtra("list", couponNoUseList);
                            selectIntent.putExtra("goods_name", goodsName);
                            ((Activity)mContext).startActivityForResult(selectIntent,14400);
                        }
                    }
                }
                break;
            case R.id.order_discount_detail_consume_refund: // 团购卡退款
                // Does nothing when no returnable card exists. The button is also hidden in that
                // case by the handler.
                if (!ListUtil.isEmpty(couponNewItemList)) {
                    if (canBackgoods == 1) {
                        intent = new Intent();
                        intent.setClass(this, ApplicationRetumActivity.class);
                        intent.putExtra("orderid", orderId);
                        // Concatenating with "" turns the double into Java's decimal text, e.g.
                        // 25.0 becomes "25.0".
                        intent.putExtra("goodPrice", "" + mActualPayForOne);
                        intent.putExtra("couponItemList", couponNewItemList);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle(null);
                        dialog.setMessage("此商品不支持自助退货或已退货，如有疑问请联系客服电话 400-000-0000。");
                        dialog.create();
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the selector's reply. A missing "size" extra defaults to -1, and that or an
        // empty code skips the display.
        if(requestCode == 14400 && resultCode == RESULT_OK && data != null){
            String code = data.getStringExtra("code");
            int size = data.getIntExtra("size",-1);
            if(!StringUtil.isEmpty(code) && size != -1){
                QrCodeUtil.showQrCode(this,code,size, new myCloseListener());
            }
        }
    }

    /**
     * Passed to every QR display, so closing the code shows the progress dialog and re-queries the
     * order. Card statuses then refresh without leaving the page.
     */
    class myCloseListener implements QrCodeCloseListener{
        @Override
        public void closeListner() {
            ProgressUtil.showProgressDialog(mContext, "订单详情查询中...");
            sendQueryRequest();
        }
    }

    /**
     * Created on the thread that builds the activity, so responses are handled there, next to the
     * views they update.
     */
    @SuppressLint("HandlerLeak")
    private Handler orderQueryHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so the dialog closes for every result code, including
            // ones not listed below.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                // Code 1000 carries the parsed response. The other handled codes (2000, -1, 500)
                // only show a timeout, system-error or network-error toast.
                case 1000: {
                    if (msg.obj != null
                            && msg.obj instanceof UserOrderDetailQueryResp) {
                        UserOrderDetailQueryResp resp = (UserOrderDetailQueryResp) msg.obj;
                        UserOrderDetailQueryItem item = resp.getItem();
                        if (item != null) {
                            extensionCode = item.getExtension_code();
                            canBackgoods = item.getCanBackgoods();
                            // The background shows whether a refund is possible. The click handler
                            // checks canBackgoods again before opening the refund screen.
                            if (canBackgoods == 1) {
                                goodsConsumeBt
                                        .setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
                            } else {
                                goodsConsumeBt
                                        .setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
                            }
                            goodsOrderNumber.setText(item.getUserOrderNumber());
                            goodsTotalPrice
                                    .setText(Html.fromHtml(Util.getRmb(Util
                                            .keepString2Int(item
                                                    .getUserOrderPrice()))));
                            goodsOrderTime.setText(TimeUtil.formatPHPTimeNeedSecond(item.getAddtime()));
                            // A null or non-numeric amount throws inside this block and is
                            // swallowed. The total and actual fields then keep the plain order
                            // price set above, and mActualPayForOne falls back to that price.
                            try {
                                vGoodTotalPay.setText(Html.fromHtml(Util.getRmb(Util
                                        .keepString2Int(item.getUserOrderPrice()))));
                                vActualPay
                                        .setText(Html.fromHtml(Util.getRmb(Util
                                                .keepString2Int(item.getUserOrderPrice()))));
                                double money = Double.parseDouble(item
                                        .getUserOrderPrice());
                                double couponMoney = Double.parseDouble(item
                                        .getEouponMoney());
                                double bounMoney = Double.parseDouble(item
                                        .getRedEnvelopeMoney());
                                // Actual amount is the order price minus the coupon and bonus
                                // amounts, e.g. 100 - 30 - 20 = 50.
                                double actualMoney = money - couponMoney - bounMoney;
                                vCouponPay.setText(Html.fromHtml("-"
                                        + Util.getRmb(Util.keepString2Int(item
                                        .getEouponMoney()))));
                                vBounPay.setText(Html.fromHtml("-"
                                        + Util.getRmb(Util.keepString2Int(item
                                        .getRedEnvelopeMoney()))));
                                // A coupon larger than the price is shown capped at the order
                                // price, e.g. a coupon of 120 on a price of 100 shows as -100.
                                if (couponMoney > money) {
                                    vCouponPay.setText(Html
                                            .fromHtml("-"
                                                    + Util.getRmb(Util
                                                    .keepString2Int(item
                                                            .getUserOrderPrice()))));
                                }
                                // Clamps at zero so the actual amount never goes negative, e.g.
                                // 100 - 70 - 50 = -20 becomes 0.
                                if (actualMoney < 0) {
                                    actualMoney = 0;
                                }
                                // When the bonus is only partly used, the bonus line shows what
                                // remained after the coupon instead. With price 100, coupon 70 and
                                // bonus 50, it shows -30 rather than -50.
                                if (bounMoney > 0 && actualMoney <= 0) {
                                    vBounPay.setText(Html.fromHtml("-"
                                            + Util.getRmb(Util
                                            .keepString2Int(Util.keepTwo(money
                                                    - couponMoney)))));
                                }
                                vActualPay.setText(Html
                                        .fromHtml(Util.getRmb(Util
                                                .keepString2Int(Util
                                                        .keepTwo(actualMoney)))));
                                // Still the order total here. It becomes per-unit only after the
                                // goods count divides it further down.
                                mActualPayForOne = actualMoney;
                            } catch (Exception e) {
                                try {
                                    // Falls back to the raw order price, or to 0 if that cannot be
                                    // parsed either.
                                    mActualPayForOne = Double.parseDouble(item
                                            .getUserOrderPrice());
                                } catch (Exception e2) {
                                    mActualPayForOne = 0;
                                }
                            }

                            // Only the first child item is used for the title, image, count, goods
                            // id and address decision.
                            ArrayList<UserOrderQueryChildListItem> list = item
                                    .getChildItemList();
                            if (!ListUtil.isEmpty(list)) {
                                UserOrderQueryChildListItem childListItem = list
                                        .get(0);
                                if (childListItem != null) {
                                    goodId = childListItem.getGoodid();
                                    goodPrice = childListItem.getGoodsPrice();
                                    goodsName = childListItem.getGoodsTitle();
                                    goodsTitle.setText(goodsName);
                                    goodsConsumeName.setText(goodsName);
                                    goodsTotalCount.setText("(数量"
                                            + childListItem.getGoodsCount() + ")");
                                    ImageLoader.getInstance().displayImage(
                                            childListItem.getImgURL(), goodsImg,
                                            ZNJApplication.getInstance().options);
                                    if("2".equals(childListItem.goods_style)){
                                        vAddressLayout.setVisibility(View.VISIBLE);
                                        vOrderPerson.setText("姓名：" + item.getReciver());
                                        vOrderPhone.setText("手机："+item.getMobile());
                                        vOrderAddress.setText("地址：" + item.getProvincename() + item.getCityname()+ item.getAreaname() + item.getAddress());
                                    }

                                    if(!StringUtil.isEmpty(item.getShipping_name())){
                                        goods_logistics_ll.setVisibility(View.VISIBLE);
                                        goods_express_name_tv.setText(item.getShipping_name());
                                        // An invoice number of "0" leaves the tracking number view
                                        // unchanged.
                                        if(!"0".equals(item.getInvoice_no())){
                                            goods_express_num_tv.setText(item.getInvoice_no());
                                        }
                                    }else {
                                        goods_logistics_ll.setVisibility(View.GONE);
                                    }

                                    // Divides the total by the goods count, e.g. 50 over "2" gives
                                    // 25. A count that fails to parse leaves the total unchanged.
                                    try {
                                        String count = childListItem.getGoodsCount();
                                        mActualPayForOne = mActualPayForOne
                                                / Integer.parseInt(count);
                                    } catch (Exception e) {
                                    }

                                }
                            }
                            couponItemList = item.getCouponItemList();
                            // The card section is filled only when IsSendGroupCard is "1" and
                            // cards exist. Otherwise both consume layouts are hidden.
                            if ("1".equals(item.getIsSendGroupCard())
                                    && !ListUtil.isEmpty(couponItemList)) {
                                mAdapter.setList(couponItemList);
                                mAdapter.setShopprice(goodPrice);
                                // Cleared first, because every query refills these lists. Without
                                // clearing, repeated resumes would add duplicate cards.
                                couponNewItemList.clear();
                                couponNoUseList.clear();
                                // A single pass sorts each card. Status "0" goes into both lists,
                                // "2" only into the returnable list, and any other status into
                                // neither.
                                for (int i = 0; i < couponItemList.size(); i++) {
                                    String status = couponItemList.get(i)
                                            .getStatus();
                                    if ("0".equals(status) || "2".equals(status)) {
                                        // 添加未使用的list
                                        if ("0".equals(status)) {
                                            couponNoUseList.add(couponItemList.get(i));
                                        }
                                        // 添加可退货的list
                                        couponNewItemList.add(couponItemList.get(i));
                                    }
                                }
                                // The refund button and QR icon are shown only when their lists
                                // hold at least one card.
                                if (!ListUtil.isEmpty(couponNewItemList)) {
                                    goodsConsumeBt.setVisibility(View.VISIBLE);
                                } else {
                                    goodsConsumeBt.setVisibility(View.GONE);
                                }
                                if(!ListUtil.isEmpty(couponNoUseList)){
                                    order_discount_detail_code_iv.setVisibility(View.VISIBLE);
                                }else{
                                    order_discount_detail_code_iv.setVisibility(View.GONE);
                                }
                            } else {
                                findViewById(
                                        R.id.order_discount_detail_consume_layout)
                                        .setVisibility(View.GONE);
                                findViewById(
                                        R.id.order_discount_detail_consume_listview_layout)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
                case 2000: {
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case -1: {
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                case 500: {
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

            }
        }
    };
    /**
     * Shows the copy popup just above the given view, at its on-screen x position.
     */
    private void showPopupWindow(View view){
        //获取view在屏幕中的位置

        int[] location = new int[2];

        // Fills location with the view's screen x and y.
        view.getLocationOnScreen(location);
        if (copyPopupWindow != null) {
            // Dismissing first lets a second long press move the popup to the new position rather
            // than being ignored. The y offset is two view heights above the view, e.g. y 800 with
            // height 40 puts it at 720.
            if (copyPopupWindow.isShowing()) {
                copyPopupWindow.dismiss();
            }
            // 顯示在指定控件上
            copyPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - view.getHeight() * 2);

        }
    }
}
