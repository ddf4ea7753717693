/*
 * Lays out home-page categories as ViewPager pages of up to 12 items each. Each page is a
 * GridLayout that addItems fills from a slice of the shared list. Every cell is tagged with its
 * absolute list index, which onClick passes to the registered listener. The views list mirrors the
 * attached pages: instantiateItem adds to it and destroyItem removes from it. Cell sizes come from
 * GlobalVariable.screenWidth, which must be set before pages are built.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类的adapter，每页显示12个分类
 */
public class HomeCategoryAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 首页分类
     */
    private List<AdItem> list;
    /**
     * 保存已创建的页面视图，销毁页面时从中取出
     */
    private List<View> views = new ArrayList<View>();

    private OnitemClickListener listener;

    /**
     * 设置构造函数
     *
     * @param context
     */
    public HomeCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 这个函数是用来获取viewpage显示的条数
     */
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            // Page count is the item count divided by 12, rounded up: 24 items give 2 pages, 25
            // give 3, and an empty list gives 0.
            if (list.size() % 12 == 0)
                return list.size() / 12;
            else
                return list.size() / 12 + 1;
        }
    }

    /**
     * 这个函数是用来判定instantiateItem函数返回是不是我们需要的对象
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 这个函数是用来移除viewpage当前的页
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        views.remove(object);
    }

    /**
     * 这个函数是用来添加viewpage的视图的
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.home_cate_gridlayout, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GridLayout gridLayout = (GridLayout) v.findViewById(R.id.gl_home_cate);

        // The grid is filled before the page is attached, so the pager receives it complete.
        addItems(gridLayout, position);
        ((ViewPager) container).addView(v);
        views.add(v);
        return v;
    }

    private void addItems(android.widget.GridLayout gridLayout, int position) {
        AdItem info;
        View item;
        TextView vCateName;
        ImageView vCateImage;
        int size = 12;
        // Page p covers indices 12p to 12p+11 and stops at the end of the list; with 25 items,
        // page 2 holds only index 24.
        for (int i = position * size; i < (position + 1) * size; i++) {
            LogUtil.d("HomeCateAdapter", "addItems", "position = " + String.valueOf(i));
            if (i < list.size()) {
                info = list.get(i);
                item = LayoutInflater.from(context).inflate(
                        R.layout.home_cate_gridlayout_item, null);
                // Cells are square at a quarter of the screen width, with icons at an eighth, so
                // four cells fit across. For example, a 1080-pixel screen gives 270-pixel cells
                // and 135-pixel icons.
                GridLayout.LayoutParams gLayoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(GlobalVariable.screenWidth / 4,
                        GlobalVariable.screenWidth / 4));
                item.setLayoutParams(gLayoutParams);

                vCateName = (TextView) item.findViewById(R.id.tv_item);

                vCateImage = (ImageView) item.findViewById(R.id.im_item);

                vCateImage.setLayoutParams(new LinearLayout.LayoutParams(GlobalVariable.screenWidth / 8,
                        GlobalVariable.screenWidth / 8));

                // The tag stores the absolute list index rather than the position within the page,
                // so onClick needs no page arithmetic.
                item.setTag(i);
                vCateName.setText(info.getCatname());

                if (!StringUtil.isEmpty(info.getCatimg())) {
                    ImageLoader.getInstance().displayImage(info.getCatimg(), vCateImage, ZNJApplication.getInstance().categoryOptions);
                }
                item.setOnClickListener(this);
                gridLayout.addView(item);
            } else {
                break;
            }
        }

    }

    /**
     * 设置条目的监听
     * Sets the on item click listener.
     *
     * @param listener the new on item click listener
     */
    public void setOnItemClickListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // listener is not checked for null, so setOnItemClickListener must be called before any
        // cell can be tapped.
        listener.onItemClickListener((Integer) v.getTag());
    }

    public interface OnitemClickListener {
        void onItemClickListener(int position);
    }


    /**
     * 设置分类的list
     * Sets the list.
     *
     * @param mHomeCates the new list
     */
    public void setList(List<AdItem> mHomeCates) {
        // Stores the list without notifying; changes reach the pager only after
        // notifyDataSetChanged.
        this.list = mHomeCates;
    }
}
