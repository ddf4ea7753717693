/*
 * Full-screen, swipeable preview of local image files passed in by path. The BaseActivity hooks
 * share fields and must run in the order getBundle, initViews, initAdapter, bindListener.
 * getBundle fills the list and flags, and initViews finds the views and shows delete only when it
 * is allowed. initAdapter builds the pager and jumps to the start index, and bindListener keeps
 * the counter in step and wires back and delete. Each page gets a new ImageView when the pager
 * instantiates it.
 */
package com.syvafen.znj.album;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;

import java.util.ArrayList;

/**
 * @FileName ImagesLocalActivity.java
 * @Description 预览已选的本地图片，左右滑动。extras：imageUrlList（本地路径）、index（从第几张开始）、
 * isDelete（可删除）。点"删除"以结果码 2000 和 position 返回，由调用页从上传列表里去掉这一张。
 */
public class ImagesLocalActivity extends BaseActivity {

	public static final int RESULT_DELETE = 2000;

	private ViewPager mViewPager;
	private TextView mIndexText;
	private TextView mDeleteText;
	private ArrayList<String> imageList = new ArrayList<String>();
	private int index;
	private boolean isDelete;

	@Override
	public int getActivityLayout() {
		return R.layout.images_activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void getBundle() {
		Intent intent = getIntent();
		// A missing or non-list extra leaves the list empty, so the pager has no pages and the
		// counter stays blank.
		Object list = intent.getSerializableExtra("imageUrlList");
		if (list instanceof ArrayList) {
			imageList.addAll((ArrayList<String>) list);
		}
		index = intent.getIntExtra("index", 0);
		isDelete = intent.getBooleanExtra("isDelete", false);
	}

	@Override
	public void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.images_viewpager);
		mIndexText = (TextView) findViewById(R.id.images_index);
		mDeleteText = (TextView) findViewById(R.id.images_delete);
		mDeleteText.setVisibility(isDelete ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initAdapter() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagesLocalActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The path is prefixed to form a file URI for the shared imageLoader, so list
				// entries must be plain paths without a scheme.
				imageLoader.displayImage("file://" + imageList.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// An out-of-range index is ignored and the pager stays on page 0; for example, index 5
		// with 3 images shows 1/3.
		if (index >= 0 && index < imageList.size()) {
			mViewPager.setCurrentItem(index);
		}
		// The page-change listener is attached only later in bindListener, so the starting counter
		// is written here directly.
		showIndex(mViewPager.getCurrentItem());
	}

	@Override
	public void bindListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		findViewById(R.id.images_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// position is an index into imageList in the order it was received, so the caller
				// must apply it to the same list it sent.
				data.putExtra("position", mViewPager.getCurrentItem());
				// Leaving through back or the back button keeps the default canceled result, which
				// lets the caller tell a delete from a plain exit.
				setResult(RESULT_DELETE, data);
				finish();
			}
		});
	}

	private void showIndex(int position) {
		// Shows a 1-based position: the third of five images reads 3/5.
		mIndexText.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
	}
}
