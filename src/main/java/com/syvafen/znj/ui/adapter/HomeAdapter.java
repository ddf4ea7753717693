/*
 * Feeds a ViewPager of full-size banner images from a list whose items may be image URL strings,
 * AdItem or GbForumAdItem objects, and reports taps by page position. notifyDataSetChanged and
 * getItemPosition work together to make the pager rebuild its pages after the list changes. The
 * views list records the pages made by instantiateItem, so destroyItem only tears down those. The
 * Activity is held through a WeakReference and used to inflate each page.
 */
package com.syvafen.znj.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告的adapter
 */
public class HomeAdapter extends PagerAdapter {

    /**
     * 首页的item的集合
     */
    List<?> list;

    /**
     * 保存已创建的页面视图，销毁页面时从中取出
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Number of getItemPosition calls that must still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    /**
     * 上下文
     */
    WeakReference<Activity> weak;

    /**
     * 点击事件
     */
    private OnitemClickListener listener;

    public HomeAdapter(Context mContext) {
        // The Context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        this.weak = new WeakReference<Activity>((Activity) mContext);

    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the base call because ViewPager asks getItemPosition about its existing pages
        // during the notify. Example: with 3 items, the next 3 calls return POSITION_NONE, and
        // after that the default answer returns.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtil.d("HomeAdadapter", "", "instantiateItem = " + String.valueOf(position));
        ImageView vBanner = (ImageView) View.inflate(weak.get(), R.layout.iv_banner, null);
        vBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        vBanner.setScaleType(ImageView.ScaleType.FIT_XY);

        Object object = list.get(position);

        // An item of any other type leaves the URL empty, so its page stays blank but is still
        // added and clickable.
        String imgUrl = "";
        if (object instanceof String) {
            imgUrl = (String) object;
        } else if (object instanceof AdItem) {
            AdItem adItem = (AdItem) object;
            imgUrl = adItem.imgurl;
        } else if (object instanceof GbForumAdItem) {
            GbForumAdItem forumAdItem = (GbForumAdItem) object;
            imgUrl = forumAdItem.getImgUrl();
        }

        if (!StringUtil.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, vBanner, ZNJApplication.getInstance().newsOptions);
        }

        ((ViewPager) container).addView(vBanner);
        // The listener is read at click time, so it may be set after pages exist; position is the
        // value captured when this page was created.
        vBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClickListener(position);
            }
        });

        // 加入到集合当中
        views.add(vBanner);
        return vBanner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views not recorded by instantiateItem are ignored. A BitmapDrawable has its bitmap
        // recycled. Any other drawable is first drawn into a new ARGB_4444 bitmap of its intrinsic
        // size, which is then recycled, before the page is removed from the pager.
        if (views.remove(object)) {
            ImageView view = (ImageView) object;
            Drawable drawable = view.getDrawable();
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) view
                        .getDrawable();
                bitmap = bitmapDrawable.getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(),
                            canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            ((ViewPager) container).removeView(view);
        }
    }

    /**
     * 设置首页item的集合
     *
     * @param ads
     */
    public void setList(List<?> ads) {
        // Only stores the reference; callers must call notifyDataSetChanged for the pager to
        // rebuild its pages.
        this.list = ads;
    }

    public void setOnItemClickListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the tapped banner within the current list.
     */
    public interface OnitemClickListener {
        void onItemClickListener(int position);
    }
}
