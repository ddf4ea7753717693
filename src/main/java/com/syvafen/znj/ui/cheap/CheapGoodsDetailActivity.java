/*
 * Shows one discounted product loaded from the "choicenessGoodApp/detail" endpoint and drives the
 * purchase, cart, favourite and share actions around it. onCreate starts the detail request. Its
 * handler stores the response in detailItems and fills the header, price, stock, gallery and label
 * views, and the click handlers then read the stored stock, price, attributes and ids. Buying or
 * adding to the cart goes through a login check, then the quantity/attribute popup, then a
 * "goodscheck" request whose handler either posts to the cart endpoint or opens the order screen.
 * A share popup in the title bar handles navigation, WeChat sharing and favourite toggling, with
 * the favourite state kept in isCollected and collectId.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.shoppingcart.UserInfoShoppingCartActivity;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.ShoppingCartPopDemoWindow;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * shareTitle, shareContent, url, mContext and mTencentOauth are used below but not declared in
 * this class, so they come from the inherited WeChat entry activity chain.
 */
public class CheapGoodsDetailActivity extends WXEntryActivity implements View.OnClickListener {
    private TextView titleTextView;
    private View titleRightView;
    private RelativeLayout goods_detail, goods_choose;
    private RelativeLayout goods_evaluation, goods_businesses;
    private Button goods_trading, goods_buynow;
    private TopSharePopupWindow topSharePopupWindow;
    /**
     * These three are read from the launching intent in getBundle and keep their "" defaults only
     * when the intent carries no extras at all; goodsId keys every request this screen sends.
     */
    private String goodsId = "", goods_brief = "", cateId = "";
    private ShoppingCartPopDemoWindow shoppingCartPopWindow;
    private FrameLayout goods_pic;
    private TextView goodsPhotoCount;
    private TextView goodsLeft;
    private TextView goodsName, marketPrice, shopPrice, commentNum;
    /**
     * These are filled by showDetail. goodsPrice holds either the promotion price or the shop
     * price, and is handed to the popup and to the order screen.
     */
    private String goodsNameString = "", goodDetail = "", goodsPrice = "", imgUrl = "";
    /**
     * goodsCount and attrid hold the quantity and attribute id last submitted in the popup. They
     * start at 1 and "" and are sent with the stock check, cart and order requests.
     */
    private int goodsCount = 1;
    private String attrid = "", shopDetail = "";
    /**
     * Null until the detail request succeeds; several click paths test it before reading from it.
     */
    private CheapGoodsDetailItem detailItems;
    private TextView goodsChoose;
    /**
     * Decides whether the share popup's favourite entry sends an add or a delete request, and
     * which label setCollectView shows.
     */
    private boolean isCollected = false;
    private ImageView goodsCart;

    private FlowLayout vDetailLables;

    private boolean isAttrChoosed = false;
    /**
     * Records which action opened the popup, so its submit callback and the stock-check handler
     * know whether to add to the cart, open the order screen, or only record the selection (both
     * false, from the choose row). Example: pressing buy-now sets false/true, so a successful
     * check opens the order screen.
     */
    private boolean isAddShoppingCart = true;
    private boolean isBuyNow = true;
    /**
     * Mirrors the stock from the last detail response. Until that response arrives it is 0, so the
     * cart and buy buttons only show the empty-stock toast.
     */
    private int leftNum = 0;
    /**
     * While true, further cart posts from the trading button are ignored; delayAddToShoopingCart
     * clears it 2000 ms after a post.
     */
    private boolean isdelay = false;
    /**
     * Identifies the favourite record to delete. It is set from the detail response when the goods
     * is already collected, and from the add-collect response.
     */
    private String collectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sendRequest reads goodsId, so it depends on getBundle having filled that field before
        // this point. cheapGoodsDetailHandler closes the dialog opened here.
        ProgressUtil.showProgressDialog(this, "正在加载数据...");
        sendRequest();
    }

    @Override
    public void initViews() {
        // The centre title starts blank and is set to the product name once the detail arrives.
        CommonTitleUtil.initCommonTitle(this, "", R.drawable.news_share_icon,
                false, false);
        titleTextView = (TextView) findViewById(R.id.common_title_center_text);
        titleRightView = findViewById(R.id.common_title_right);
        goods_pic = (FrameLayout) findViewById(R.id.goods_picture);
        goods_detail = (RelativeLayout) findViewById(R.id.goods_detail);
        goods_choose = (RelativeLayout) findViewById(R.id.goods_choose);
        goodsChoose = (TextView) findViewById(R.id.goods_choose_counts);
        goods_evaluation = (RelativeLayout) findViewById(R.id.goods_evaluation);
        goods_businesses = (RelativeLayout) findViewById(R.id.goods_businesses);
        goods_trading = (Button) findViewById(R.id.cheap_goods_trading);
        goods_buynow = (Button) findViewById(R.id.cheap_goods_buynow);
        goodsCart = (ImageView) findViewById(R.id.cheap_goods_enter_shopping_cart);
        goodsPhotoCount = (TextView) findViewById(R.id.goods_photo_count);
        goodsLeft = (TextView) findViewById(R.id.goods_left);
        goodsName = (TextView) findViewById(R.id.goods_name);
        marketPrice = (TextView) findViewById(R.id.goods_price_whole);
        shopPrice = (TextView) findViewById(R.id.goods_price_onsale);
        commentNum = (TextView) findViewById(R.id.goods_evaluation_counts);

        // The pager gets its adapter only in showDetail, and only when the response has gallery
        // images.
        mViewPager = (ViewPager) findViewById(R.id.goods_detail_image_viewpager);
        vDetailLables = (FlowLayout) findViewById(R.id.group_autolinefeed);
    }

    @Override
    public void bindListener() {
        goods_pic.setOnClickListener(this);
        goods_detail.setOnClickListener(this);
        goods_choose.setOnClickListener(this);
        goods_evaluation.setOnClickListener(this);
        goods_businesses.setOnClickListener(this);
        goods_trading.setOnClickListener(this);
        // showDetail later replaces this listener, removing it when the goods is sold out and
        // restoring it when stock is positive.
        goods_buynow.setOnClickListener(this);
        goodsCart.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.cheap_goods_detail;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // If extras exist but a key is missing, getStringExtra returns null, and that null
        // replaces the "" default.
        if (getIntent().getExtras() != null) {
            goodsId = getIntent().getStringExtra("goodsid");
            goods_brief = getIntent().getStringExtra("goods_brief");
            cateId = getIntent().getStringExtra("cateid");
        }
    }

    /**
     * mViewList and imageUrlList are parallel lists: index i of one is the page view for the URL
     * at index i of the other. showDetail rebuilds both together.
     */
    private ArrayList<ImageView> mViewList;
    private ViewPager mViewPager;
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    /**
     * The shared Universal Image Loader instance. Pages use it to fetch gallery images into their
     * ImageViews with the application's display options.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onClick(View v) {
        // Each case handles one view bound in bindListener, plus the share icon in the title bar.
        switch (v.getId()) {
            case R.id.goods_picture: {
                // The album opens only after showDetail has filled the URL list, and always starts
                // at the first image. A tap on a pager page starts at the current page instead.
                if (imageUrlList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ViewPagerAlbumActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("saveFlag", 1);// 带保存按钮
                    intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                    startActivity(intent);
                }
            }
            break;
            case R.id.goods_detail: {
                // The introduction screen shows the product description under index 0. The shop
                // row reuses the same screen with shopDetail and index 1.
                Intent intent_goods_detail = new Intent(this,
                        CheapGoodsDetailIntroductionActivity.class);
                intent_goods_detail.putExtra("goodsdetail", goodDetail);
                intent_goods_detail.putExtra("index", 0);
                startActivity(intent_goods_detail);
            }
            break;
            case R.id.goods_choose: {
                // With both flags false, the popup's submit only records quantity and attributes
                // and sends no stock check.
                isAddShoppingCart = false;
                isBuyNow = false;
                showPopWindow();
            }
            break;
            case R.id.goods_evaluation: {
                if (detailItems != null) {
                    try {
                        // A comment count that is null or not a number is swallowed by the empty
                        // catch, so the click does nothing. A count of zero or less shows the
                        // no-reviews toast.
                        int count = Integer.parseInt(detailItems.getCommentNum());
                        if (count > 0) {
                            Intent intent_goods_evaluation = new Intent(this,
                                    CheapGoodsEvaluationActivity.class);
                            intent_goods_evaluation.putExtra("ttype", "good");
                            intent_goods_evaluation.putExtra("itemid", goodsId);
                            startActivity(intent_goods_evaluation);
                        } else {
                            showToast("暂无评价");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case R.id.goods_businesses: {
                // An empty shop description ends the click with a toast instead of opening an
                // empty page.
                if (StringUtil.isEmpty(shopDetail)) {
                    Toast.makeText(this, "暂无商家详情", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent_goods_businesses = new Intent(this,
                        CheapGoodsDetailIntroductionActivity.class);
                intent_goods_businesses.putExtra("goodsdetail", shopDetail);
                intent_goods_businesses.putExtra("index", 1);
                startActivity(intent_goods_businesses);
            }
            break;
            case R.id.cheap_goods_trading:

                // Only a loaded item whose on-sale flag is not 1 is blocked here. With no detail
                // loaded, the click falls through to the login check and then to the zero-stock
                // toast.
                if (detailItems != null && detailItems.getIsOnSale() != 1) {
                    showToast("商品已下架");
                    return;
                }

                if (LoginUtil.isLogin(mContext, true)) {
                    // Stock is checked against the locally kept leftNum before any request is
                    // sent.
                    if (leftNum <= 0) {
                        showToast("库存为空");
                    } else if (isAttrChoosed) {
                        if (!isdelay) {
                            isdelay = true;
                            ProgressUtil.showProgressDialog(this, "正在加入购物车...");
                            addToCartRequest();// 加入购物车
                            // The delayed message clears isdelay after two seconds, so taps inside
                            // that window send no extra cart request.
                            delayAddToShoopingCart.sendEmptyMessageDelayed(0, 2000);
                        }
                    } else {
                        // Cart mode: the popup opens, and its submit starts a stock check whose
                        // success posts the item to the cart.
                        isAddShoppingCart = true;
                        isBuyNow = false;
                        showPopWindow();
                    }
                }
                break;
            case R.id.cheap_goods_buynow:

                if (detailItems != null && detailItems.getIsOnSale() != 1) {
                    showToast("商品已下架");
                    return;
                }

                if (LoginUtil.isLogin(mContext, true)) {
                    if (leftNum <= 0) {
                        showToast("库存为空");
                    } else if (isAttrChoosed) {
                        Intent intent_cheap_goods_buynow = new Intent(this,
                                CheapGoodsOrderActivity.class);
                        intent_cheap_goods_buynow.putExtra("goodsname", goodsNameString);
                        intent_cheap_goods_buynow.putExtra("goodsprice", goodsPrice);// 现售价格
                        intent_cheap_goods_buynow.putExtra("goodscount", goodsCount + "");
                        intent_cheap_goods_buynow.putExtra("goodsid", goodsId);
                        intent_cheap_goods_buynow.putExtra("attrid", attrid);
                        intent_cheap_goods_buynow.putExtra("fromCheap", true);
                        startActivity(intent_cheap_goods_buynow);
                    } else {
                        // Buy-now mode: after the popup submit and a successful stock check,
                        // goodsCheckHandler opens the order screen with the chosen count and
                        // attribute.
                        isAddShoppingCart = false;
                        isBuyNow = true;
                        showPopWindow();
                    }
                }
                break;
            case R.id.cheap_goods_enter_shopping_cart:
                Intent intent3 = new Intent();
                if (LoginUtil.isLogin(mContext, true)) {
                    intent3.setClass(CheapGoodsDetailActivity.this,
                            UserInfoShoppingCartActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.common_title_right:
                //显示分享弹窗
                topSharePopupWindow = new TopSharePopupWindow(mContext,
                        R.layout.news_detail_share_popwindow,
                        topSharePopWindowOnClick);
                // The popup is rebuilt on every tap, so its favourite label is set from
                // isCollected right after construction and before it is shown.
                setCollectView();
                topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            default:
                break;
        }
    }

    // 商品页面
    private void sendRequest() {
        // The field map is reused on every call. Putting the same two keys again replaces the old
        // values, so a reload from onActivityResult sends the current goodsId and uid.
        paramHashMap.put("goodid", goodsId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "choicenessGoodApp/detail", paramHashMap,
                CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
    }

    // 购买商品时的检查库存
    private void sendGoodsCheckRequest() {
        // Asks the server whether goodsCount units can be bought. goodsCheckHandler turns the
        // answer into a cart post, the order screen, or a label or level prompt.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodsid", goodsId);
        paramHashMap.put("goodsnum", goodsCount);
        paramHashMap.put("action", "goods");
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "choicenessGoodApp/goodscheck", paramHashMap,
                CommonResp.class, goodsCheckHandler);
    }

    private void addToCartRequest() {
        // Reuses addCartParamHashMap, so each call overwrites the four keys with the current item,
        // quantity and attribute. The result is handled by addToCartHandler.
        addCartParamHashMap.put("goodid", goodsId);
        addCartParamHashMap.put("uid", ZNJApplication.getInstance().uid);
        addCartParamHashMap.put("goodnum", goodsCount);
        addCartParamHashMap.put("gattrid", attrid);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "shoppingCartApp/addtocart", addCartParamHashMap,
                CommonResp.class, addToCartHandler);
    }

    // 商品信息(Top图片下的简要信息)
    private void showDetail(CheapGoodsDetailItem item) {
        // leftNum and attrinfo are kept for the buttons and for the popup, which receives attrinfo
        // when it is built.
        leftNum = item.getLeftnum();
        attrinfo = item.getAttrinfo();
        goodsNameString = item.getGoodName();
        titleTextView.setText(goodsNameString);
        goodsName.setText(goodsNameString);

        goodsLeft.setVisibility(View.VISIBLE);
        // The stock label clamps negatives: a leftnum of -3 shows "库存：0", while leftNum keeps -3
        // and still counts as sold out.
        int left = 0;
        if (item.getLeftnum() < 0) {
            left = 0;
        } else {
            left = item.getLeftnum();
        }
        goodsLeft.setText("库存：" + left);
        marketPrice.setVisibility(View.VISIBLE);
        marketPrice.setText("原价:" + item.getMarketPrice()); // 市场价格： getMarketPrice()

        // The strike-through flag is added to the paint's existing flags.
        marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 判断该商品是否促销,促销服务开始时间小于当前时间，促销结束时间大于当前时间
        if (item.getIs_promote() == 1 && Long.parseLong(item.getPromote_start_date()) * 1000 < System.currentTimeMillis() && Long.parseLong(item.getPromote_end_date()) * 1000 > System.currentTimeMillis()) {
            // Promotion dates are in seconds and are multiplied by 1000 to compare with
            // currentTimeMillis; a start of 100 becomes 100000 ms. Because && short-circuits, the
            // dates are parsed only when is_promote is 1. Otherwise, or outside the window, the
            // shop price is used.
            shopPrice.setText(item.getPromoteprice());
            goodsPrice = item.getPromoteprice();
        } else {
            shopPrice.setText(item.getShopPrice());
            goodsPrice = item.getShopPrice();
        }

        commentNum.setText("共有" + item.getCommentNum() + "条评论");

        // These are the texts that the detail row and the shop row pass to the introduction
        // screen.
        goodDetail = item.getGoodDetail();
        shopDetail = item.getShopDetail();

        // With no gallery, the pager keeps whatever adapter it already had, or none, and the photo
        // counter is not updated.
        if (item.getGallery() != null && item.getGallery().length > 0) {
            goodsPhotoCount.setText("1/" + item.getGallery().length);
            // Both lists are cleared before refilling, so a reload does not append a second copy
            // of the gallery.
            imageUrlList.clear();
            if (mViewList == null) {
                mViewList = new ArrayList<ImageView>();
            } else {
                mViewList.clear();
            }
            for (int i = 0; i < item.getGallery().length; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page starts with the placeholder background. The adapter loads the picture
                // for page 0, and the page listener loads it for later pages.
                imageView.setBackgroundResource(R.drawable.lhyz_default_square);
                mViewList.add(imageView);
                imageUrlList.add(item.getGallery()[i]);
            }
            // A new adapter is set on each load, replacing the previous one along with its page
            // views.
            mViewPager.setAdapter(new MyPageAdapter());
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        }

        imgUrl = item.getCoverImg(); // 调用popWindow是需要显示商品主图

        // 现在用的是getLeftNum<=0判断
        if (item.getLeftnum() <= 0) {
            // Sold out: the buy button stays visible but is greyed, loses its listener and its
            // focus, so taps do nothing. The else branch restores the red background and this
            // activity as listener, which matters when a reload shows the goods restocked.
            goods_buynow.setVisibility(View.VISIBLE);
            showToast("抱歉，该商品已经售完，下次请赶早哦!");
            goods_buynow
                    .setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
            goods_buynow.setOnClickListener(null);
            goods_buynow.setFocusable(false);
            showToast("抱歉，该商品已经售完，下次请赶早哦!");
        } else {
            goods_buynow.setVisibility(View.VISIBLE);
            goods_buynow
                    .setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
            goods_buynow.setFocusable(true);
            goods_buynow.setOnClickListener(this);

        }
    }

    private void showLables(CheapGoodsDetailItem item) {
        // Clearing first stops labels from stacking up when the detail is reloaded.
        vDetailLables.removeAllViews();
        String lv = item.getBuyLevel();
        LogUtil.d("", "", "level=" + lv);
        try {
            // A null or non-numeric level throws into the empty catch, which skips only the badge;
            // the label loop below still runs. Example: "3" adds a "Lv3" badge, while "0" adds
            // nothing.
            int level = Integer.parseInt(lv);
            if (level > 0) {
                TextView vLv = new TextView(mContext);
                vLv.setText("Lv" + lv);
                // The colour is an ARGB int with full alpha.
                vLv.setTextColor(0xFFF97891);
                vLv.setTextSize(10);
                vDetailLables.addView(vLv);
                vLv.setBackgroundResource(R.drawable.bg_good_medal_level);

                android.view.ViewGroup.MarginLayoutParams params0 = new android.view.ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels: 10 left, right and bottom and none on top, which spaces
                // the chips inside the FlowLayout.
                params0.setMargins(10, 0, 10, 10);

                vLv.setLayoutParams(params0);
            }
        } catch (Exception e) {
        }
        List<UserLableListItem> list = item.getLables();
        // Each label from the response becomes a green chip placed after the optional level badge,
        // in response order.
        for (UserLableListItem lable : list) {
            TextView vLv = new TextView(mContext);
            vLv.setText(lable.name);
            vLv.setTextColor(0xFF58BAA0);
            vLv.setTextSize(10);
            vDetailLables.addView(vLv);
            vLv.setBackgroundResource(R.drawable.bg_good_lables);

            android.view.ViewGroup.MarginLayoutParams params0 = new android.view.ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params0.setMargins(10, 0, 10, 10);

            vLv.setLayoutParams(params0);
        }

    }

    /**
     * Used only by sendRequest. The other request methods build their own local maps, and
     * sendGoodsCheckRequest shadows this name.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    // 商品详情
    private NetHandler cheapGoodsDetailHandler = new NetHandler(this) {
        // Closes the loading dialog after the base NetHandler has handled the message, whatever
        // the outcome.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // Only the string "1" counts as collected. collectId is copied only in that case, so a
            // stale id can remain after an uncollected reload.
            if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
                CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
                detailItems = resp.getDetailItems();
                if (detailItems != null) {
                    if ("1".equals(detailItems.getIsCollected())) {
                        isCollected = true;
                        collectId = detailItems.getCollectId();
                    } else {
                        isCollected = false;
                    }
                    // The view fillers run only when the response carries an item. A null item
                    // leaves the views unchanged and detailItems null.
                    showDetail(detailItems);
                    showLables(detailItems);
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private HashMap<String, Object> addCartParamHashMap = new HashMap<String, Object>();

    // 加入购物车
    private NetHandler addToCartHandler = new NetHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                CommonResp resp = (CommonResp) msg.obj;
                // Success means the error field parses to 200. Any other number shows the failure
                // toast even though the HTTP exchange itself succeeded.
                if (Integer.parseInt(resp.getError()) == 200) {
                    Toast.makeText(mContext, "添加购物车成功！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mContext, "添加购物车失败！", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * A plain Handler used only as a two-second timer; its single job is to clear isdelay.
     */
    private Handler delayAddToShoopingCart = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isdelay = false;
        }
    };

    /**
     * Replaced by the list from each detail response, and passed to the popup so it can offer the
     * attribute choices.
     */
    private ArrayList<AttrinfoItem> attrinfo = new ArrayList<AttrinfoItem>();

    private View.OnClickListener topSharePopWindowOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes before anything else happens, and no action runs until the detail
            // has loaded.
            topSharePopupWindow.dismissWindow();
            if (detailItems != null) {

                shareTitle = goodsNameString;

                // A brief passed in the launching intent takes priority. Otherwise the detail's
                // goods_brief is used, and if both are empty the share text is the empty string.
                if (StringUtil.isEmpty(goods_brief)) {
                    goods_brief = "";
                    if (!StringUtil.isEmpty(detailItems.goods_brief)) {
                        goods_brief = detailItems.goods_brief;
                    }
                }
                shareContent = goods_brief;

                switch (v.getId()) {
                    // 返回首页
                    case R.id.share_home_layout:
                        UserInfoUtil.goToUserInfoFragment(CheapGoodsDetailActivity.this);
                        break;
                    // 搜索
                    case R.id.share_search_layout:
                        Intent intent = new Intent(mContext, SearchMenuActivity.class);
                        intent.putExtra("position", 2);
                        startActivity(intent);
                        break;
                    // 评论
                    case R.id.share_comment_layout:
                        UserInfoUtil.gotToMainFragment(mContext);
                        break;
                    // 分享微信好友
                    case R.id.share_weixin_haoyou_layout:
                        // The share link is CHEAP_URL with the goods id appended.
                        url = GlobalConstant.CHEAP_URL + goodsId;
                        shareToWeixin(0);
                        break;
                    // 分享朋友圈
                    case R.id.share_weixin_pengyou_layout:
                        url = GlobalConstant.CHEAP_URL + goodsId;
                        // Moments text joins title and brief, so title "A" and brief "B" give
                        // "A-B". With no brief it falls back to the title alone rather than "A-".
                        shareContent = shareTitle + "-" + shareContent;
                        if (StringUtil.isEmpty(goods_brief)) {
                            shareContent = shareTitle;
                        }
                        shareToWeixin(1);
                        break;
                    // 收藏
                    case R.id.share_fav_layout:
                        if (LoginUtil.isLogin(mContext, true)) {
                            // isCollected picks the direction, so the same entry both adds and
                            // removes the favourite.
                            if (isCollected) {
                                sendUncollectRequest();
                            } else {
                                sendCollectRequest();
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Adds the current goods as a favourite, with ctype "0" as in the delete request. The
     * collectId in the response is what a later delete needs.
     */
    private void sendCollectRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemid", goodsId);
        paramHashMap.put("ctype", "0");
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil
                .sendHttpPostRequest(mContext, "siteCollectApp/addcollect",
                        paramHashMap, AddCollectedResp.class,
                        goodsCollectHandler);
    }

    /**
     * Deletes the favourite identified by collectId, which must have been set by the detail
     * response or by an earlier add.
     */
    private void sendUncollectRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("collectedid", collectId);
        paramHashMap.put("ctype", "0");
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "siteCollectApp/deletecollect", paramHashMap, CommonResp.class,
                goodsunCollectHandler);
    }

    private NetHandler goodsCollectHandler = new NetHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // The success toast appears before the payload is checked. isCollected and collectId
            // change only when the response is an AddCollectedResp.
            Toast.makeText(mContext, R.string.song_fav_success,
                    Toast.LENGTH_SHORT).show();
            if (msg.obj != null && msg.obj instanceof AddCollectedResp) {
                AddCollectedResp resp = (AddCollectedResp) msg.obj;
                collectId = resp.getCollectId();
                isCollected = true;
            }
            // Keeps the share popup's label in step with isCollected, if that popup exists.
            setCollectView();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private NetHandler goodsunCollectHandler = new NetHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
            // Clears isCollected but leaves collectId as it was; the next successful add replaces
            // it.
            isCollected = false;
            setCollectView();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private NetHandler goodsCheckHandler = new NetHandler(this) {
        // Unlike the other handlers, this one closes the dialog before the base handling;
        // onSuccess below may open a new cart progress dialog.
        public void handleMessage(Message msg) {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Cart mode: the stock check passed, so the cart post follows with the same goodsCount
            // and attrid.
            if (isAddShoppingCart) {

                ProgressUtil.showProgressDialog(CheapGoodsDetailActivity.this,
                        "正在加入购物车...");
                addToCartRequest();

            } else {
                    // The order screen gets the quantity as a string, plus the stock from
                    // detailItems and the category id from the launching intent.
                    Intent intent_cheap_goods_buynow = new Intent(CheapGoodsDetailActivity.this, CheapGoodsOrderActivity.class);
                    intent_cheap_goods_buynow.putExtra("goodsname", goodsNameString);
                    intent_cheap_goods_buynow.putExtra("goodsprice", goodsPrice);// 现售价格
                    intent_cheap_goods_buynow.putExtra("goodscount", goodsCount + "");
                    intent_cheap_goods_buynow.putExtra("goodsid", goodsId);
                    intent_cheap_goods_buynow.putExtra("attrid", attrid);
                    intent_cheap_goods_buynow.putExtra("leftnum", detailItems.getLeftnum());
                    intent_cheap_goods_buynow.putExtra("fromCheap", true);
                    intent_cheap_goods_buynow.putExtra("cateid", cateId);
                    startActivity(intent_cheap_goods_buynow);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            //1035 标签验证错误
            if ("1035".equals(errCode)) {
                // The label prompt and the level prompt each offer a button to the screen where
                // the missing requirement can be met.
                toUserLablesActivity();
            }
            // 5010未达到等级
            else if ("5010".equals(errCode)) {
                toUserMedalsActivity();
            }
            else {
                showToast(errMsg);
            }
        }

        // Shows the required buy level from detailItems. Its button closes the dialog and opens
        // the medal list.
        private void toUserMedalsActivity() {
            final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(
                    CheapGoodsDetailActivity.this);
            dialog.show();
            dialog.setMsg("该商品需等级达到Lv" + detailItems.getBuyLevel() + "才可购买。");
            dialog.getButton().setText("去升级");
            dialog.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CheapGoodsDetailActivity.this,
                            UserMedalListActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Tells the user a specific label is required. Its button closes the dialog and opens the
        // label list.
        private void toUserLablesActivity() {
            final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(
                    CheapGoodsDetailActivity.this);
            dialog.show();
            dialog.setMsg("该商品需持有指定标签才可购买。");
            dialog.getButton().setText("去申请");
            dialog.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CheapGoodsDetailActivity.this,
                            UserLableListActivity.class);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        // Any request that returns RESULT_OK reloads the detail under a fresh loading dialog,
        // refreshing stock, price and favourite state.
        if (resultCode == RESULT_OK) {
            ProgressUtil.showProgressDialog(mContext, "加载中...");
            sendRequest();
        } else if (requestCode == 999 && data != null && resultCode == 2) {
            mTencentOauth = (OAuthV2) data.getExtras().getSerializable("oauth");
            if (mTencentOauth.getStatus() == 0) {
                AccessTokenKeeper.writeTencentAccessToken(mContext, mTencentOauth);
                Intent intent = new Intent(mContext, WXEntryActivity.class);
                intent.putExtra("shareType", 1);
                intent.putExtra("shareContent", shareContent);
                startActivity(intent);
            } else
                showToast(getString(R.string.share_oauth_failure));
        }
    }

    private void setCollectView() {
        // Does nothing before the share popup has been created, or when the popup has no view.
        if (topSharePopupWindow == null || topSharePopupWindow.view == null) {
            return;
        }

        ImageView view = (ImageView) topSharePopupWindow.view.findViewById(R.id.share_fav_imageview);
        TextView tv = (TextView) topSharePopupWindow.view.findViewById(R.id.share_fav_textview);
        // The label offers the opposite of the current state: collected shows cancel, not
        // collected shows add.
        if (isCollected) {
            tv.setText("取消收藏");
        } else {
            tv.setText("添加收藏");
        }
    }

    private void showPopWindow() {
        // A price that is null or not a number leaves 0.0 for the popup; "12.50" becomes 12.5.
        double price = 0.0;
        try {
            price = Double.parseDouble(goodsPrice);
        } catch (Exception e) {
        }
        shoppingCartPopWindow = new ShoppingCartPopDemoWindow(
                mContext, R.layout.userinfo_shoppingcart_popwindow,
                new ShoppingCartPopDemoWindow.ShoppingCartPopWindowCallBack() {
                    @Override
                    public void submit(int mGoodsCount, String mAttrid, String attrs) {
                        // The popup is dismissed and released before the chosen values are copied.
                        // The choose row then shows the attribute text and quantity: attrs "L"
                        // with count 2 gives "L 数量：2".
                        isAttrChoosed = false;
                        shoppingCartPopWindow.dismissWindow();
                        shoppingCartPopWindow = null;
                        goodsCount = mGoodsCount;
                        attrid = mAttrid;
                        goodsChoose.setText(attrs + " 数量：" + goodsCount);
                        // Each path that opens the popup sets the flags first: cart sets only
                        // isAddShoppingCart, buy-now sets only isBuyNow, and the choose row sets
                        // neither. So at most one stock check is sent.
                        if (isAddShoppingCart) {
                            sendGoodsCheckRequest();// 加入购物车前查询库存
                        }
                        if (isBuyNow) {
                            sendGoodsCheckRequest();
                        }
                    }
                }, goodsNameString, goodsCount, price, imgUrl, attrinfo, leftNum);
        // Anchored below the title bar. Casting mContext to this activity to find that view
        // requires mContext to be this instance.
        shoppingCartPopWindow.showAsDropDown(((CheapGoodsDetailActivity) mContext).findViewById(R.id.common_title_layout));
        shoppingCartPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });// PopupWindow消失监听方法
    }

    /**
     * Serves the prebuilt views in mViewList as pages. Each page object is the view itself, which
     * is why isViewFromObject compares identity.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages are detached from the pager but kept in mViewList, so a page that scrolls back
         * into range is re-added with the image it already loaded.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            ((ViewPager) container).addView(mViewList.get(position));
            // Only the first page loads its image here, because it is visible without a page
            // change. Later pages are loaded in onPageSelected.
            if (position == 0 && imageUrlList.size() > 0) {
                imageLoader.displayImage(
                        imageUrlList.get(position),
                        mViewList.get(position),
                        ZNJApplication.getInstance().options);
            }
            // A tap on any page opens the album at the pager's current item, not at a fixed index.
            mViewList.get(position)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (!ListUtil.isEmpty(imageUrlList)) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ViewPagerAlbumActivity.class);
                                intent.putExtra("index", mViewPager.getCurrentItem());
                                intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                                startActivity(intent);
                            }
                        }
                    });
            return mViewList.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    // ViewPage滑动监听
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 + 1 is added as ints before the string concatenation, so selecting index 2 of 5
            // pages shows "3/5".
            goodsPhotoCount.setText(arg0 + 1 + "/" + mViewList.size());
            ImageView imageView = mViewList.get(arg0);
            // The image is requested each time a page is selected, not only the first time.
            imageLoader.displayImage(
                    imageUrlList.get(arg0),
                    imageView,
                    ZNJApplication.getInstance().options);
        }
    }
}
