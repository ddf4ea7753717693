/*
 * Full-screen gallery of images loaded from URLs that can also save the shown picture into the
 * system media store. The hooks must run in the order getBundle, initViews, initAdapter,
 * bindListener. getBundle reads the URL list, start index and save flag, and initViews sets
 * whether the save button is visible. initAdapter creates one ImageView per URL up front and binds
 * them to the pager, and bindListener wires the counter and the save button. Keeping the
 * ImageViews in a list is what lets savePicture read back the bitmap the loader already put into
 * the current page.
 */
package com.syvafen.znj.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;

import java.util.ArrayList;

/**
 * @FileName ViewPagerAlbumActivity.java
 * @Description 全屏看帖子、商品的图片，左右滑动。extras：imageUrlList（网址）、index（从第几张开始）、
 * saveFlag（1 时可把当前图片存到手机相册）。点图片关闭。
 */
public class ViewPagerAlbumActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView mIndexText;
	private TextView mSaveText;
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * One view per image, kept for the activity's lifetime and matched to imageList by index.
	 * Pages reuse these views instead of creating new ones, so a loaded bitmap can still be read
	 * later.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private int index;
	private int saveFlag;

	@Override
	public int getActivityLayout() {
		return R.layout.image_gallery_activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void getBundle() {
		Intent intent = getIntent();
		Object list = intent.getSerializableExtra("imageUrlList");
		if (list instanceof ArrayList) {
			imageList.addAll((ArrayList<String>) list);
		}
		index = intent.getIntExtra("index", 0);
		saveFlag = intent.getIntExtra("saveFlag", 0);
	}

	@Override
	public void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
		mIndexText = (TextView) findViewById(R.id.gallery_index);
		mSaveText = (TextView) findViewById(R.id.gallery_save);
		mSaveText.setVisibility(saveFlag == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initAdapter() {
		for (int i = 0; i < imageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping any image closes the screen.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imageViews.add(imageView);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The stored view is reused, and displayImage is called again with the app's
				// shared options each time the pager re-creates this page.
				ImageView imageView = imageViews.get(position);
				imageLoader.displayImage(imageList.get(position), imageView,
						ZNJApplication.getInstance().newsOptions);
				// destroyItem detaches this view, which lets the same instance be added again when
				// the page comes back.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// An out-of-range index is ignored and the pager stays on the first image.
		if (index >= 0 && index < imageList.size()) {
			mViewPager.setCurrentItem(index);
		}
		// The page-change listener is attached only in bindListener, so the starting counter is
		// set here.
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
		mSaveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePicture();
			}
		});
	}

	private void showIndex(int position) {
		mIndexText.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
	}

	/**
	 * 把当前显示的图片存进系统相册
	 */
	private void savePicture() {
		int position = mViewPager.getCurrentItem();
		// Guards the empty list, where the current item is 0 but there is no view to read.
		if (position < 0 || position >= imageViews.size()) {
			return;
		}
		Drawable drawable = imageViews.get(position).getDrawable();
		// Only a BitmapDrawable holding a bitmap can be saved. Until the loader sets one, or if it
		// sets another drawable type, the user is told the image has not finished loading.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			showToast("图片还没有加载完");
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		String uri = null;
		try {
			// insertImage returns the new content URI or null, and the title is "znj_" followed by
			// the current time in milliseconds. A null return or a thrown exception both end in
			// the failure toast.
			uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
					"znj_" + System.currentTimeMillis(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showToast(uri != null ? "图片已保存到相册" : "图片保存失败");
	}
}
