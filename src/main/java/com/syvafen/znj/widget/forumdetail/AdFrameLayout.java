/*
 * Shows a paged banner whose height is a fixed fraction of the screen width, and collapses to zero
 * height when it has nothing to show. After inflation it looks up the pager and the icon indicator
 * by id. Each of the three setter methods creates a banner adapter on the first call, attaches it
 * to the pager and indicator, appends the items and starts auto-scrolling. Window focus changes
 * and two broadcast actions then pause and resume auto-scroll; the broadcast receiver is
 * registered from attach to detach.
 */
package com.syvafen.znj.widget.forumdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.common.BaseBannerAdapter;
import com.syvafen.znj.common.DefaultBannerAdapter;
import com.syvafen.znj.common.TitleBannerAdapter;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.broadcast.adapter.GbFMAdadapter;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.ui.news.adapter.NewsBannerAdapter;
import com.syvafen.znj.widget.cycleviewpager.IconPageIndicator;

import java.util.List;

public class AdFrameLayout extends FrameLayout {

	private static final String TAG = AdFrameLayout.class.getSimpleName();

	private ViewPager mViewPager;

	private IconPageIndicator mIndicator;

	private BaseBannerAdapter mAdPagerAdapter;

	/**
	 * When false, onMeasure reports a height of zero so the banner takes no space; it changes only
	 * through show.
	 */
	private boolean isShow;

	private final int screenW;

	/**
	 * Pixel height given to the pager child: screen width times a ratio, recomputed by every
	 * setter.
	 */
	private int heightSize;

	public AdFrameLayout(Context context) {
		this(context, null);
	}

	public AdFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AdFrameLayout, defStyleAttr, 0);
		// 高度与屏幕宽度的比例
		float heightRatio = a.getFloat(R.styleable.AdFrameLayout_ad_ratio, 0.32f);
		a.recycle();

		screenW = getResources().getDisplayMetrics().widthPixels;

		// With the default ratio on a 1080-pixel-wide screen, 1080 * 0.32 = 345.6, which truncates
		// to 345.
		heightSize = (int) (screenW * heightRatio);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call measures the children once; the first child is then measured again below
		// with the fixed banner height, which replaces that result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int paddintTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int widthSize = getDefaultSize(0, widthMeasureSpec);
		int heightSize2 = 0;

		int paddings = paddintTop + paddingBottom;

		// Only the first child is sized here, so the layout needs at least one child, and its
		// params must be margin params, which FrameLayout params are.
		View child = getChildAt(0);

		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child
				.getLayoutParams();

		final int horizontalMargin = marginLayoutParams.leftMargin
				+ marginLayoutParams.rightMargin;
		final int verticalMargin = marginLayoutParams.topMargin
				+ marginLayoutParams.bottomMargin;

		int childWidthSize = widthMeasureSpec;
		int childWidthPadding = getPaddingLeft() + getPaddingRight()
				+ horizontalMargin;
		int childWidthPrams = marginLayoutParams.width;
		int childWidthMeasureSpec = getChildMeasureSpec(childWidthSize,
				childWidthPadding, childWidthPrams);

		int childHeightSize = heightMeasureSpec;
		int childHeightPadding = verticalMargin + getPaddingTop()
				+ getPaddingBottom();
		// A positive pixel size passed as the child dimension makes getChildMeasureSpec return an
		// exact spec of that size, so the child gets exactly heightSize whatever the parent
		// allows.
		int childHeightPrams = this.heightSize;
		int childHeightMeasureSpec = getChildMeasureSpec(childHeightSize,
				childHeightPadding, childHeightPrams);

		// 设置子View的大小
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

		// When shown, the height is heightSize plus the top and bottom padding, for example 345 +
		// 0 = 345 after a setter cleared the padding; otherwise it is 0.
		if (isShow) {
			heightSize2 = this.heightSize + paddings;
		}

		setMeasuredDimension(widthSize, heightSize2);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation finishes, so the lookups happen here; the setters
		// rely on both views having these ids.
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adlList
	 * @param heightRatio
	 */
	public void setAdapter(List<GbForumAdItem> adlList, float heightRatio) {

		heightSize = (int) (screenW * heightRatio);
		boolean show = adlList != null && !adlList.isEmpty();

		if (show) {

			// The adapter is created once and kept, so a later call to any setter reuses it, and
			// the first non-empty call fixes its type.
			if (this.mAdPagerAdapter == null) {
				this.mAdPagerAdapter = new TitleBannerAdapter(getContext(),
						this.mViewPager, heightSize);
			}

			setPadding(0, 0, 0, 0);

			// Attaching only when the pager has no adapter stops repeated calls from binding the
			// indicator again or posting another delayed start.
			if (mViewPager.getAdapter() == null) {
				this.mViewPager.setAdapter(mAdPagerAdapter);
				this.mIndicator.setViewPager(mViewPager);
				startScroll();

			}

			// Items are appended to what the adapter already holds, and the indicator is then told
			// that the count changed.
			this.mAdPagerAdapter.addAll(adlList);
			this.mIndicator.notifyDataSetChanged();
			this.mIndicator.startAutoScroll();

		}
		// This also runs for a null or empty list, so passing one hides the banner.
		show(show);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adItems
	 * @param heightRatio
	 */
	public void setFMAdAdapter(List<GbVideoLiveInfo> adItems, float heightRatio) {
		heightSize = (int) (screenW * heightRatio);
		boolean show = adItems != null && !adItems.isEmpty();

		if (show) {

			if (this.mAdPagerAdapter == null) {
				this.mAdPagerAdapter = new GbFMAdadapter(getContext(),
						this.mViewPager, heightSize);
			}

			setPadding(0, 0, 0, 0);

			if (this.mViewPager.getAdapter() == null) {
				this.mViewPager.setAdapter(this.mAdPagerAdapter);
				this.mIndicator.setViewPager(this.mViewPager);
				startScroll();

			}

			this.mAdPagerAdapter.addAll(adItems);
			this.mIndicator.setVisibility(View.GONE);
			this.mIndicator.notifyDataSetChanged();
		}
		show(show);
	}

	/**
	 * 设置广告
	 * 
	 * @param adverts
	 * @param heightRatio
	 */
	public void setAdvertAdapter(List<AdItem> adverts, float heightRatio,
			boolean isShowIndicator, boolean isMarginBottom) {
		heightSize = (int) (screenW * heightRatio);
		boolean show = adverts != null && !adverts.isEmpty();

		if (show) {

			// The flag chooses the adapter type only when the adapter is first created. Padding is
			// cleared only in this branch, so otherwise the layout's padding stays in the measured
			// height.
			if (isMarginBottom) {
				setPadding(0, 0, 0, 0);
				if (this.mAdPagerAdapter == null) {
					this.mAdPagerAdapter = new NewsBannerAdapter(getContext(),
							this.mViewPager, heightSize);
				}
			} else {
				if (this.mAdPagerAdapter == null) {
					this.mAdPagerAdapter = new DefaultBannerAdapter(
							getContext(), this.mViewPager, heightSize);
				}
			}

			if (mViewPager.getAdapter() == null) {
				this.mViewPager.setAdapter(this.mAdPagerAdapter);
				this.mIndicator.setViewPager(this.mViewPager);
			}

			this.mAdPagerAdapter.addAll(adverts);
			this.mIndicator.setVisibility(isShowIndicator ? View.VISIBLE
					: View.GONE);
			this.mIndicator.notifyDataSetChanged();

			// Unlike the other setters, this one posts the delayed start on every non-empty call.
			startScroll();
		}
		show(show);
	}

	/**
	 * Starts auto-scroll one second after posting, running on the UI thread through this view's
	 * message queue.
	 */
	private void startScroll() {
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIndicator.startAutoScroll();
			}
		}, 1000);
	}

	public static final String BANNER_AUTO_START_SCROLL = "banner_auto_start_scroll";
	public static final String BANNER_AUTO_STOP_SCROLL = "banner_auto_stop_scroll";

	public void startAutoScroll() {
		// Does nothing until a setter has attached an adapter, so earlier focus changes and
		// broadcasts are ignored.
		if (mViewPager.getAdapter() != null) {
			mIndicator.startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		if (mViewPager.getAdapter() != null) {
			mIndicator.stopAutoScroll();
		}
	}

	/**
	 * Requesting layout makes onMeasure apply the new height.
	 */
	public void show(boolean show) {
		this.isShow = show;
		requestLayout();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String action = intent.getAction();
				if (BANNER_AUTO_START_SCROLL.equals(action)) {
					startAutoScroll();
				} else if (BANNER_AUTO_STOP_SCROLL.equals(action)) {
					stopAutoScroll();
				}
			}

		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Scrolling pauses while the window lacks focus and resumes when it regains it.
		if (hasWindowFocus) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is paired with unregistration in onDetachedFromWindow, on the same
		// context.
		registerBroadcast();
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BANNER_AUTO_START_SCROLL);
		intentFilter.addAction(BANNER_AUTO_STOP_SCROLL);
		getContext().registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
	}

}
