/*
 * Shows one forum's detail screen: a scrolling header with the forum's stats, pinned posts, an
 * advert strip and a blurred background, over a tab pager of post lists. On creation, and again
 * when a new forum id arrives through onNewIntent, the forum detail is fetched and then the
 * adverts are fetched with the area id from that detail. The forum id and name are shared state:
 * they are first read from the launching intent, then overwritten by the server's detail response,
 * and then used for the advert request and the posting screen. A successful post comes back
 * through onActivityResult and refreshes the first list page, either at once or when that page is
 * next selected.
 */
package com.syvafen.znj.ui.newforum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.newforum.adapter.ForumModuleDetailPageAdapter;
import com.syvafen.znj.ui.newforum.entity.ForumDetailItem;
import com.syvafen.znj.ui.newforum.entity.TopItem;
import com.syvafen.znj.ui.newforum.fragment.ForumModuleDetailFragment;
import com.syvafen.znj.util.FastBlur;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.PlacedTopLayout;
import com.syvafen.znj.widget.TabPageIndicator;
import com.syvafen.znj.widget.forumdetail.AdFrameLayout;
import com.syvafen.znj.widget.forumdetail.GradientTitleLayout;
import com.syvafen.znj.widget.hvpview.HeaderViewPager;
import com.syvafen.znj.widget.hvpview.Utils;
import com.syvafen.znj.widget.view.CircleImageView;

import java.util.List;

/**
 * @类名: ForumModuleDetailActivity
 */
public class ForumModuleDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = ForumModuleDetailActivity.class.getSimpleName();
    private ForumRequest mForumRequest;
    private HeaderViewPager mHeaderViewPager;
    private FrameLayout mContainer;
    private AdFrameLayout mAdContainer;
    private ForumModuleDetailPageAdapter mFragmentPageAdapter;

    private ImageView mBgLogoImage;
    private GradientTitleLayout mTitleLayout;
    private View mPublishButton;

    private CircleImageView mAvatar;
    private TextView mModuleName;
    private TextView mThemeCount;
    private TextView mReplyCount;
    private TextView mTodayCount;

    private PlacedTopLayout mPlacedTopLayout;

    /**
     * Request code for the publish screen started in skipPublishActivity; onActivityResult only
     * reacts to results carrying this code.
     */
    private static final int REQUEST_CODE_1 = 0x0100;

    private String forumName;
    private String forumId;
    /**
     * 60 * 1000 = 60000 milliseconds, so a page change more than one minute after the last timed
     * refresh refreshes the current list again.
     */
    private static final int MINUTES = 60 * 1000;
    /**
     * Set when a post succeeds while a page other than the first is showing, and cleared once the
     * first page is selected and refreshed.
     */
    private boolean isNeedRefreshFragment;
    /**
     * Time of the last timed refresh; it starts at construction, so no timed refresh happens
     * during the first minute.
     */
    private long mCurrentTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mForumRequest has to exist before getData sends the detail request, so init comes before
        // getData.
        super.onCreate(savedInstanceState);
        init();
        setUpView();
        getData();
    }

    private void init() {
        mForumRequest = new ForumRequest();
    }

    @Override
    public void initViews() {
        mContainer = (FrameLayout) findViewById(R.id.forum_detail_layout);
        mPublishButton = findViewById(R.id.forum_detail_publish);
        mTitleLayout = (GradientTitleLayout) findViewById(R.id.title_layout);
        initHeaderViewPager();

        mBgLogoImage = (ImageView) findViewById(R.id.forum_detail_bg_logo);

        mAvatar = (CircleImageView) findViewById(R.id.forum_detail_avatar);
        mModuleName = (TextView) findViewById(R.id.forum_detail_forumname);
        mThemeCount = (TextView) findViewById(R.id.forum_detail_theme);
        mReplyCount = (TextView) findViewById(R.id.forum_detail_reply);
        mTodayCount = (TextView) findViewById(R.id.forum_detail_today);

    }

    private void addViewPagerToContainer() {
        // Anonymous subclass whose tab row is inflated here at a fixed 36dp height, and whose
        // indicator is handed back to the pager so the tabs follow page changes.
        mHeaderViewPager = new HeaderViewPager(this) {
            @Override
            protected void initTabsLayout(LinearLayout mContainer) {
                final ViewGroup tabsContainer = (ViewGroup) LayoutInflater.from(ForumModuleDetailActivity.this).inflate(R.layout
                        .forum_detail_tabs_layout, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px
                        (ForumModuleDetailActivity.this, 36));
                mContainer.addView(tabsContainer, lp);
                TabPageIndicator pagerSlidingTabStrip = (TabPageIndicator) tabsContainer.findViewById(R.id.tabs);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
            }
        };
        // Index 0 puts the pager beneath any children the layout already holds, so those are drawn
        // over it.
        mContainer.addView(mHeaderViewPager, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    private void initHeaderViewPager() {
        addViewPagerToContainer();
        mHeaderViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int headerTransitionY, int headerHeight) {
                // Sideways swiping is allowed only while part of the header is still on screen;
                // with a 400px header moved up by 400px it is switched off.
                mHeaderViewPager.enableViewPagerHorizontalScroll(headerHeight > headerTransitionY);
                float maxTransY = Utils.dp2px(ForumModuleDetailActivity.this, 132);
                // The title bar fades over the first 132dp of header travel: 66dp gives 0.5.
                // Travel past 132dp gives a value above 1, which is passed on unclamped.
                float percent = headerTransitionY / maxTransY;
                mTitleLayout.updateActionBar(percent);
            }
        });
        mHeaderViewPager.setOnReFreshListener(new HeaderViewPager.OnReFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the forum detail and adverts, not the list in the
                // current page.
                getData();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        mHeaderViewPager.setOnPageChangeListener(new HeaderViewPager.PageChangerListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs the refresh deferred by onActivityResult once the first page is back on
                // screen.
                if (position == 0 && isNeedRefreshFragment) {
                    isNeedRefreshFragment = false;
                    refreshData();
                }
                // This check is independent of the one above, so a single selection can trigger
                // refreshData twice.
                long currentDistance = System.currentTimeMillis() - mCurrentTime;
                if (currentDistance > MINUTES) {
                    mCurrentTime = System.currentTimeMillis();
                    refreshData();
                }
            }
        });
        // The adapter is given the forum id held at this moment; a later change in onNewIntent
        // does not rebuild it.
        mFragmentPageAdapter = new ForumModuleDetailPageAdapter(getSupportFragmentManager(), this, forumId);
        mHeaderViewPager.setPagerAdapter(mFragmentPageAdapter);
        mHeaderViewPager.enableViewPagerHorizontalScroll(true);
        addViewPagerHeader();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_forum_module_detail;
    }

    @Override
    public void bindListener() {
        mPublishButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            String newForumId = intent.getStringExtra("fid");
            // Nothing reloads when the id is missing or belongs to the forum already shown.
            if (!StringUtil.isEmpty(newForumId) && !newForumId.equals(forumId)) {
                forumId = newForumId;
                forumName = intent.getStringExtra("title");
                // Merges the new extras into the stored intent, so later getIntent() reads see the
                // new forum.
                getIntent().putExtras(intent);
                reLoadData();
            }
        }
    }

    /**
     * Resets the title bar, fetches the new forum's detail and adverts, and refreshes whichever
     * list page is current.
     */
    private void reLoadData() {
        setUpView();
        getData();
        refreshData();
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            forumName = intent.getStringExtra("title");
            forumId = intent.getStringExtra("fid");
        }
    }

    private void setUpView() {
        // Puts the title bar back to its unscrolled state, matching a header that has not moved.
        mTitleLayout.updateActionBar(0f);
        mTitleLayout.setForumId(forumId);
    }

    private void addViewPagerHeader() {
        // Inflated without a parent; the pager's addHeaderView places it.
        View view = LayoutInflater.from(this).inflate(R.layout.forum_detail_header, null);
        mPlacedTopLayout = (PlacedTopLayout) view.findViewById(R.id.forum_detail_post_container);
        mAdContainer = (AdFrameLayout) view.findViewById(R.id.ad_container);
        mHeaderViewPager.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_detail_publish:
                // The permission request is sent only for a logged-in user.
                if (LoginUtil.isLogin(mContext, true)) {
                    checkPostingPermissions();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_1:
                if (resultCode == Activity.RESULT_OK) {
                    // If the first inner page is showing, it refreshes now; otherwise the refresh
                    // is deferred through isNeedRefreshFragment until page 0 is selected.
                    if (mHeaderViewPager.getCurrentInnerScrollerIndex() == 0) {
                        refreshData();
                    } else {
                        isNeedRefreshFragment = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refreshData() {
        ForumModuleDetailFragment curFragment = mFragmentPageAdapter.getCurFragment();
        // The adapter may not have a current fragment yet, in which case nothing is refreshed.
        if (curFragment != null) {
            curFragment.onRefresh();
        }
    }

    private void showContent(ForumDetailItem item) {
        List<TopItem> topItems = item.getTopItem();
        mPlacedTopLayout.setData(topItems);

        mModuleName.setText(item.getName());
        mThemeCount.setText(getString(R.string.forum_detail_theme_count, item.getSubjectNum()));
        mReplyCount.setText(getString(R.string.forum_detail_reply_count, item.getReplyNum()));
        mTodayCount.setText(getString(R.string.forum_detail_today_count, item.getTodayPostNum()));
        mTitleLayout.setCollection(item.getIsCollect(), item.getCollectedid());
        mTitleLayout.setData(item.getName(), item.getDescription(), item.getLogo());

        ImageLoader.getInstance().displayImage(item.getLogo(), mAvatar, ZNJApplication.getInstance().categoryOptions);
        ImageLoader.getInstance().displayImage(item.getImgUrl(), mBgLogoImage, ZNJApplication.getInstance().newsOptions, new
                SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // The loader first shows the sharp bitmap; it is then replaced by a copy
                        // blurred with radius 20.
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Bitmap bitmap = FastBlur.doBlur(loadedImage, 20, false);
                        mBgLogoImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * @Description: 加载数据
     */
    private void getData() {
        // The loading indicator stays up until the detail request fails or the advert request
        // finishes, so a successful detail load keeps it visible through the advert fetch.
        showLoading();
        loadForumDetailData();
    }

    private void loadForumDetailData() {
        mForumRequest.getForumModuleDetail(forumId, new JsonCallback<ForumDetailItem>() {

            @Override
            protected void onSuccess(ForumDetailItem result) {
                // Server values replace the intent's name and id, so the advert request and the
                // publish screen use the id the server returned.
                forumName = result.getName();
                forumId = String.valueOf(result.getId());
                showContent(result);
                loadAdvertData(String.valueOf(result.getAreaId()));
            }

            @Override
            protected void onError(int code, String errorMsg) {
                hideLoading();
            }

        });
    }

    private void loadAdvertData(String areaId) {
        mForumRequest.getForumModuleAdvert(forumId, areaId, new JsonCallback<List<AdItem>>() {
            @Override
            protected void onFinish() {
                hideLoading();
            }

            @Override
            protected void onSuccess(List<AdItem> result) {
                // An empty list leaves the advert container as it is.
                if (!result.isEmpty()) {
                    mAdContainer.setAdvertAdapter(result, 0.3200483f, false, false);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // A failed advert request hides the container.
                mAdContainer.show(false);
            }
        });
    }

    private void checkPostingPermissions() {
        showLoading();
        mForumRequest.checkPostingPermissions(forumId, 1, 0, new JsonCallback() {
            @Override
            protected void onSuccess(Object result) {
                // The publish screen opens only when the server grants permission.
                skipPublishActivity();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                onError2(errorCode, errorMsg);
            }

            @Override
            protected void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Each of the codes 30016 to 30019 leads to its own CommonAdUtil screen, carrying the server's
     * message; every other code shows the generic low-permission toast instead.
     */
    private void onError2(int errorCode, String errorMsg) {
        if (errorCode == 30016) {
            CommonAdUtil.toAuthUserRealName(mContext, errorMsg);
        } else if (errorCode == 30017) {
            CommonAdUtil.toUserSignActivity(mContext, errorMsg);
        } else if (errorCode == 30018) {
            CommonAdUtil.toUserMedalsActivity(mContext, errorMsg);
        } else if (errorCode == 30019) {
            CommonAdUtil.toUserLablesActivity(mContext, errorMsg);
        } else {
            showToast(R.string.forum_module_publish_permission_low);
        }
    }

    private void skipPublishActivity() {
        Intent intent = new Intent(this, ForumPublishActivity2.class);
        // Same extra keys ("fid", "title") that getBundle and onNewIntent read.
        intent.putExtra("fid", forumId);
        intent.putExtra("title", forumName);
        startActivityForResult(intent, REQUEST_CODE_1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
