/*
 * Image carousel helper bound to views found in the host activity. The caller passes URL strings
 * with setData and then calls init. init builds one ImageView per URL, loaded through ImageLoader.
 * With more than one URL it adds indicator dots, an endless adapter and a page listener that moves
 * the red dot. Otherwise it uses a single-page adapter. A Handler can advance the pager once per
 * second.
 */
package com.syvafen.znj.ui.reward.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager {
    private ViewPager viewPager;
    private ImageView imageView;
    private ImageView[] imageViews;
    private LinearLayout mViewPoints;
    private ImageLoader imageLoader = null;
    private ArrayList<View> pageViews;
    private Activity activity;
    private List<String> stringList;

    public MyViewPager(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        findViewById(activity);
    }

    /**
     * On message 1, moves the pager to the next item and schedules message 1 again after 1000 ms,
     * so one message keeps the cycle going; the work runs before the default dispatch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int i = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(i + 1);
                    // Re-posting here is what repeats the advance; removing it would stop after
                    // one step.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * 数据
     * @param list
     */
    public void setData(List<String> list){
        this.stringList = list;
    }

    /**
     * 初始化view
     */
    public void init() {
        addData();
        // Uses the URL list size, so a single URL or a null or empty list takes the one-page path
        // without dots.
        if (stringList != null && stringList.size() > 1) {
            initPoint();
        } else {
            viewPager.setAdapter(new MyEventPageAdapter(pageViews));
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 初始化数据
     */
    private void addData() {
        pageViews = new ArrayList<View>();
        // A null or empty list still yields exactly one ImageView in the else branch, so pageViews
        // is never empty and later modulo math never divides by zero.
        if(stringList!= null && stringList.size()>0){
            for (int i = 0; i < stringList.size(); i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(stringList.get(i), imageView, ZNJApplication.getInstance().newsOptions);
                pageViews.add(imageView);
            }
        }else{
            // Single placeholder page loaded with a fixed string through the same display options.
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage("www", imageView, ZNJApplication.getInstance().newsOptions);
            pageViews.add(imageView);
        }
    }

    private void findViewById(Activity activity) {
        viewPager = (ViewPager) activity.findViewById(R.id.myviewPager_main);
        mViewPoints = (LinearLayout) activity.findViewById(R.id.myviewGroup);
    }

    private void initPoint() {
        // One dot per page, so imageViews.length equals pageViews.size(), which
        // NavigationPageChangeListener relies on.
        imageViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(activity);
            // Dot size is 20 by 20 raw pixels, while margins are converted from 6 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    20, 20);
            layoutParams.setMargins(Util.dpToPixel(activity, 6), 0, Util.dpToPixel(activity, 6), 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.lpdh_red_point);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.lpdh_gray_point);
            }
            mViewPoints.addView(imageViews[i]);
        }
        viewPager.setAdapter(new EventPageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new NavigationPageChangeListener(
                pageViews, imageViews));
        // Starts in the middle of the endless range so the user can swipe backwards; for 3 pages
        // the start is item 150, and 150 % 3 = 0 matches the first dot, which is already red.
        viewPager.setCurrentItem(pageViews.size() * 50);
        if (pageViews.size() > 1) {
        }
    }
}
