/*
 * Shows each entry of a list as a full-width banner ImageView in a ViewPager, 375:250 in aspect,
 * and reports taps with the page position to the registered OnitemClickListener. setList only
 * stores the list, so notifyDataSetChanged must follow it. That call records the page count, and
 * getItemPosition then answers POSITION_NONE that many times so the pager drops and recreates its
 * pages. Pages built by instantiateItem are tracked in views, and destroyItem tears down only
 * tracked pages, recycling their bitmap before removing them from the container.
 */
package com.syvafen.znj.ui.auction;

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
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AuctionMainAdapter extends PagerAdapter {
    /**
     * The Activity is held weakly so the adapter does not keep it alive; the constructor casts the
     * context, so it must be an Activity.
     */
    WeakReference<Activity> weak;
    List<?> list;
    private OnitemClickListener listener;
    private List<View> views = new ArrayList<View>();
    /**
     * Counts the getItemPosition calls that must still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public AuctionMainAdapter(Context context) {
        weak = new WeakReference<Activity>((Activity) context);
    }


    @Override
    public void notifyDataSetChanged() {
        // The count is taken before super runs, because super makes the pager query
        // getItemPosition for its pages.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Force the pager to rebuild every page after a data change
        if (mChildCount > 0) {
            // With 3 items, the first 3 queries return POSITION_NONE, and later ones fall back to
            // the default answer.
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A list that was never set gives zero pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so identity is enough to
        // match them.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  final int position) {
        LogUtil.d("HomeAdadapter", "", "instantiateItem = " + position);
        Activity activity = weak.get();
        ImageView iv_banner = (ImageView) View.inflate(activity,
                R.layout.iv_banner, null);
        int screenWidth = Util.getScreenWidth(activity);
        int mPromotionWidth = screenWidth;
        // Height follows width at 250/375; a 1080 px screen gives 1080 / 375 * 250 = 720 px.
        int height = (int) (mPromotionWidth / 375f * 250f);
        iv_banner.setLayoutParams(new ViewGroup.LayoutParams(mPromotionWidth, height));
        String imgUrl = "";
        if (!StringUtil.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl,
                    iv_banner, ZNJApplication.getInstance().newsOptions);
        }
        ((ViewPager) container).addView(iv_banner);
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The position is captured when the page is built, so each page always reports its
                // own index.
                listener.onItemClickListener(position);
            }
        });

        // Views are appended in creation order. destroyItem takes a page out of this list, and
        // only tears it down when it is found here.
        views.add(iv_banner);
        return iv_banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // remove returns false for an object not tracked here, so a second destroy of the same
        // page does nothing.
        if (views.remove(object)) {
            ImageView iv = (ImageView) object;
            Drawable drawable = iv.getDrawable();
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            } else {
                // A drawable that is not a bitmap is drawn into a new ARGB_4444 bitmap of its
                // intrinsic size.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // After recycling, the bitmap's pixels can no longer be drawn, so the view is
                // taken out of the pager straight after.
                bitmap.recycle();
                System.gc();
            }
            ((ViewPager) container).removeView((View) object);
        }
    }


    public void setList(List<?> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    public interface OnitemClickListener {
        void onItemClickListener(int position);
    }
}
