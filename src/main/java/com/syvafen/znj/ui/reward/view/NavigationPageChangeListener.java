/*
 * Page listener that keeps the indicator dots in step with the endless pager. It reduces the
 * selected position modulo the page count and paints that dot red and all others gray. Scroll
 * callbacks are ignored.
 */
package com.syvafen.znj.ui.reward.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syvafen.znj.R;

import java.util.ArrayList;

public class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

	private ArrayList<View> pageViews;
	private ImageView[] imageViews;

	public NavigationPageChangeListener(ArrayList<View> pageViews, ImageView[] imageViews) {
		this.pageViews = pageViews;
		this.imageViews = imageViews;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setPointStatus(position);
	}

	/**
	 * 根据postion设置point的状态
	 * 
	 * @param postion
	 */
	private void setPointStatus(int postion) {
		// Maps the endless position back to a real index, for example 151 with 3 pages gives 1.
		int num = postion % pageViews.size();
		for (int i = 0; i < imageViews.length; i++) {
			{
				// Runs on every pass, so the selected dot ends red, and every other index is set
				// gray by the check below; this assumes imageViews and pageViews have the same
				// length.
				imageViews[num].setBackgroundResource(R.drawable.lpdh_red_point);
				if (num != i) {
					imageViews[i].setBackgroundResource(R.drawable.lpdh_gray_point);
				}
			}
		}
	}

}
