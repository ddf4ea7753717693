/*
 * Hosts two list fragments in one container and switches between them with a left and a right
 * title tab. On first creation both fragments are added under fixed tags; after a recreation the
 * same instances are looked up by those tags, so the fragment manager never holds duplicates.
 * Switching hides both fragments in one transaction and shows only the chosen one; the screen
 * always starts on the left tab's fragment.
 */
package com.syvafen.znj.ui.newforum;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.newforum.fragment.FmFragment;
import com.syvafen.znj.ui.newforum.fragment.ForumFragment;

/**
 * @类名: UserIssueActivity
 * @Description: 用户发帖 筛选
 */
public class UserIssueActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fm;
    private TextView tvFm;
    private TextView tvForum;
    private FmFragment fmFragment;
    private ForumFragment forumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        //第一次初始化
        if (savedInstanceState == null) {
            forumFragment = new ForumFragment();
            fmFragment = new FmFragment();
            // Both fragments go into the same container in separate commits and would overlap
            // until setSelection hides one.
            fm.beginTransaction().add(R.id.fragment_content, forumFragment, "ForumFragment").commit();
            fm.beginTransaction().add(R.id.fragment_content, fmFragment, "FmFragment").commit();

        } else {
            forumFragment = (ForumFragment) fm.findFragmentByTag("ForumFragment");
            fmFragment = (FmFragment) fm.findFragmentByTag("FmFragment");
        }
        // Index 0 shows FmFragment, the left tab's page; a recreated screen also returns to it.
        setSelection(0);
    }


    private void setSelection(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);
        // Any index other than 0 or 1 leaves both fragments hidden.
        switch (index) {
            case 0:
                ft.show(fmFragment);
                break;
            case 1:
                ft.show(forumFragment);
                break;
        }
        ft.commit();
    }


    /**
     * hide all fragments
     */
    private void hideAllFragments(FragmentTransaction ft) {
        // A fragment not found by tag stays null and is skipped here.
        if (forumFragment != null) {
            ft.hide(forumFragment);
        }
        if (fmFragment != null) {
            ft.hide(fmFragment);
        }
    }

    @Override
    public void initViews() {
        tvFm = (TextView) findViewById(R.id.tv_left);
        tvForum = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    public void bindListener() {
        tvForum.setOnClickListener(this);
        tvFm.setOnClickListener(this);
        findViewById(R.id.common_title_center_textview_layout).setOnClickListener(this);
    }
    @Override
    public int getActivityLayout() {
        return R.layout.activity_user_issue_new;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_center_textview_layout://返回
                finish();
                break;
            case R.id.tv_left://电台

                // The selected tab gets white text and its pressed background, the other tab red
                // text and its normal background; the right branch mirrors this.
                tvFm.setTextColor(getResources().getColor(R.color.white_color));
                tvFm.setBackground(getResources().getDrawable(R.drawable.icon_left_issue_pressed));
                tvForum.setTextColor(getResources().getColor(R.color.red_d7010d_color));
                tvForum.setBackground(getResources().getDrawable(R.drawable.icon_right_issue_normal));

                setSelection(0);

                break;
            case R.id.tv_right://论坛
                tvFm.setTextColor(getResources().getColor(R.color.red_d7010d_color));
                tvFm.setBackground(getResources().getDrawable(R.drawable.icon_left_issue_normal));
                tvForum.setTextColor(getResources().getColor(R.color.white_color));
                tvForum.setBackground(getResources().getDrawable(R.drawable.icon_right_issue_pressed));
                setSelection(1);
                break;
        }
    }

    public interface DeleteToDO {
        void handlerSuccess(int delete);
    }
}
