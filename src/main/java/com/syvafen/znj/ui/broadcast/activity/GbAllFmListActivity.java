/*
 * Shows every broadcast channel as a tab of a ViewPager under a sliding tab strip, and opens on
 * the channel whose id came in the launching intent. onCreate creates the request object,
 * registers a receiver for the play animation start and stop actions, then fetches the whole
 * channel list in one call. On success the list builds the pager adapter, picks the start page and
 * binds the strip. The strip's scroll callbacks show or hide the left and right shade images, and
 * onDestroy unregisters the receiver that onCreate registered.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.adapter.GbAllFmPagerAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.hvpview.PagerSlidingTabStrip;

import java.util.List;

/**
 * 广播论坛全部频道列表
 */
public class GbAllFmListActivity extends GbPlayBaseActivity {
	private ViewPager mPager;
	private FmRequest mRequest;
	private PagerSlidingTabStrip mSlidingTabStrip;
	private ImageView mShadeLeft;
	private ImageView mShadeRight;
	private String fmId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		registerPlayReceiver();
		getData();
	}
	/**注册广播接收器**/
	private void registerPlayReceiver() {
		// The receiver is kept in the inherited field so that onDestroy can unregister the same
		// instance.
		receiver = new AnimationChangedReceiver1();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.znj.animation.start");   //开始播放
		filter1.addAction("com.znj.animation.stop");     //结束播放
		registerReceiver(receiver,filter1);
	}
	
	private void init() {
		mRequest = new FmRequest();
	}
	
	@Override
	public void initViews() {
		initCommonTitle(
				this, 
				getResources().getString(R.string.text_broadcast_string),
				false, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 
				false, 
				null, 
				true, 
				null);
		mPager = (ViewPager) findViewById(R.id.all_fm_pager);
		mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.all_fm_tabs);
		mShadeLeft = (ImageView) findViewById(R.id.all_fm_left_shade);
		mShadeLeft.setVisibility(View.GONE);
		mShadeRight = (ImageView) findViewById(R.id.all_fm_right_shade);
	}

	@Override
	public void bindListener() {
		mSlidingTabStrip.setOnScrollChangeListener(new PagerSlidingTabStrip.OnScrollChangeListener() {
			@Override
			public void showOrHideRightShade(int arg) {
				setVisibility(mShadeRight, arg);
			}
			
			@Override
			public void showOrHideLeftShade(int arg) {
				setVisibility(mShadeLeft, arg);
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_gb_all_fm_list;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		fmId = getIntent().getStringExtra("fm_id");
	}
	
	private void getData() {
		// A page size of Integer.MAX_VALUE asks for page 1 holding all channels, so this screen
		// does no paging; an empty or missing result leaves the pager without an adapter.
		mRequest.getGbFmList(0,1,Integer.MAX_VALUE, new JsonCallback<List<GbFmItem>>() {
			@Override
			protected void onSuccess(List<GbFmItem> result) {
				super.onSuccess(result);
				if(!ListUtil.isEmpty(result)){
					setPagerAdapter(result);
				}
			}
		});
	}
	/**
	 * 初始化adapter
	 * @param list
	 */
	public void setPagerAdapter(List<GbFmItem> list) {
		GbAllFmPagerAdapter pagerAdapter = new GbAllFmPagerAdapter(getSupportFragmentManager(), list);
		mPager.setAdapter(pagerAdapter);
		// The pager is moved to the start page before the tab strip is bound to it.
		int position = getCurrentPosition(list);
		mPager.setCurrentItem(position);
		mSlidingTabStrip.setViewPager(mPager);
	}
	
	/**
	 * Returns the index of the item whose id equals fmId, or 0 when fmId is empty or nothing
	 * matches. The loop does not stop at a match, so with duplicate ids the last match wins.
	 * Example: ids [a, b, c] and fmId b give 1.
	 */
	private int getCurrentPosition(List<GbFmItem> list){
		int position = 0;
		if(!StringUtil.isEmpty(fmId)){
			for(int i=0;i<list.size();i++){
				GbFmItem item = list.get(i);
				if(item.getFmId().equals(fmId)){
					position = i;
				}
			}
		}
		return position;
	}
	
	/**
	 * 根据FM频道的位置设定sliding图标的显示或者隐藏
	 * @param arg
	 */
	protected void setVisibility(View view, int arg) {
		if (view != null) {
			if (view.getVisibility() != arg) {
				view.setVisibility(arg);
			}
		}
	}
	/**销毁activity**/
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
