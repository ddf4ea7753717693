/*
 * Drives a home tab that fills a pull-to-refresh scroll view with a banner, a paged category
 * pager, a local ad grid, a paged recommendation list and a pop-up ad. onCreate registers a
 * broadcast receiver and builds the request objects, getLayoutView wires views and adapters, and
 * onActivityCreated fires the first full load. Each request callback calls stopRequest, which
 * counts down request_sum and, at zero, closes the progress dialog and ends the refresh gesture.
 * Pull-down reloads everything from page 1, pull-up fetches only the next recommendation page, and
 * sign or login broadcasts refresh the sign-in icon and the unread-message badge.
 */
package com.syvafen.znj.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.PasswordTextItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.logic.model.response.PasswordTextResp;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.HomeRequest;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.adapter.HomeCategoryAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.adapter.HomeGridViewAdapter;
import com.syvafen.znj.ui.main.view.InsideViewPager;
import com.syvafen.znj.ui.sign.SignRewardActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.issue.HasNotReadItem;
import com.syvafen.znj.ui.userinfo.news.UserNewsMainActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.CanNotScrollGridView;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.commonbanner.ImageBannerPresent;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title bar and as the touch listener for the category
 * pager, so both callbacks depend on the views that initView looks up.
 */
public class LocalLifeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Same action string the receiver registers for in regiseterReceiver; a broadcast with it
     * makes the fragment re-query the sign-in state.
     */
    public static final String ACTION_NAME = "com.znj.sign";
    private static final String TAG = "HomeActivity";
    private HomeCategoryAdapter mHomeCategoryAdapter;
    private InsideViewPager vHomeCategory;
    private LinearLayout vCategoryIndexLayout;
    /**
     * Backing list handed to the banner on each successful response for ad list 18; it is cleared
     * and refilled rather than replaced.
     */
    private ArrayList<AdItem> mHomeTopAds = new ArrayList<AdItem>();
    /**
     * Accumulates recommendation pages; list item clicks index straight into it, so it must stay
     * in step with what bottomAdapter shows.
     */
    private ArrayList<DiscountRecommentItem> recommendItems = new ArrayList<DiscountRecommentItem>();
    private ArrayList<AdItem> mLocalAds= new ArrayList<AdItem>();
    /**
     * Page of the category pager whose indicator dot is drawn selected; onPageSelected passes it
     * as the old index so that dot can be reset.
     */
    private int vCategoryIndex;
    private PullToRefreshScrollView refreshLayout;
    private DiscountListAdapter bottomAdapter;
    private HomeGridViewAdapter gridViewAdapter;
    /**
     * Replaced by the server list in showHomeCategory; category clicks look up the tapped item by
     * position here.
     */
    private List<AdItem> mHomeCates = new ArrayList<AdItem>();
    private CanNotScrollGridView user_homepage_gridview;
    private MyListView listview;
    private View vSignLayout;
    private ImageView vSignImageView;
    private View vTopMsgFlag;
    private ReceiverBrocast receiverBrocast;// 广播接收
    private UserInfoRequest userInfoRequest;
    private CommonRequest commonRequest;
    private boolean once = true;
    /**
     * Outstanding callbacks before the progress dialog and refresh animation are closed; set by
     * sendRequest, sendAllRequest and pull-up, counted down in stopRequest.
     */
    private int request_sum;
    /**
     * One-based recommendation page last asked for; pull-down resets it to 1, pull-up increments
     * it, and recommendHandler rolls it back when a later page does not arrive.
     */
    private int page = 1;
    private ImageBannerPresent imageBannerPresent;
    private HomeRequest homeRequest;
    private LinearLayout linear_recommend;
    /**
     * First item of the pop-up ad response; it must be set before showPopAdDialog runs, since the
     * dialog reads its title, image and name.
     */
    private AdItem popAdItem;

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so no container layout params apply to the root; initView
        // then looks up every child from this view.
        View view = inflater.inflate(R.layout.fragment_local_life, null);
        initView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initHeaderView(View view) {
        // Banner height keeps an 828:353 ratio to screen width; on a 1080 px wide screen that is
        // 1080 / 828 * 353 ≈ 460.4, truncated to 460 px.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (GlobalVariable.screenWidth / 828.0F * 353.0F));
        View bannerLayout = view.findViewById(R.id.include_banner_with_indicator);
        imageBannerPresent = new ImageBannerPresent(activity,bannerLayout,bannerParams);
        this.vHomeCategory = ((InsideViewPager) view.findViewById(R.id.vp_home_category));
        // The category pager uses an 828:625 ratio instead, so at 1080 px wide it is about 815 px
        // tall.
        this.vHomeCategory.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (GlobalVariable.screenWidth / 828.0F * 625.0F)));
        this.vCategoryIndexLayout = ((LinearLayout) view.findViewById(R.id.ll_home_cate_index));
        // onTouch lets the pager keep horizontal drags away from the enclosing scroll view.
        this.vHomeCategory.setOnTouchListener(this);
    }

    private void initGridView(View view){
        this.user_homepage_gridview = ((CanNotScrollGridView) view.findViewById(R.id.locallife_gridview));
        // Kept unfocusable, like the recommendation list, so neither takes focus away from the
        // title layout inside the scroll view.
        this.user_homepage_gridview.setFocusable(false);
    }

    private void initView(View view) {
        this.vSignLayout = view.findViewById(R.id.ll_home_title_sign);
        // Giving focus to the title sign-in layout first keeps focus at the top of the page rather
        // than on a child further down.
        this.vSignLayout.requestFocus();
        this.vSignLayout.setFocusable(true);
        this.vSignLayout.setFocusableInTouchMode(true);
        this.vSignImageView = ((ImageView) view.findViewById(R.id.iv_home_title_sign));
        this.vTopMsgFlag = view.findViewById(R.id.tv_home_title_falg);
        view.findViewById(R.id.ll_home_title_name).setOnClickListener(this);
        view.findViewById(R.id.rl_home_title_right).setOnClickListener(this);
        this.refreshLayout = ((PullToRefreshScrollView) view.findViewById(R.id.scrollview_local_life));
        this.listview = ((MyListView)view.findViewById(R.id.recommend_lv));
        this.listview.setFocusable(false);
        this.linear_recommend = ((LinearLayout)view.findViewById(R.id.linear_recommend));
        initHeaderView(view);
        initGridView(view);
        // The adapters need the pager, grid and list looked up above, so initAdapter must run
        // after the header and grid setup.
        initAdapter();
        bindListener();
        // BOTH enables pull-down for a full reload and pull-up for the next recommendation page,
        // as handled by the listener set in bindListener.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void bindListener(){

        this.vSignLayout.setOnClickListener(this);
            this.refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Back to the first page so that handList clears the old recommendations when
                    // page 1 arrives.
                    page = 1;
                    //发送请求
                    sendAllRequest();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    page++;
                    sendRecommendRequest();
                    // Only the recommendation callback will call stopRequest for this gesture, so
                    // the counter is set to 1 and that single countdown ends the refresh; setting
                    // it after the send relies on the callback arriving later.
                    request_sum = 1;
                }
        });
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Positions map directly onto recommendItems, the same list given to
                // bottomAdapter.
                DiscountRecommentItem discountRecommentItem = recommendItems.get(position);
                if(discountRecommentItem!=null){
                    Intent intent = new Intent(activity,DiscountGoodsDetailActivity.class);
                    intent.putExtra("goodid", discountRecommentItem.getGoodid());
                    intent.putExtra("name", discountRecommentItem.getGoodname());
                    intent.putExtra("groupname", discountRecommentItem.getGroupname());
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void initAdapter(){
        iniHomeCateAdapter();
        initOtherAdapter();
    }
    @Override
    public void onDestroy() {
        // Unregisters the single receiver that onCreate registered for both actions.
        getActivity().unregisterReceiver(receiverBrocast);
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before any view exists, so sign and login broadcasts are caught from
        // creation until onDestroy.
        regiseterReceiver();
        homeRequest = new HomeRequest();
        commonRequest = new CommonRequest();
        // These request objects must exist before onActivityCreated triggers sendAllRequest.
        userInfoRequest = new UserInfoRequest();
    }
    private void regiseterReceiver() {
        receiverBrocast = new ReceiverBrocast();
        IntentFilter signFilter = new IntentFilter("com.znj.sign");
        IntentFilter loginFilter = new IntentFilter("com.znj.login");
        // The same receiver instance serves both filters; onReceive tells them apart by action.
        activity.registerReceiver(this.receiverBrocast, signFilter);
        activity.registerReceiver(this.receiverBrocast, loginFilter);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible with no logged-in uid, the badge and the sign icon go back
        // to their logged-out look.
        if ((!hidden)) {
            if (StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
                this.vTopMsgFlag.setVisibility(View.INVISIBLE);
                this.vSignImageView.setImageResource(R.drawable.znj_sign_in_reward);
            }
        }
    }
    private void iniHomeCateAdapter() {
        this.mHomeCategoryAdapter = new HomeCategoryAdapter(activity);
        this.vHomeCategory.setAdapter(this.mHomeCategoryAdapter);
        this.vHomeCategory.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a page is scrolling, the parent is asked not to intercept touches, so the
                // scroll view does not take over the swipe.
                LocalLifeFragment.this.vHomeCategory.getParent().requestDisallowInterceptTouchEvent(true);
            }

            public void onPageSelected(int position) {
                // Moves the selected dot from the previous page to the new one before the new
                // index is remembered.
                LocalLifeFragment.this.setPagerIndex(1, LocalLifeFragment.this.vCategoryIndexLayout,
                        LocalLifeFragment.this.vCategoryIndex, position);
                LocalLifeFragment.this.vCategoryIndex = position;
            }
        });
        this.mHomeCategoryAdapter.setOnItemClickListener(new HomeCategoryAdapter.OnitemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The tapped position indexes mHomeCates, the list last given to this adapter in
                // showHomeCategory.
                CommonAdUtil.showAdInfo(LocalLifeFragment.this.activity, mHomeCates.get(position), null);
            }
        });
    }
    private void initOtherAdapter(){
        this.bottomAdapter = new DiscountListAdapter(activity, -1);
        this.gridViewAdapter = new HomeGridViewAdapter(activity);
        // Both adapters start empty; handList and sendLocalAdRequest fill them once responses
        // arrive.
        listview.setAdapter(this.bottomAdapter);
        user_homepage_gridview.setAdapter(this.gridViewAdapter);
    }

    /**
     * Rebuilds the indicator row with one dot per page. Types 0 and 1 pick different drawables,
     * all dots start normal, and the first is then marked selected to match the pager's page 0. A
     * size of 0 or less just leaves the row empty.
     */
    private void addPagerIndexView(int type, ViewGroup viewGroup, int size) {
        viewGroup.removeAllViews();
        if (size > 0) {
            int resIdSelected = -1;
            int resIdNormal = -1;
            if (type == 0) {
                resIdNormal = R.drawable.gb_point_normal;
                resIdSelected = R.drawable.gb_point_selected;
            } else if (type == 1) {
                resIdNormal = R.drawable.settings_time_normal_1;
                resIdSelected = R.drawable.news_friend_pop1;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(8, 0, 8, 0);
            for (int i = 0; i < size; i++) {
                ImageView indexView = new ImageView(this.activity);
                indexView.setImageResource(resIdNormal);
                indexView.setLayoutParams(params);
                viewGroup.addView(indexView);
            }

            ((ImageView) viewGroup.getChildAt(0)).setImageResource(resIdSelected);
        }

    }

    /**
     * Marks the dot at position as selected and, if oldIndex still falls inside the row, resets
     * that dot to normal; the caller passes the previous index from vCategoryIndex.
     */
    private void setPagerIndex(int type, ViewGroup viewGroup, int oldIndex, int position) {
        LogUtil.d("HomeActivity", "", "index = " + oldIndex + ",position = " + position);
        ImageView selectedView = (ImageView) viewGroup.getChildAt(position);
        int resIdNormal = -1;
        int resIdSelected = -1;
        if (type == 0) {
            resIdNormal = R.drawable.gb_point_normal;
            resIdSelected = R.drawable.gb_point_selected;
        } else if (type == 1) {
            resIdNormal = R.drawable.settings_time_normal_1;
            resIdSelected = R.drawable.news_friend_pop1;
        }
        selectedView.setImageResource(resIdSelected);
        if (oldIndex < viewGroup.getChildCount())
            ((ImageView) viewGroup.getChildAt(oldIndex)).setImageResource(resIdNormal);

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            default:
                return;
            case R.id.ll_home_title_sign:

                if (LoginUtil.isLogin(this.activity, true)) {
                    intent.setClass(activity, SignRewardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_home_title_name:
                intent.setClass(activity, SearchMenuActivity.class);
                startActivity(intent);
                return;
            case R.id.rl_home_title_right:
                if (LoginUtil.isLogin(this.activity, true)) {
                    intent.setClass(activity, UserNewsMainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_common_bottom_2:
            case R.id.ll_common_bottom_3:
                this.showToast("页面建设中,敬请期待...");
                return;
            case R.id.ll_common_bottom_4:
                UserInfoUtil.goToUserInfoFragment(this.activity);
                return;
        }
    }

    /**
     * Fires the six requests every refresh needs and sets request_sum to 6 to match their six
     * callbacks.
     */
    private void sendRequest() {

        request_sum = 6;
        sendHomePopAdRequest();
        sendPwdTextRequest();
        sendHomeCatePositionRequuest();//广告栏目
        sendHomeAdRequest();//广告栏目
        sendLocalAdRequest();//广告栏目
        sendRecommendRequest();
    }
    /**
     * When logged in, two more requests are sent and the counter is raised to 8, so the refresh
     * ends only after all eight callbacks; this login check passes false, unlike the click
     * handlers.
     */
    private void sendAllRequest(){
        sendRequest();
        if (LoginUtil.isLogin(activity, false)) {
            sendHasSignRequest();
            sendHasUserMsgRequest();
            // Raising the counter after the sends relies on none of the callbacks having run yet.
            request_sum = 8;
        }
    }

    private void sendPwdTextRequest(){
        // pwdTextHandler joins the response into one string and caches it in shared preferences.
        HttpRequestUtil.sendHttpGetRequest(activity, "paymentPasswordApp/pwdtextad", PasswordTextResp.class, pwdTextHandler);
    }

    private void sendHomeCatePositionRequuest() {
            HttpRequestUtil.sendHttpPostRequest(activity, "ecsMainIndexCat/search", null, AdListResp.class,
                    homeCateHandler);
    }

    private void sendHomeAdRequest() {
        // Ad list 18 feeds the top banner; onFinish counts this request down through stopRequest.
        homeRequest.getAdList("18", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(List<AdItem> result) {
                super.onSuccess(result);
                if(result!=null){
                    mHomeTopAds.clear();
                    mHomeTopAds.addAll(result);
                    // A null result leaves the previous banner as it was.
                    imageBannerPresent.load(mHomeTopAds, true);
                }
            }
        });
    }
    private void sendLocalAdRequest(){
        // Ad list 21 fills the local ad grid below the categories.
        homeRequest.getAdList("21", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(List<AdItem> result) {
                super.onSuccess(result);
                if(result!=null){
                    mLocalAds.clear();
                    mLocalAds.addAll(result);
                    gridViewAdapter.setList(mLocalAds);
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    //发送首页推荐请求
    private void sendRecommendRequest() {
        // Requests the current page with fixed extra values; recommendHandler and handList then
        // replace or append depending on page.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("page", page);
        reqMap.put("ppp", 10);
        reqMap.put("recommend", "2");
        HttpRequestUtil.sendHttpPostRequest(activity, "benefitGoodApp/list", reqMap, DiscountRecommendListResp.class,
                recommendHandler);
    }
    /**
     * 发送获取未读消息请求
     */
    private void sendHasUserMsgRequest() {
        // With no uid, the badge is hidden and no request is sent.
        if (StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
            vTopMsgFlag.setVisibility(View.INVISIBLE);
            return;
        }
        // stopRequest closes this dialog once request_sum reaches zero.
        ProgressUtil.showProgressDialog(activity,"加载中....");
        userInfoRequest.hasNotRedItem(new JsonCallback<HasNotReadItem>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(HasNotReadItem result) {
                super.onSuccess(result);
                if (result != null) {
                    boolean has_msg_flag = false;
                    // An empty value or "0" hides the badge and "1" shows it; any other value
                    // leaves the badge as it is but still reports no message to the main activity.
                    if(!StringUtil.isEmpty(result.getHasNotRead()) && !"0".equals(result.getHasNotRead())){
                        if ("1".equals(result.getHasNotRead())) {
                            vTopMsgFlag.setVisibility(View.VISIBLE);
                            has_msg_flag = true;
                        }
                    }else{
                        vTopMsgFlag.setVisibility(View.GONE);
                        has_msg_flag = false;
                    }
                    // Forwards the result to the main activity's red dot unless the application's
                    // show_red flag is set.
                    showFlag(has_msg_flag);
                }
            }
        });
    }
    /**
     * 查询是否签到
     */
    private void sendHasSignRequest() {
        commonRequest.commonBackRequest("ecsQianDao/hasreg", new JsonCallback<String>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // Any non-empty reply other than "0" counts as signed in and switches to the
                // signed icon.
                if (!StringUtil.isEmpty(result)&& !"0".equals(result)) {
                    vSignImageView.setImageResource(R.drawable.znj_signed_icon);
                }else{
                    vSignImageView.setImageResource(R.drawable.znj_sign_in_reward);
                }
            }
        });
    }

    /**
     * 显示分类
     *
     * @param resp 分类广告列表
     */
    private void showHomeCategory(AdListResp resp) {
        // An empty item list leaves the current categories and indicator untouched.
        if (!ListUtil.isEmpty(resp.getAdItems())) {
            mHomeCates = resp.getAdItems();

            for (AdItem adItem : mHomeCates) {
                adItem.setCatid(adItem.getCatid());
                adItem.setCatimg(adItem.getCatimg());
                adItem.setCatname(adItem.getCatname());
                adItem.setLinkmodule(adItem.getLinkmodule());
                adItem.setLinktype(adItem.getLinktype());
                adItem.setResourceid(adItem.getResourceid());
            }
            mHomeCategoryAdapter.setList(mHomeCates);
            // The adapter is set again after its list changes, then the pager returns to page 0 so
            // it matches the freshly built indicator row.
            vHomeCategory.setAdapter(mHomeCategoryAdapter);
            mHomeCategoryAdapter.notifyDataSetChanged();
            vHomeCategory.setCurrentItem(0);
            vCategoryIndex = 0;

            if (mHomeCates.size() > 0) {
                // Twelve categories fit on one pager page, so the page count rounds up: 25 items
                // give 25 / 12 = 2 with remainder 1, hence 3 pages and 3 dots.
                int vCategoryTotalPager = mHomeCates.size() / 12;
                if (mHomeCates.size() % 12 != 0) {
                    vCategoryTotalPager++;
                }
                addPagerIndexView(1, vCategoryIndexLayout, vCategoryTotalPager);
            }
        }
    }


    /**
     * Called once by each request callback. The check uses <= 0, so callbacks from
     * broadcast-triggered requests that push the counter below zero still close the dialog and end
     * the refresh.
     */
    private void stopRequest(){
        request_sum--;
        if(request_sum<=0){
            ProgressUtil.dismissProgressDialog();
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * Re-queries state when the sign or login actions arrive: login refreshes both the sign icon
     * and the unread badge, sign refreshes only the icon.
     */
    class ReceiverBrocast extends BroadcastReceiver {

        public ReceiverBrocast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.znj.sign")) {
                sendHasSignRequest();
            } else if (action.equals("com.znj.login")) {
                sendHasSignRequest();
                sendHasUserMsgRequest();
            }
        }
    }

    /**
     * Page 1 replaces the list, and an empty page 1 hides the whole recommendation section
     * instead; later pages append. The section is made visible first, so a reload after an empty
     * result shows it again.
     */
    private void handList(ArrayList<DiscountRecommentItem> list){
        linear_recommend.setVisibility(View.VISIBLE);
        if (page == 1) {
            if(ListUtil.isEmpty(list)){ // page==1 list 为空
                linear_recommend.setVisibility(View.GONE);
                return;
            }
            recommendItems.clear();
        }
        recommendItems.addAll(list);
        bottomAdapter.setList(recommendItems);

        bottomAdapter.notifyDataSetChanged();

    }


    /**
     * Runs the base dispatch, then counts the request down; failures are ignored, so the previous
     * categories stay.
     */
    private NetHandler homeCateHandler = new NetHandler(activity){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRequest();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof AdListResp) {
                //分类
                AdListResp resp = (AdListResp) msg.obj;
                showHomeCategory(resp);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
        }
    };

    private void showFlag(boolean showMsg) {
        if(!ZNJApplication.getInstance().show_red){
            ((MainActivity) activity).showRedView(showMsg);
        }
    }

    /**
     * pageLoaded records whether this response delivered a page, and it is reset before each
     * dispatch.
     */
    private NetHandler recommendHandler = new NetHandler(activity) {
        private boolean pageLoaded;

        @Override
        public void handleMessage(Message msg) {
            pageLoaded = false;
            super.handleMessage(msg);
            // A later page that did not arrive is taken back, so the next pull-up asks for the
            // same page again; for example, a failed page 3 leaves page at 2. This relies on
            // onSuccess having run inside super.handleMessage.
            if (!pageLoaded && page > 1) {
                page--;
            }
            stopRequest();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof DiscountRecommendListResp) {
                pageLoaded = true;
                DiscountRecommendListResp resp = (DiscountRecommendListResp) msg.obj;
                ArrayList<DiscountRecommentItem> list = resp.getDiscountRecommentList();
                handList(list);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // On failure the section is hidden, unless earlier pages are already shown, in which
            // case it stays visible; error code "2086" additionally shows the no-more-content
            // toast.
            linear_recommend.setVisibility(View.GONE);
            if (page != 1 && recommendItems.size() > 0) {
                if(errCode.equals("2086")){
                    showToast("没有内容了!");
                }
                linear_recommend.setVisibility(View.VISIBLE);
            }
        }
    };
    private NetHandler pwdTextHandler = new NetHandler(activity){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRequest();
        }
        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof PasswordTextResp) {
                PasswordTextResp resp = (PasswordTextResp) msg.obj;
                // Joins the six name fields with commas, so values A to F become "A,B,C,D,E,F",
                // and caches the result under sp_key_password_text.
                StringBuffer sb=new StringBuffer();
                PasswordTextItem passwordTextItem = resp.passwordTextItem;
                if(passwordTextItem!=null) {
                    sb.append(passwordTextItem.firstName + ",");
                    sb.append(passwordTextItem.secondName + ",");
                    sb.append(passwordTextItem.thirdName + ",");
                    sb.append(passwordTextItem.fourName + ",");
                    sb.append(passwordTextItem.fiveName + ",");
                    sb.append(passwordTextItem.sixName);
                    SharedPreferencesUtil.saveSharedPreferences(activity, "sp_key_password_text",sb.toString());
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {

        }
    };
    public static final int UPDATE_PROGRESSBAR=1001;


    /**
     * Asks for the ads at position 16; popAdHandler shows the first one as a dialog.
     */
    private void sendHomePopAdRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("position", 16);
        HttpRequestUtil.sendHttpPostRequest(activity, "adverPositionApp/getAdverPositionInfo", reqMap, AdListResp.class,
                popAdHandler);
    }
    private void showPopAdDialog(){

        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.home_pop_ad_layout, null);
        dialog.setContentView(view);

        int width = Util.getScreenWidth(activity);
        int px30 = Util.dpToPixel(activity, 30);

        // The pop-up image keeps a 58:65 width-to-height ratio with 30 dp trimmed off the width;
        // if 30 dp is 90 px on a 1080 px screen, the image is 990 by 990 * 65 / 58 ≈ 1109 px.
        int gridvHight = (int)((width - px30) * 65.0f / 58.0f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - px30, gridvHight);

        ImageView vAdImg = (ImageView)view.findViewById(R.id.home_pop_ad);
        vAdImg.setLayoutParams(params);
        Button vCancel = (Button)view.findViewById(R.id.home_pop_ad_cancel);
        Button vDetail = (Button)view.findViewById(R.id.home_pop_ad_to_detail);
        if(StringUtil.isEmpty(popAdItem.adTitle)){
            vDetail.setText("查看详情");
        }else {
            vDetail.setText(popAdItem.adTitle);
        }

            dialog.show();
        // Touching outside does not close the dialog, so it ends only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);

        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing the ad's advname under this key marks the ad as seen; popAdHandler
                // compares against it before showing the dialog again.
                SharedPreferencesUtil.saveSharedPreferences(activity, "adverPositionApp/getAdverPositionInfo16",popAdItem.advname);
            }
        });

        vDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad's target, then marks it as seen the same way the cancel button
                // does.
                CommonAdUtil.showAdInfo(activity, popAdItem, null);
                dialog.dismiss();

                    SharedPreferencesUtil.saveSharedPreferences(activity, "adverPositionApp/getAdverPositionInfo16",popAdItem.advname);

            }
        });

        // Universal Image Loader fills the image asynchronously into the already shown dialog,
        // using the application's shared display options.
        ImageLoader.getInstance().displayImage(popAdItem.imgurl, vAdImg, ZNJApplication.getInstance().options);
    }

    private NetHandler popAdHandler = new NetHandler(activity){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRequest();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof AdListResp) {
             AdListResp resp = (AdListResp) msg.obj;
                if(!ListUtil.isEmpty(resp.getAdItems())){
                    //取第一条
                    popAdItem = resp.getAdItems().get(0);

                    // The dialog appears only when the stored name is empty or differs from this
                    // ad's advname, so a given ad keeps showing until the user closes it once with
                    // either button.
                    String adName = SharedPreferencesUtil.getSharedPreferences(activity, "adverPositionApp/getAdverPositionInfo16","");
                    if(StringUtil.isEmpty(adName) || !adName.equals(popAdItem.advname)){
                       showPopAdDialog();
                    }
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {

        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                vHomeCategory.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                vHomeCategory.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load runs here, after the views and request objects exist; later loads come
        // from pull-down.
        super.onActivityCreated(savedInstanceState);
        sendAllRequest();
    }
}
