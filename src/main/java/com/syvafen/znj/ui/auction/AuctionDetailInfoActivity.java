/*
 * Shows one auction item's detail screen. On every resume it posts goodsId to the detail endpoint,
 * and auctionDetailHandler stores the reply in detailItem and calls refreshUI. refreshUI picks
 * which bid, cancel, not-started or ended controls to show, starts the per-second countdown,
 * renders the HTML description in the WebView and restarts the image carousel. Two Handlers drive
 * the timers (the countdown ticks through formatAuctionEndTimes and the carousel advances every
 * five seconds), and onDestroy clears both. initAdapter needs the ViewPager found by
 * initHeaderView inside initViews, so it must run after initViews. The bid button passes a login
 * check, a 300-second lockout, a stock check and a server goods check before the order screen
 * opens.
 */
package com.syvafen.znj.ui.auction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.HomeAdapter;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuctionDetailInfoActivity extends WXEntryActivity implements OnClickListener
{
    // 商品标题
    private TextView tvName;

    // 中间显示时间标题
    private TextView tvTime;

    // 中间显示日期
    private TextView tvDate;

    // 底部成交均价
    private TextView tvSalePrice;

    // 底部出价人数
    private TextView tvOfferNum;

    // 底部浏览次数
    private TextView tvClickNum;

    // 底部库存数量
    private TextView tvStockNum;

    // 顶部广告切换
    private ViewPager vTopAdSwitcher;

    // 轮播图标
    private LinearLayout vTopAdIndexLayout;

    // 轮播图片库
    private ArrayList<String> imageUrlList = new ArrayList<>();

    /**
     * Average-price row. refreshUI shows it only for stage 1, and only after endAuctionState has
     * hidden it, so the order of those two calls in that case matters.
     */
    private LinearLayout averLinear;

    private String shareImage = null;

    // 顶部滚动index
    private int vTopAdIndex;

    /**
     * Share menu built in initViews around topSharePopWindowOnClick and opened from the title
     * bar's right view in onClick.
     */
    private TopSharePopupWindow topSharePopupWindow;

    /**
     * Carousel adapter created in initAdapter. refreshUI hands it imageUrlList whenever the server
     * returns a non-empty gallery.
     */
    private HomeAdapter mTopAdAdapter;

    private View titleRightView;

    // 竞价前头部
    private View headerView;

    // 竞价前底部
    private View footerView;

    // 去报价
    private Button btnAuction;

    // 撤销出价
    private Button btnCancel;

    // 未开始
    private Button btnUnStart;

    // 已结束
    private Button btnEnd;

    /**
     * Row holding the cancel button and the highest-price text. It is visible only when the
     * current bid parses above zero.
     */
    private LinearLayout linearCancel;

    // 最高出价
    private TextView auctionPriceTv;

    /**
     * Latest item from the detail request, null until the first success. Code reached only after a
     * load, such as endAuctionState and the bid click, reads it directly.
     */
    private AuctionDetailInfoItem detailItem;

    /**
     * Intent extra sent under three keys: "id" for the detail request, "groupId" for cancelling
     * and "goodsid" for the goods check.
     */
    private String goodsId;

    private WebView webview;

    /**
     * Dismisses the menu first, then builds the share title and content from the loaded item;
     * nothing is shared before detailItem exists. With group "Set" and goods "Tea", friends get
     * content "Set" and moments get "Tea-Set".
     */
    private OnClickListener topSharePopWindowOnClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            topSharePopupWindow.dismissWindow();
            if (detailItem != null)
            {
                String shareImgUrl = detailItem.getGroupImage();
                String groupName = detailItem.getGroupName();
                String goodName = detailItem.getGoodsName();
                // This local shadows the goodsId field and holds the group id, which is the id
                // appended to the share URL.
                String goodsId = detailItem.getGroupId();
                shareTitle = goodName;
                // An empty group name falls back to the goods name, so goods "Tea" with no group
                // gives content "Tea", and moments then give "Tea-Tea".
                if (StringUtil.isEmpty(groupName))
                {
                    groupName = "";
                    if (!StringUtil.isEmpty(goodName))
                    {
                        groupName = goodName;
                    }
                }
                shareContent = groupName;
                switch (v.getId())
                {
                // The home entry calls goToUserInfoFragment and the comment entry calls
                // gotToMainFragment; neither shares anything.
                case R.id.share_home_layout://首页
                    UserInfoUtil.goToUserInfoFragment(AuctionDetailInfoActivity.this);
                    break;
                case R.id.share_comment_layout://评论

                    UserInfoUtil.gotToMainFragment(mContext);
                    break;

                // The image is fetched asynchronously with code 0. mPicShareHandler receives it
                // with what 0 and shares to friends, so url and shareContent must be set before
                // this call.
                case R.id.share_weixin_haoyou_layout:
                    url = GlobalConstant.DISCOUNT_URL + goodsId;
                    ImageUtil.getPic(mContext, 0, shareImgUrl, mPicShareHandler);
                    break;
                // Code 1 routes the fetched image to the moments share. If both names were empty,
                // shareContent would be "-", so it is reset to the title.
                case R.id.share_weixin_pengyou_layout:
                    url = GlobalConstant.DISCOUNT_URL + goodsId;
                    shareContent = shareTitle + "-" + shareContent;
                    if (StringUtil.isEmpty(groupName))
                    {
                        shareContent = shareTitle;
                    }
                    ImageUtil.getPic(mContext, 1, shareImgUrl, mPicShareHandler);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * onSuccess acts only on an AuctionDetailInfoResp. On success the progress dialog is closed at
     * the end of refreshUI, and on failure it is closed here.
     */
    private NetHandler auctionDetailHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof AuctionDetailInfoResp)
            {
                AuctionDetailInfoResp resp = (AuctionDetailInfoResp)msg.obj;
                detailItem = resp.getAuctionDetailItem();
                refreshUI();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            ProgressUtil.dismissProgressDialog();
        }
    };

    /**
     * Seconds left in the auction, -1 until a countdown starts. onClick treats 0 through 300 as
     * the lockout window, so -1 never blocks bidding or cancelling.
     */
    int mTtime = -1;

    /**
     * Countdown tick. msg.obj carries the text formatted one second earlier; the tick shows it,
     * decrements mTtime and formats the next tick. With mTtime 2 the screen shows 2 seconds, then
     * 1, and at 0 endAuctionState replaces the text, so 0 seconds is never displayed.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 1:
                StringBuffer time = (StringBuffer)msg.obj;
                tvDate.setText(time.toString());
                mTtime--;
                if (mTtime > 0)
                {
                    formatAuctionEndTimes(mTtime + "");
                }
                else
                {
                    endAuctionState();
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * Carousel timer. Each message 110 moves one page forward and reposts itself after five
     * seconds, so it runs until removed. With 3 images and page 2 showing, index 3 wraps to 0;
     * with an empty list it also lands on 0.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case 110:
                int itemIndex = vTopAdSwitcher.getCurrentItem() + 1;
                if(itemIndex >= imageUrlList.size())
                {
                    itemIndex = 0;
                }

                vTopAdSwitcher.setCurrentItem(itemIndex);
                viewHandler.sendEmptyMessageDelayed(110 , 5 * 1000);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives the Bitmap from ImageUtil.getPic. what repeats the code passed to getPic, 0 for
     * friends and 1 for moments; any other value is ignored.
     */
    Handler mPicShareHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            Bitmap mBitmap = (Bitmap)msg.obj;
            switch (msg.what)
            {
            case 0://微信好友
                shareToWeixinByPic(0, mBitmap);
                break;
            case 1:// 朋友圈
                shareToWeixinByPic(1, mBitmap);
                break;
            }
        };
    };

    /**
     * Hides the bid and cancel controls until refreshUI decides from server data. The share menu
     * is created here so it exists before the title click can open it.
     */
    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "商品详情", R.drawable.ysh_more, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        btnUnStart = (Button)findViewById(R.id.btn_unstart);
        btnEnd = (Button)findViewById(R.id.btn_end);
        btnAuction = (Button)findViewById(R.id.btn_auction);
        linearCancel = (LinearLayout)findViewById(R.id.linear_cancel);
        btnCancel = (Button)findViewById(R.id.btn_cancel);
        auctionPriceTv = (TextView)findViewById(R.id.auction_price);
        topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.auction_detail_share_popwindow,
                topSharePopWindowOnClick);
        btnAuction.setVisibility(View.GONE);
        linearCancel.setVisibility(View.GONE);
        initHeaderView();
        initFooterView();
    }

    /**
     * Re-requests the detail on every resume, so coming back from login, the order screen or a
     * cancel shows the current bid and stage.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        sendAuctionDetailRequest();
    }

    /**
     * Both Handlers repost themselves, so their pending messages are removed here to stop them
     * touching views after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        viewHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, which is closed either by refreshUI or by the handler's onFailed.
     */
    private void sendAuctionDetailRequest()
    {
        ProgressUtil.showProgressDialog(this, "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", goodsId);
        HttpRequestUtil.sendHttpPostRequest(this, "benefitGoodApp/auctionDetail", params,
                AuctionDetailInfoResp.class, auctionDetailHandler);
    }

    /**
     * Resets every state control to GONE first, so a refresh after a cancel or a stage change
     * never leaves the previous button showing.
     */
    private void refreshUI()
    {
        btnAuction.setVisibility(View.GONE);
        linearCancel.setVisibility(View.GONE);
        averLinear.setVisibility(View.GONE);
        btnUnStart.setVisibility(View.GONE);
        btnEnd.setVisibility(View.GONE);
        if (detailItem != null)
        {
            tvName.setText(detailItem.getGroupName());
            String status = detailItem.getStatus();
            int auctionStage = detailItem.getAuctionStage();
            // Stage 0 shows bid or cancel controls, 1 the ended state and 2 the not-started
            // button. Any other value leaves all of them hidden.
            switch (auctionStage)
            {
            case 0:
                // An empty money field or 0.00 means no bid yet and shows the bid button. "12.5"
                // shows the cancel row with the price formatted by keepTwo. A negative amount
                // shows only the price.
                if(StringUtil.isEmpty(detailItem.getMoney())){
                    btnAuction.setVisibility(View.VISIBLE);
                }else{
                    double parseDouble = Double.parseDouble(detailItem.getMoney());
                    int compareTwoDouble = Util.compareTwoDouble(parseDouble, 0.00D);
                    if(compareTwoDouble == 0){
                        btnAuction.setVisibility(View.VISIBLE);
                    }else if(compareTwoDouble > 0){
                        linearCancel.setVisibility(View.VISIBLE);
                    }
                    auctionPriceTv.setText(Util.keepTwo(parseDouble));
                }
                break;
            case 1:
                // Drops any pending countdown tick so it cannot call endAuctionState again after
                // this.
                handler.removeMessages(1);
                endAuctionState();
                averLinear.setVisibility(View.VISIBLE);
                break;
            case 2:
                btnUnStart.setVisibility(View.VISIBLE);
                break;
            }
            // Only status "0" starts the countdown, from endTime minus serverTime in seconds. For
            // example 1000 minus 700 gives 300, which falls inside the lockout window. The
            // difference must fit an int, because formatAuctionEndTimes parses it with
            // Integer.parseInt.
            if ("0".equals(status))
            {
                String serverTime = detailItem.getServerTime();
                if (!StringUtil.isEmpty(serverTime) && !StringUtil.isEmpty(detailItem.getEndTime())
                        && !StringUtil.isEmpty(serverTime))
                {
                    long endTimes = (Long.parseLong(detailItem.getEndTime()));
                    String time = (endTimes - Long.parseLong(serverTime)) + "";
                    formatAuctionEndTimes(time);
                }
            }
            if(!StringUtil.isEmpty(detailItem.getGroupDesc())){
                String data = detailItem.getGroupDesc();
                String contentStr = dealImgStr(data);
                // The asset base URL lets relative resources in the wrapped HTML resolve from the
                // app's assets. Images were already rewritten to absolute URLs by dealImgStr.
                webview.loadDataWithBaseURL("file:///android_asset/", StringUtil.initHtml(contentStr), "text/html", "UTF-8", "");//这种写法可以正确解码
                // Measures the WebView with unspecified bounds so it sizes to its full content.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                webview.measure(w, h);
            }
            // Each count ends in a one-character unit, which setTextViewForSize draws smaller than
            // the number.
            tvOfferNum.setText(setTextViewForSize(detailItem.getAuctionOfferNumManual() + "人"));
            tvClickNum.setText(setTextViewForSize(detailItem.getAuctionClickNumManual() + "次"));
            tvStockNum.setText(setTextViewForSize(detailItem.getStock() + "件"));
            // The gallery replaces the list only when non-empty; otherwise the previous images
            // stay and the dots are rebuilt for that old size.
            if (detailItem.getGallery() != null && detailItem.getGallery().length > 0)
            {
                imageUrlList.clear();
                for (int i = 0; i < detailItem.getGallery().length; i++)
                {
                    imageUrlList.add(detailItem.getGallery()[i]);
                }
                mTopAdAdapter.setList(imageUrlList);
                mTopAdAdapter.notifyDataSetChanged();
            }
            addPagerIndexView(vTopAdIndexLayout, imageUrlList.size());

            // Resets to the first page and index 0 to match addPagerIndexView, which marks child 0
            // as selected.
            vTopAdSwitcher.setCurrentItem(0);
            vTopAdIndex = 0;
            LogUtil.d("AuctionDetailInfoActivity", "", "height=" + vTopAdSwitcher.getHeight());
            // 避免多次刷新后轮播消息叠加
            viewHandler.removeMessages(110);
            viewHandler.sendEmptyMessageDelayed(110, 5 * 1000);
        }
        ProgressUtil.dismissProgressDialog();
    }

    /**
     * Reached from refreshUI for stage 1 and from the countdown at zero. It shows the ended
     * button, sets the trimmed average price through keepTwo, and replaces the countdown text with
     * the formatted end time.
     */
    private void endAuctionState()
    {
        btnAuction.setVisibility(View.GONE);
        linearCancel.setVisibility(View.GONE);
        btnEnd.setVisibility(View.VISIBLE);
        averLinear.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(detailItem.getAvgPrice()))
        {
            tvSalePrice.setText(Util.keepTwo(Double.parseDouble(detailItem.getAvgPrice().trim())));
        }
        tvDate.setText("竞买结束时间：" + TimeUtil.formatPHPTimeToSecond(detailItem.getEndTime(), "yyyy.MM.dd HH:mm"));
    }

    /**
     * 按剩余秒数显示倒计时，每秒刷新一次
     * @param auctionRiseEndTime
     */
    private void formatAuctionEndTimes(String auctionRiseEndTime)
    {
        // Splits the seconds into units. 90061 gives 1 day (86400), 1 hour (3600) and 1 minute 1
        // second from the remaining 61, and that text is posted one second later.
        mTtime = Integer.parseInt(auctionRiseEndTime);
        StringBuffer needTime = new StringBuffer();
        long days = mTtime / (60 * 60 * 24);
        long hours = (mTtime % (60 * 60 * 24) / (3600));
        long minutes = (mTtime % (60 * 60 * 24) % (3600) / 60);
        long second = (mTtime % (60 * 60 * 24) % (3600) % 60);

        needTime.append("距离竞买结束还有").append(days).append("天").append(hours).append("小时").append(minutes)
                .append("分钟").append(second).append("秒");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = needTime;
        // Keeps exactly one tick pending. Without this, each resume's refreshUI would add another
        // chain and the countdown would run faster.
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Draws all but the last character at 16dip and the last at 14dip, so "25人" has "25" larger
     * than "人". The string needs at least one character.
     */
    private SpannableString setTextViewForSize(String s)
    {
        SpannableString msp = new SpannableString(s);

        int lastLenth = s.length();
        msp.setSpan(new AbsoluteSizeSpan(16, true), 0, lastLenth-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(14, true), lastLenth-1, lastLenth, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }

    /**
     * The confirm button closes the dialog and then sends the cancel request; the dialog's other
     * button does not reach the server.
     */
    public void cancelDialog()
    {
        final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
        dialog.show();
        dialog.setMsg(getResources().getString(R.string.cancel_tips));
        dialog.getButton().setText("确认撤销");
        dialog.getButton().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                sendCancelRequest();
            }
        });

    }

    /**
     * 撤销出价
     */
    private void sendCancelRequest()
    {
        // handleMessage closes the progress dialog on both outcomes. On success, money is cleared
        // locally and refreshUI shows the bid button without reloading, and on failure the
        // server's message is toasted.
        ProgressUtil.showProgressDialog(this, getResources().getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", goodsId);

        HttpRequestUtil.sendHttpPostRequest(this, "ecsAuction/cancelAuction", params, CommonResp.class,
                new NetHandler(this)
                {

                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        ProgressUtil.dismissProgressDialog();
                    }

                    public void onSuccess(android.os.Message msg)
                    {
                        detailItem.setMoney("");
                        refreshUI();
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message msg)
                    {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Carousel height keeps a 580:828 ratio to screen width, so a width of 1080 gives 1080 / 828 *
     * 580 = 756 pixels after truncation.
     */
    private void initHeaderView()
    {
        headerView = findViewById(R.id.imagesLayout);
        tvName = (TextView)headerView.findViewById(R.id.tv_auction_name);
        tvTime = (TextView)headerView.findViewById(R.id.tv_auction_time);
        tvDate = (TextView)headerView.findViewById(R.id.tv_date);

        tvSalePrice = (TextView)headerView.findViewById(R.id.tv_sale_price);
        tvOfferNum = (TextView)headerView.findViewById(R.id.tv_offer_num);
        tvClickNum = (TextView)headerView.findViewById(R.id.tv_click_num);
        tvStockNum = (TextView)headerView.findViewById(R.id.tv_stock_num);
        vTopAdSwitcher = (ViewPager)headerView.findViewById(R.id.vp_home_top_ad);
        vTopAdIndexLayout = (LinearLayout)headerView.findViewById(R.id.ll_home_top_ad_index);
        vTopAdSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int)((float)GlobalVariable.screenWidth / 828 * 580)));
        averLinear = (LinearLayout)headerView.findViewById(R.id.linear_average);
    }

    /**
     * JavaScript is enabled so the onClick handlers injected by dealImgStr can run, while file
     * access through the WebView stays off.
     */
    private void initFooterView()
    {

        footerView = findViewById(R.id.bottomLayout);
        webview = (WebView)footerView.findViewById(R.id.wv_auction_detail);
        // 清除以前的数据
        webview.clearCache(false);
        // 设置webwiew可以使用js
        webview.getSettings().setJavaScriptEnabled(true);
        // 页面只需读取 assets，不开放本地文件访问
        webview.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Registered under the name JS, which page scripts use to reach WebviewUtil.lookPhoto.
        webview.addJavascriptInterface(new WebviewUtil(), "JS");

    }

    /**
     * The three listeners all route to this activity's onClick, which switches on the view id.
     */
    @Override
    public void bindListener()
    {
        btnAuction.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activitys_auction_detail_info;
    }

    /**
     * Page changes move the selected dot from vTopAdIndex to the new position. A tap on any image
     * opens the album at the current page with the whole gallery list.
     */
    @Override
    public void initAdapter()
    {
        mTopAdAdapter = new HomeAdapter(this);
        vTopAdSwitcher.setAdapter(mTopAdAdapter);

        vTopAdSwitcher.setOnPageChangeListener(new OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                LogUtil.d("AuctionDetailInfoActivity", "onPageSelected", "position = " + position);
                setPagerIndex(vTopAdIndexLayout, vTopAdIndex, position);
                vTopAdIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
        mTopAdAdapter.setOnItemClickListener(new HomeAdapter.OnitemClickListener()
        {

            @Override
            public void onItemClickListener(int position)
            {
                if (!ListUtil.isEmpty(imageUrlList))
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ViewPagerAlbumActivity.class);
                    intent.putExtra("index", vTopAdSwitcher.getCurrentItem());
                    intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Selects the new dot, then resets the old one only if it still exists, since a refresh may
     * have shrunk the number of dots.
     */
    private void setPagerIndex(ViewGroup viewGroup, int index, int currentIndex)
    {
        LogUtil.d("AuctionDetaulInfoActivity", "", "index = " + index + ",position = " + currentIndex);
        ImageView view = (ImageView)viewGroup.getChildAt(currentIndex);
        int resIdNormal = R.drawable.gb_point_normal;
        int resIdSelected = R.drawable.gb_point_selected;

        view.setImageResource(resIdSelected);
        if (index < viewGroup.getChildCount())
        {// 如果循环过程中，TOP数变小了，这边需要判断一下
            ((ImageView)viewGroup.getChildAt(index)).setImageResource(resIdNormal);
        }
    }

    /**
     * Rebuilds one dot per image with 8-pixel side margins and selects the first. A size of 0
     * leaves the layout empty.
     */
    private void addPagerIndexView(ViewGroup viewGroup, int size)
    {
        viewGroup.removeAllViews();

        if (size > 0)
        {
            int resIdNormal = R.drawable.gb_point_normal;
            int resIdSelected = R.drawable.gb_point_selected;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(8, 0, 8, 0);

            ImageView indexImageView = null;
            for (int i = 0; i < size; i++)
            {
                indexImageView = new ImageView(this);
                indexImageView.setImageResource(resIdNormal);
                indexImageView.setLayoutParams(params);

                viewGroup.addView(indexImageView);
            }

            indexImageView = (ImageView)viewGroup.getChildAt(0);
            indexImageView.setImageResource(resIdSelected);
        }
    }

    /**
     * Both extras are read before any request; goodsId is what every server call in this screen
     * sends.
     */
    @Override
    public void getBundle()
    {
        goodsId = getIntent().getStringExtra("goodsId");
        shareImage = getIntent().getStringExtra("shareImage");
    }

    /**
     * Cancelling is refused while 0 to 300 seconds remain. Bidding also needs a login, the same
     * time window and a positive stock; an empty or zero stock shows the sold-out toast instead of
     * asking the server.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_cancel:
            if (mTtime >= 0 && mTtime <= 300)
            {
                showToast(R.string.auction_cancel_offer);
            }
            else
            {
                cancelDialog();
            }
            break;
        case R.id.common_title_right:
            topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
            break;
        case R.id.btn_auction:
            if (LoginUtil.isLogin(this, true))
            {
                if (mTtime >= 0 && mTtime <= 300)
                {
                    showToast(R.string.auction_can_not_offer);
                }
                else
                {
                    String stock = detailItem.getStock();
                    if(StringUtil.isEmpty(stock)){
                        showToast("已售完");
                    }else{
                        int parseInt = Integer.parseInt(stock);
                        if(parseInt <= 0){
                            showToast("已售完");
                        }else{
                            if (!StringUtil.isEmpty(goodsId))
                            {
                                checkAuctionCode(goodsId);
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Asks the server to check one unit of the goods for the auction action; the result arrives in
     * checkAuctionHandler.
     */
    private void checkAuctionCode(String goodsid)
    {
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("goodsid", goodsid);
        param.put("goodsnum", "1");
        param.put("action", "auction");

        HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck", param,
                CommonResp.class, checkAuctionHandler);
    }

    /**
     * Closes the progress dialog before dispatching, so it closes on both outcomes. Success opens
     * AuctionOrderActivity carrying the current detailItem.
     */
    private Handler checkAuctionHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        };

        @Override
        public void onSuccess(Message msg)
        {

            Intent intent = new Intent(mContext, AuctionOrderActivity.class);
            intent.putExtra("detailItem", detailItem);
            startActivity(intent);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {

            showToast(errMsg);
        }
    };

    /**
     * 处理webview显示图片的方法：
     * 图片地址不以 http:// 或 https:// 开头时补上网络请求地址，并为每张图片添加点击查看大图的事件
     *
     * @param contentStr
     * @return 处理后的html字符串
     */
    private String dealImgStr(String contentStr)
    {

        // Clearing restarts the image indices at 0, so each lookPhoto("n") matches position n in
        // imgStrList.
        imgStrList.clear();
        String regEx = "<[Ii]mg(.+?)>"; // 找到Img标签
        String srcRegEx = "[Ss]rc=\"(.+?)\"";
        int i = 0;
        // Only "<img" and "<Img" trigger the rewrite; other capitalisations skip it even though
        // the regex would match them.
        if (contentStr.contains("<img") || contentStr.contains("<Img"))
        {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            // 设置正则表达式
            Pattern imgPatten = Pattern.compile(regEx);
            Matcher imgMather = imgPatten.matcher(contentStr);
            String replaceString = null;
            String s; // 单个的<img>标签
            String src; // 单个的图片的地址
            // Every src attribute inside every img tag produces one replacement and one list
            // entry, numbered by i in document order.
            while (imgMather.find())
            {
                s = imgMather.group();

                Pattern p = Pattern.compile(srcRegEx);
                Matcher m = p.matcher(s);
                while (m.find())
                {
                    src = m.group();
                    String[] srcStrs = null;
                    if(!StringUtil.isEmpty(src)){
                        srcStrs = src.split("\"");
                    }else{
                        continue;
                    }
                    String srcUrl = "";
                    try
                    {
                        // src="/data/file/ss.jpg==》<img src='http://ip:port/data/file/ss.jpg'/>
                        // src="http://ss.jpg==》 style=\"max-width:100%;\"
                        String srcStr = srcStrs[1];
                        if (srcStr.startsWith("//"))
                        {
                            srcStr = "http:" + srcStr;
                        }
                        else if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://"))
                        {
                            srcStr = "http://" + ZNJApplication.getInstance().getRequestUrl() + srcStr;
                        }
                        srcUrl = srcStr;
                        src = src.replace(srcStrs[1], srcStr);
                    }
                    catch (Exception e)
                    {
                    }

                    // The rebuilt tag keeps only the src, a 100% max width and the lookPhoto call,
                    // so other attributes of the original tag are dropped.
                    replaceString = "<img style=\"max-width:100%;\" " + src + " onClick='lookPhoto(" + "\"" + i + "\""
                            + ")' " + "/>";
                    // srcUrl stays empty when the address could not be read, but it is still added
                    // so the later indices stay aligned.
                    imgStrList.add(srcUrl);
                    i++;
                    // Keyed by the original tag text, so identical tags share one entry: the later
                    // index wins, and the replace below rewrites every copy.
                    mHashMap.put(s, replaceString);
                }
            }

            Set<String> set = mHashMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                contentStr = contentStr.replace(key, mHashMap.get(key));
            }
        }
        return contentStr;
    }

    /**
     * Image URLs in click-index order, filled by dealImgStr and read by lookPhoto.
     */
    private ArrayList<String> imgStrList = new ArrayList<String>();

    /**
     * <P>
     * 类描述： 添加js到java h5调用本地显示大图
     */
    public class WebviewUtil
    {
        /**
         * Called from page script with the index written into the tag. It opens the album at that
         * image over all description images, passing saveFlag 0; an empty index or list does
         * nothing.
         */
        @JavascriptInterface
        public void lookPhoto(String index)
        {
            if (!StringUtil.isEmpty(index) && !ListUtil.isEmpty(imgStrList))
            {
                Intent intent = new Intent();
                intent.setClass(mContext, ViewPagerAlbumActivity.class);
                intent.putExtra("index", Integer.parseInt(index));
                intent.putExtra("saveFlag", 0);
                intent.putStringArrayListExtra("imageUrlList", imgStrList);
                mContext.startActivity(intent);
            }
        }
    }
}
