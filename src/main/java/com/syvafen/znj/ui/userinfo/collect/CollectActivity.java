/*
 * Builds a tabbed screen of collected items. onCreate reads the tab titles from the
 * collect_main_tabs string array. initForumCategory then makes one page view per recognised title,
 * hands the views and titles to ForumPagerAdapter and ties the TabPageIndicator to the ViewPager.
 * Selecting a tab asks that page for its first load, and onResume reloads the visible page from
 * page 1. mViews and mCategoryItems are read by the same index, so every title must match one of
 * the four branches for them to stay aligned. The title bar's right button drops down a
 * TitlePopupWindow whose search entry opens SearchMenuActivity.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.newforum.adapter.ForumPagerAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.TabPageIndicator;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 *
 */
public class CollectActivity extends AbsListViewBaseActivity implements
        View.OnClickListener{
    //论坛ViewPager
    private ViewPager mViewPager;
    //论坛标题栏
    private TabPageIndicator mTabPageIndicator;
    //论坛view集合
    private List<View> mViews;
    //分类数据集合
    private ArrayList<String> mCategoryItems = new ArrayList<String>();
    private View titleRightView;
    private TitlePopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles must be loaded before initForumCategory, which builds one page per title; that
        // method also needs mViewPager and mTabPageIndicator already looked up in initViews.
        initCategoryList();
        initForumCategory();
    }

    //初始化分类列表
    private void initCategoryList() {
        // 设置分类
        String[] strs = getResources().getStringArray(R.array.collect_main_tabs);
        for (String str : strs){
            mCategoryItems.add(str);
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_my_fav), R.drawable.news_share_icon, false, false);
        CommonTitleUtil.initAdView(this, "10000");

        mViewPager = (ViewPager) findViewById(R.id.forum_viewpager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.forum_title_indicator);

        titleRightView = findViewById(R.id.common_title_right);
        // Only the search entry does anything: it opens SearchMenuActivity with a position extra
        // of 0, while the mine and home entries are left empty.
        popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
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
    }

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.forum_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list drops this activity's references to the page views; the null check
        // covers the case where no page was ever built.
        if (mViews != null){
            mViews.clear();
            mViews = null;
        }
    }

    /**
     * 初始化论坛分类
     */
    private void initForumCategory(){
        for (int i=0; i<mCategoryItems.size(); i++){
            // The list is created only inside the loop, so an empty title array leaves mViews
            // null; onResume checks for that before touching it.
            if (mViews == null){
                mViews = new ArrayList<>();
            }
            String title = mCategoryItems.get(i);
            // Titles are matched by exact string; a title outside these four adds no view, which
            // would shift later views against their titles.
            if ("紫金FM".equals(title)){
                CollectRadioPagerView radioPagerView = new CollectRadioPagerView(mContext);
                radioPagerView.initParamsMap();
                // Of the four pages, only the radio page starts its first load here; the others
                // wait for their tab to be selected or for onResume.
                radioPagerView.requestData();
                mViews.add(radioPagerView);
            }else if ("本地生活".equals(title)){
                CollectDiscountPagerView cheapPagerView = new CollectDiscountPagerView(mContext);
                cheapPagerView.initParamsMap();
                mViews.add(cheapPagerView);
            }else if ("精选".equals(title)){
                CollectCheapPagerView cheapPagerView = new CollectCheapPagerView(mContext);
                cheapPagerView.initParamsMap();
                mViews.add(cheapPagerView);
            }else if ("社区".equals(title)){
                CollectForumPagerView forumPagerView = new CollectForumPagerView(mContext);
                forumPagerView.initParamsMap();
                mViews.add(forumPagerView);
            }
        }
        // The adapter gets the views and titles side by side, so position n of the pager shows
        // mViews[n] under mCategoryItems[n].
        mViewPager.setAdapter(new ForumPagerAdapter(mViews, mCategoryItems));
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // The listener is attached after setCurrentItem(0), so that call triggers no load; the
        // first tab is fetched by onResume instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Paging is set up once when each page is built, so a selection keeps the page's
                // rows and page number. requestData sends only on the first call per page (see
                // isInit), so coming back to a tab does not reload it.
                if (mCategoryItems != null && mCategoryItems.size() > position){
                    String title = mCategoryItems.get(position);
                    // The view is cast according to its title, which relies on the two lists
                    // staying aligned; a mismatched view would throw ClassCastException.
                    View view = mViews.get(position);
                    if ("紫金FM".equals(title)){
                        CollectRadioPagerView radioPagerView = (CollectRadioPagerView)view;
                        radioPagerView.requestData();
                    }else if ("本地生活".equals(title)){
                        CollectDiscountPagerView cheapPagerView = (CollectDiscountPagerView)view;
                        cheapPagerView.requestData();
                    }else if ("精选".equals(title)){
                        CollectCheapPagerView cheapPagerView = (CollectCheapPagerView)view;
                        cheapPagerView.requestData();
                    }else if ("社区".equals(title)){
                        CollectForumPagerView forumPagerView = (CollectForumPagerView)view;
                        forumPagerView.requestData();
                    }
                }
                // Keeps the indicator's highlighted tab in step with swipes.
                mTabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_right:
                // The popup drops down below the whole title layout rather than under the tapped
                // button.
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            default:
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-sends the visible page's request each time the screen returns. It resets the page's
        // parameters to page 1 first.
        if(mViews!= null && mCategoryItems != null){
            // Pages that are not on screen keep their last loaded rows.
            int position = mViewPager.getCurrentItem();
            if (mCategoryItems.size() > position){
                String title = mCategoryItems.get(position);
                View view = mViews.get(position);
                if ("紫金FM".equals(title)){
                    CollectRadioPagerView radioPagerView = (CollectRadioPagerView)view;
                    // Because initParamsMap resets pageNum to 1, the reply replaces that page's
                    // list instead of appending to it.
                    radioPagerView.initParamsMap();
                    radioPagerView.sendRequest();
                }else if ("本地生活".equals(title)){
                    CollectDiscountPagerView cheapPagerView = (CollectDiscountPagerView)view;
                    cheapPagerView.initParamsMap();
                    cheapPagerView.sendRequest();
                }else if ("精选".equals(title)){
                    CollectCheapPagerView cheapPagerView = (CollectCheapPagerView)view;
                    cheapPagerView.initParamsMap();
                    cheapPagerView.sendRequest();
                }else if ("社区".equals(title)){
                    CollectForumPagerView forumPagerView = (CollectForumPagerView)view;
                    forumPagerView.initParamsMap();
                    forumPagerView.sendRequest();
                }
            }
        }
    }
}
