/*
 * Hosts five tab fragments under a bottom button bar. onCreate builds the fragment array, attaches
 * the bar's button delegate and pre-click check, selects the default tab and fetches forum status
 * into helpItem. When the selection changes, the bar calls switchFragment, which hides every added
 * tab fragment and then shows the chosen one, or adds it by tag on its first visit, so each
 * fragment is created once and kept. The profile tab opens only when the user is logged in;
 * onResume applies a selection the bar stored in mExpectOffset once login has happened. setUpView
 * relies on mBottomBar, which initViews fills from the layout.
 */
package com.syvafen.znj.ui.main.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.HelpItem;
import com.syvafen.znj.logic.request.sub.HomeRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.TextImageView;
import com.syvafen.znj.widget.bottombar.StatedButtonBar;
import com.syvafen.znj.wxapi.WXEntryActivity;

/**
 * @FileName BaseTabActivity.java
 * @Description 底部导航栏。
 */
public class BaseTabActivity extends WXEntryActivity {
    /**
     * Index i of TAGS, of the class list in init and of the tab order in onStatedButtonBarCreated
     * must name the same tab, because switchFragment looks fragments up by TAGS[position].
     */
    private static final String TAGS[] = {"BroadcastFragment", "NewsFragment", "LocalLifeFragment",
            "CommunityFragment", "UserInfoFragment"};
    private static final int TAB_ITEMS = 5;
    /**
     * 默认选中的位置
     */
    private static final int DEFAULT_INDEX = 2;
    /**
     * 个人中心的位置
     */
    private static final int PROFILE_INDEX = TAB_ITEMS - 1;

    protected StatedButtonBar mBottomBar;
    /**
     * Filled once in init; switchFragment adds each entry to the manager the first time its tab is
     * shown.
     */
    public Fragment[] fragments = new Fragment[TAB_ITEMS];
    private FragmentManager fragmentManager;

    public HelpItem helpItem;
    public HomeRequest homeRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setUpView();
        getForumStatus();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A pending selection above 0 is applied only after login succeeds, then reset to -1 so it
        // is not applied again; a value of 0 is never applied here.
        if (mBottomBar.mExpectOffset > 0) {
            if (LoginUtil.isLogin(this, false)) {
                mBottomBar.setChecked(mBottomBar.mExpectOffset);
                mBottomBar.mExpectOffset = -1;
            }
        }
    }
    private void getForumStatus() {
        homeRequest.getForumSystem(new JsonCallback<HelpItem>() {
            @Override
            protected void onSuccess(HelpItem result) {
                super.onSuccess(result);
                // helpItem is replaced only by a non-null result, so it stays null until the first
                // successful reply.
                if (result != null) {
                    helpItem = result;
                }
            }
        });
    }
    private void init() {
        homeRequest = new HomeRequest();
        fragmentManager = getSupportFragmentManager();
        // 按类名创建：某个标签的类还不在构建里时，这个标签是空白页，首页照常打开
        String[] classes = {"com.syvafen.znj.ui.main.fragment.BroadcastFragment2",
                "com.syvafen.znj.ui.main.fragment.NewsFragment", "com.syvafen.znj.ui.main.fragment.LocalLifeFragment",
                "com.syvafen.znj.ui.newforum.fragment.CommunityFragment", "com.syvafen.znj.ui.userinfo.MyFragment"};
        // The class at index i becomes the fragment for TAGS[i]; if creating it throws, a blank
        // Fragment takes its place.
        for (int i = 0; i < TAB_ITEMS; i++) {
            try {
                fragments[i] = Fragment.instantiate(this, classes[i]);
            } catch (RuntimeException e) {
                fragments[i] = new Fragment();
            }
        }
    }
    private void setUpView() {
        mBottomBar.setStatedButtonBarDelegate(new MainBottomBarDelegate());
        mBottomBar.setOnPreClickListener(new ImplOnPreClickBottomBarButton());
        mBottomBar.setChecked(DEFAULT_INDEX);
    }

    @Override
    public void initViews() {
        mBottomBar = (StatedButtonBar) findViewById(R.id.bottom_tabs);
    }
    protected void switchFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every tab fragment already added, so only the one shown below is visible.
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAGS[i]);
            if (fragment != null && fragment.isAdded()) {
                fragmentTransaction.hide(fragment);
            }
        }

        Fragment fragment = fragmentManager.findFragmentByTag(TAGS[position]);
        // The first visit adds the fragment under its tag; later visits only show it, so its state
        // is kept.
        if (fragment == null) {
            fragmentTransaction.add(R.id.fragment_content, fragments[position], TAGS[position]).commit();
        } else {
            fragmentTransaction.show(fragment).commit();
        }
    }

    /**
     * MainBottomBarDelegate
     *
     * @Description 对BottomBar的代理
     */
    class MainBottomBarDelegate implements StatedButtonBar.StatedButtonBarDelegate {

        @Override
        public void onStatedButtonBarCreated(StatedButtonBar buttonBar) {
            // The order of these calls fixes the offsets 0 to 4 that the bar passes to
            // switchFragment and onCheck.
            addIconTab(buttonBar, R.drawable.broadcast_normal, R.drawable.broadcast_pressed, R.string.tag_broadcast);
            addIconTab(buttonBar, R.drawable.news_normal, R.drawable.news_pressed, R.string.tag_news);
            addIconTab(buttonBar, R.drawable.locallife_normal, R.drawable.locallife_pressed, R.string.tag_local_life);
            addIconTab(buttonBar, R.drawable.community_normal, R.drawable.community_pressed, R.string.tag_community);
            addIconTab(buttonBar, R.drawable.mine_normal, R.drawable.mine_pressed, R.string.tag_my);
        }

        @Override
        public void onStatedButtonBarChanged(StatedButtonBar buttonBar, int offset) {
            switchFragment(offset);
        }

        private void addIconTab(StatedButtonBar buttonBar, int resIdNormal, int resIdChecked, int txtId) {
            StatedButtonBar.StatedButton button = new StatedButtonBar.StatedButton(BaseTabActivity.this);
            button.setStatedButtonDelegate(new MainBottomBarButtonDelegate(resIdNormal, resIdChecked, txtId));
            buttonBar.addStatedButton(button);
        }
    }

    /**
     * MainBottomBarButtonDelegate
     *
     * @Description BottomBarButton的代理
     */
    class MainBottomBarButtonDelegate implements StatedButtonBar.StatedButton.StatedButtonDelegate {
        TextImageView mTxtImageView;
        /**
         * 未选中状态的图片资源
         */
        private int mResIdNormal;
        /**
         * 选中状态的按钮图片资源
         */
        private int mResIdChecked;
        /**
         * 按钮中的文字的资源
         */
        private int mTxtId;

        /**
         * 构造函数
         *
         * @param resIdNormal 未选中状态的按钮图片
         * @param resIdChecked 选中状态的按钮图片
         * @param txtId 按钮中的文字资源
         */
        public MainBottomBarButtonDelegate(int resIdNormal, int resIdChecked, int txtId) {
            this.mResIdNormal = resIdNormal;
            this.mResIdChecked = resIdChecked;
            this.mTxtId = txtId;
        }

        @Override
        public void onStatedButtonCreated(StatedButtonBar.StatedButton button, LayoutInflater inflater) {
            // Inflates the shared button layout into the button and keeps its TextImageView for
            // style updates.
            View view = inflater.inflate(R.layout.bottombar_button, button);
            mTxtImageView = (TextImageView) view.findViewById(R.id.bottom_tab);
        }

        @Override
        public void onStatedButtonChanged(StatedButtonBar.StatedButton button,
                StatedButtonBar.StatedButton.ButtonState buttonState, int userState) {
            updateTabStyle(buttonState);
        }

        private void updateTabStyle(StatedButtonBar.StatedButton.ButtonState buttonState) {
            // StateNormal uses the normal icon and gray text; any other state uses the checked
            // icon and red text.
            final boolean isNormal = (buttonState == StatedButtonBar.StatedButton.ButtonState.StateNormal);
            int imageId = isNormal ? mResIdNormal : mResIdChecked;
            int bgColorId = isNormal ? R.color.gray_535353_color : R.color.red_d7010d_color;
            Drawable drawable = getResources().getDrawable(imageId);
            int color = getResources().getColor(bgColorId);
            mTxtImageView.setDrawable(drawable);
            mTxtImageView.setText(mTxtId);
            mTxtImageView.setTextColor(color);
        }

    }

    /**
     * @Description BottomBarButton 里登录的监听，切换到个人中心前必须登录，否则无法切换
     */
    class ImplOnPreClickBottomBarButton implements StatedButtonBar.OnPreClickListener {

        @Override
        public boolean onCheck(int offset) {
            // Returning false blocks the switch; only the profile offset needs a login check, and
            // every other tab passes.
            return offset != PROFILE_INDEX || LoginUtil.isLogin(BaseTabActivity.this, true);
        }

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_main;
    }
}
