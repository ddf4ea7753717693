/*
 * Shows every live category as a tab in a ViewPager. onCreate creates the FmRequest and at once
 * requests the category list behind a progress dialog. When a non-empty list comes back, a
 * LiveAllPagerAdapter is built from it, the pager opens on the tab whose id matches the fm_id
 * extra read in getBundle, and the tab strip is attached last.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.adapter.LiveAllPagerAdapter;
import com.syvafen.znj.ui.broadcast.entity.LiveTypeItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.hvpview.LivePagerSlidingTabStrip;

import java.util.List;

public class VideoLiveAllListActivity extends BaseActivity {
    private FmRequest mRequest;
    private LinearLayout live_all_left_back;
    private TextView live_all_title_tv;

    //view pager
    private ViewPager mPager;
    private LivePagerSlidingTabStrip mSlidingTabStrip;
    private String fmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init must run first because getData uses mRequest.
        getData();
    }

    private void init() {
        mRequest = new FmRequest();
    }

    @Override
    public void initViews() {
        live_all_left_back = (LinearLayout) findViewById(R.id.live_all_left_back);
        live_all_title_tv = (TextView) findViewById(R.id.live_all_title_tv);
        live_all_title_tv.setText(R.string.broadcast_video_live_all_title);

        mPager = (ViewPager) findViewById(R.id.live_all_fm_pager);
        mSlidingTabStrip = (LivePagerSlidingTabStrip) findViewById(R.id.live_all_fm_tabs);
    }

    @Override
    public void bindListener() {
        live_all_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.video_live_all_list;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        fmId = getIntent().getStringExtra("fm_id");
    }

    private void getData() {
        // The dialog is closed in onFinish; an empty list leaves the pager without an adapter.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        mRequest.getLiveTypeList(new JsonCallback<List<LiveTypeItem>>() {
            @Override
            protected void onSuccess(List<LiveTypeItem> sources) {
                super.onSuccess(sources);
                if (!ListUtil.isEmpty(sources)) {
                    setPagerAdapter(sources);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }


    public void setPagerAdapter(List<LiveTypeItem> list) {
        LiveAllPagerAdapter pagerAdapter = new LiveAllPagerAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(pagerAdapter);
        // The adapter and page are set before the tab strip is bound, so the strip attaches to a
        // pager that already has its pages.
        int position = getCurrentPosition(list);
        mPager.setCurrentItem(position);
        mSlidingTabStrip.setViewPager(mPager);
    }

    /**
     * Returns 0 when fm_id is empty or matches nothing. The loop does not stop at a match, so with
     * several matches the last index wins: for ids A, B, B and fm_id B the result is 2.
     */
    private int getCurrentPosition(List<LiveTypeItem> list) {
        int position = 0;
        if (!StringUtil.isEmpty(fmId)) {
            for (int i = 0; i < list.size(); i++) {
                LiveTypeItem item = list.get(i);
                if (item.getFmId().equals(fmId)) {
                    position = i;
                }
            }
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
