/*
 * Shows the result screen after a discount purchase. The order passed in the intent is fetched
 * again by id from "orderApp/detail", and the response fills either numbered coupon rows with a QR
 * code of all card numbers, or a single name row. A dialog then lists the coupons and red packets
 * recorded on the intent's order. onCreate expects getBundle to have filled mOrderInfoItem during
 * super.onCreate; if it is null, no request is sent and the screen keeps its layout defaults. The
 * back key, the back arrow and the continue button all leave through jumpTo, which goes to the
 * sign-in page or the goods detail.
 */
package com.syvafen.znj.ui.discount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;
import com.syvafen.znj.logic.model.response.UserOrderDetailQueryResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.sign.SignInAdActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity1;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryChildListItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.QrCodeUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 特惠购买成功
 */
public class DiscountBuySuccessActivity extends BaseActivity implements View.OnClickListener
{
    /** 查看消费的view */
    private TextView queryTv;
    /** 继续购买的view */
    private TextView continueTv;
    /**
     * noCoupon shows the plain name row when the order has no coupons; hasCoupon wraps the coupon
     * rows that initData adds to addLinear.
     */
    private LinearLayout noCoupon;
    private LinearLayout hasCoupon;
    private LinearLayout addLinear;
    /** 判断是否从签到页面跳转过来 */
    private boolean isToSign;
    /** 从商品详情页面传递过来的name */
    private String name;
    /** 商品名称 */
    private String goods_name;
    /** 本地头部标示 */
    private String goodsType;
    /** 本地cateid标示 */
    private String cateid;
    private TextView goodsName;
    /** 右上角更多点击事件 */
    private TitlePopupWindow popupWindow;
    private View titleRightView;
    private TextView leftTv;
    private TextView rightTv;
    private ImageView ivQr;
    private OrderInfoItem mOrderInfoItem;
    /** 查询的时候使用 */
    private UserOrderDetailQueryItem orderItem;
    private LinearLayout ll_dis_buy_success_notice;// 团卡赠送提醒

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (mOrderInfoItem != null)
        {
            sendQueryRequest();
        }
    }

    /**
     * The progress dialog opened here is dismissed in the handler's handleMessage, whichever way
     * the request ends.
     */
    private void sendQueryRequest()
    {
        ProgressUtil.showProgressDialog(mContext, getResources().getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("orderid", mOrderInfoItem.getOrder_id());
        HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/detail", paramHashMap, UserOrderDetailQueryResp.class, orderQueryHandler);
    }

    @SuppressLint("HandlerLeak")
    private NetHandler orderQueryHandler = new NetHandler(this)
    {
        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && (msg.obj instanceof UserOrderDetailQueryResp))
            {
                UserOrderDetailQueryResp resp = (UserOrderDetailQueryResp) msg.obj;
                // orderItem stays null until this response arrives; initData, updateUI, onClick
                // and jumpTo all read it.
                orderItem = resp.getItem();
                initData();
                // The dialog is built from mOrderInfoItem taken from the intent, not from the
                // response just received.
                showGetCouponsDialog();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            showToast(errMsg);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Dismissed on every message the handler receives, before the base handling runs.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化数据
     */
    private void initData()
    {
        if (orderItem != null)
        {
            updateUI();

            ArrayList<CouponChildItem> couponItemList = orderItem.getCouponItemList();
            if (ListUtil.isEmpty(couponItemList))
            {
                // Replacing a missing list with an empty one sends the no-coupon branch below the
                // same way as an empty list.
                couponItemList = new ArrayList<CouponChildItem>();
            }
            // Both panels are hidden first so that exactly one of them ends up visible.
            hasCoupon.setVisibility(View.GONE);
            noCoupon.setVisibility(View.GONE);

            if (!ListUtil.isEmpty(couponItemList))
            {
                hasCoupon.setVisibility(View.VISIBLE);

                goodsName.setText(goods_name);

                for (int i = 0; i < couponItemList.size(); i++)
                {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.userinfo_coupon_child_item, null);
                    TextView name = (TextView) view.findViewById(R.id.userinfo_coupon_child_item_card_sn_label);
                    TextView date = (TextView) view.findViewById(R.id.userinfo_coupon_child_item_date_textview);
                    TextView no = (TextView) view.findViewById(R.id.userinfo_coupon_child_item_card_sn_textview);
                    View line = view.findViewById(R.id.userinfo_coupon_child_item_line);
                    CouponChildItem couponChildItem = couponItemList.get(i);
                    if (couponChildItem != null)
                    {
                        name.setText("消费券号" + (i + 1));
                        date.setText(TimeUtil.formatTime(couponChildItem.getEndTime()));
                        String cardSn = couponChildItem.getCardSn();
                        StringBuffer sb = new StringBuffer();
                        // Only a ten-character card number is grouped, e.g. "1234567890" becomes
                        // "1234 5678 90"; any other length leaves the number text empty.
                        if (!StringUtil.isEmpty(cardSn) && cardSn.length() == 10)
                        {
                            sb.append(cardSn.substring(0, 4));
                            sb.append(" ");
                            sb.append(cardSn.substring(4, 8));
                            sb.append(" ");
                            sb.append(cardSn.substring(8, 10));
                        }
                        no.setText(sb.toString());
                    }

                    // The divider is hidden under the last row only, so rows are separated but the
                    // list has no trailing line.
                    if (i == couponItemList.size() - 1)
                    {
                        line.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    addLinear.addView(view);
                }

                // Joins every card number with "_" and drops the trailing separator, e.g. "A" and
                // "B" give "A_B_" and then "A_B", which is encoded into the QR image.
                StringBuffer sb = new StringBuffer();
                for (CouponChildItem item : couponItemList)
                {
                    sb.append(item.getCardSn()).append("_");
                }
                String trim = sb.toString().trim();
                if (!StringUtil.isEmpty(trim) && trim.length() > 1)
                {
                    String url = trim.substring(0, trim.length() - 1);
                    QrCodeUtil.createQRImage(url, ivQr);
                }
            }
            else
            {
                noCoupon.setVisibility(View.VISIBLE);
                leftTv.setText("名称");
                rightTv.setText(goods_name);
            }
        }
    }

    /**
     * 显示获得优惠券和红包的弹出框
     */
    private void showGetCouponsDialog()
    {
        if (mOrderInfoItem != null)
        {
            List<UserCouponItem> coupons = mOrderInfoItem.getCoupons();
            List<UserCouponItem> bouns = mOrderInfoItem.getBouns();
            // The dialog appears only when the order earned at least one coupon or red packet.
            if (!coupons.isEmpty() || !bouns.isEmpty())
            {
                StringBuilder msg = new StringBuilder();
                for (UserCouponItem coupon : coupons)
                {
                    msg.append("您已获得");
                    String type = coupon.getType();
                    // Coupon types "0" to "3" add a scope word; e.g. type "1" gives "您已获得商品优惠券一张".
                    // Any other type adds no scope word.
                    if (type.equals("0"))
                    {
                        msg.append("全场");
                    }
                    else if (type.equals("1"))
                    {
                        msg.append("商品");
                    }
                    else if (type.equals("2"))
                    {
                        msg.append("专区");
                    }
                    else if (type.equals("3"))
                    {
                        msg.append("分类");
                    }

                    msg.append("优惠券一张");
                    msg.append("\n");
                    msg.append(" 有效期至");
                    msg.append(TimeUtil.formatTime(coupon.getEndTime()));
                    msg.append("\n");
                }

                for (UserCouponItem boun : bouns)
                {
                    msg.append("您已获得");
                    msg.append(boun.getMoney());
                    msg.append("元红包一份");
                    msg.append("\n");
                    msg.append(" 有效期至");
                    msg.append(TimeUtil.formatTime(boun.getEndTime()));
                    msg.append("\n");
                }

                NoticeDialogUtil.showNoticeDialog(this, msg.toString(), "确定", true, null);
            }
        }
    }

    @Override
    public void initViews()
    {
        // The title's right view shows a share icon, but bindListener makes it open the title
        // popup menu.
        CommonTitleUtil.initCommonTitle(this, "购买成功", R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        queryTv = (TextView) findViewById(R.id.tv_query);
        continueTv = (TextView) findViewById(R.id.tv_continue);
        noCoupon = (LinearLayout) findViewById(R.id.no_data);
        hasCoupon = (LinearLayout) findViewById(R.id.has_data);
        addLinear = (LinearLayout) findViewById(R.id.ll_add);
        goodsName = (TextView) findViewById(R.id.tv_name);
        ivQr = (ImageView) findViewById(R.id.iv_qr);

        findViewById(R.id.dicount_buy_success_query_consume).setOnClickListener(this);
        findViewById(R.id.dicount_buy_success_continue_buy).setOnClickListener(this);
        leftTv = (TextView) noCoupon.findViewById(R.id.discount_buy_success_list_item_left_textview);
        rightTv = (TextView) noCoupon.findViewById(R.id.discount_buy_success_list_item_right_textview);
        ll_dis_buy_success_notice = (LinearLayout) findViewById(R.id.ll_dis_buy_success_notice);

        // For goodsType "2" the group-card notice is hidden and the query button reads as order
        // lookup, before the order detail has loaded.
        if ("2".equals(goodsType))
        {
            ll_dis_buy_success_notice.setVisibility(View.INVISIBLE);
            queryTv.setText("查看订单");
        }
    }

    public void updateUI()
    {
        // IsSendGroupCard "0" hides the group-card notice and relabels the query button; "1" shows
        // the notice; any other value leaves both as they were.
        if ("0".equals(orderItem.getIsSendGroupCard()))
        {
            ll_dis_buy_success_notice.setVisibility(View.INVISIBLE);
            queryTv.setVisibility(View.VISIBLE);
            queryTv.setText("查看订单");
        }
        else if ("1".equals(orderItem.getIsSendGroupCard()))
        {
            ll_dis_buy_success_notice.setVisibility(View.VISIBLE);
            queryTv.setVisibility(View.VISIBLE);
        }

        // isToSign is set only here, so until the order detail arrives it stays false and jumpTo
        // goes to the goods detail page.
        isToSign = ZNJApplication.getInstance().isHasThatActivity();
        if (isToSign)
        {
            continueTv.setText("继续签到");
        }
    }

    @Override
    public void bindListener()
    {
        titleRightView.setOnClickListener(this);
        findViewById(R.id.common_left_back).setOnClickListener(this);
        // Of the popup's three entries, only search does anything: it opens SearchMenuActivity
        // with position 1.
        popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener()
        {
            @Override
            public void onSearchViewClick()
            {
                Intent intent = new Intent(mContext, SearchMenuActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
            }

            @Override
            public void onMineViewClick()
            {
            }

            @Override
            public void onHomeViewClick()
            {
            }
        });
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.discount_buy_success_activity;
    }

    @Override
    public void initAdapter()
    {

    }

    @Override
    public void getBundle()
    {
        name = getIntent().getStringExtra("name");
        goods_name = getIntent().getStringExtra("goods_name");
        // A missing extra leaves mOrderInfoItem null, so onCreate sends no detail request.
        mOrderInfoItem = (OrderInfoItem) getIntent().getSerializableExtra("mOrderInfoItem");
        cateid = getIntent().getStringExtra("cateid");
        goodsType = getIntent().getStringExtra("goodsType");
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.dicount_buy_success_query_consume:
                // Taps before the detail response has arrived are ignored.
                if (orderItem == null)
                {
                    break;
                }
                // For goodsType "2", or an order without a group card, the order detail opens for
                // this order id; otherwise the user's coupon list opens.
                if ("2".equals(goodsType) || "0".equals(orderItem.getIsSendGroupCard()))
                {
                    intent.setClass(this, UserOrderDiscountDetailActivity.class);

                    intent.putExtra("orderid", orderItem.getUserOrderId());
                    intent.putExtra("goodsType", goodsType);

                }
                else
                {
                    intent.setClass(this, UserInfoCouponListActivity1.class);
                }
                // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
                // reused and the activities above it are finished, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.dicount_buy_success_continue_buy:
                jumpTo();
                finish();
                break;
            case R.id.common_left_back:
                jumpTo();
                finish();
                break;
            case R.id.common_title_right:
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        jumpTo();
        // jumpTo starts the target first, then the default back handling finishes this screen.
        super.onBackPressed();
    }

    /**
     * 跳转到对应的界面，是签到，还是商品详情
     */
    public void jumpTo()
    {
        Intent intent = new Intent();
        if (isToSign)
        {
            intent.setClass(this, SignInAdActivity.class);
        }
        else
        {
            intent.setClass(this, DiscountGoodsDetailActivity.class);

            if (orderItem != null)
            {
                // The goods detail gets the id of the first item in the order; if the order has no
                // items, or has not loaded, it opens without goodid.
                ArrayList<UserOrderQueryChildListItem> childItem = orderItem.getChildItemList();
                if (!ListUtil.isEmpty(childItem))
                {
                    intent.putExtra("goodid", orderItem.getChildItemList().get(0).getGoodid());
                }
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
