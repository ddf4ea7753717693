/*
 * Base horizontal strip for detail screens. It inflates a slider layout and lets a subclass fill
 * the inner LinearLayout item by item through setItem. It reports drag state through the static
 * UninterceptableViewPager.isMove flag. A move sets the flag false and an up or cancel sets it
 * true, from both a touch listener and onTouchEvent. The item listener sets it false on any touch
 * of an item.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;

public abstract class BaseDetailHorizontalScrollView extends HorizontalScrollView {
    protected Context context;
    protected ViewPager pager;
    protected VerticalScrollView verticalScrollView;
    public void setPager(ViewPager vp) {
        pager=vp;
    }
    public void setVerticalScrollView(VerticalScrollView sv) {
        verticalScrollView=sv;
    }
    public BaseDetailHorizontalScrollView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }
    public BaseDetailHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }
    protected LayoutInflater mInflater;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same flag updates as the listener in initViews. The flag is static, so every view that
        // writes it shares it.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            UninterceptableViewPager.isMove=false;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            UninterceptableViewPager.isMove=true;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
    protected LinearLayout layoutMain;
    /**
     * Runs from both constructors, so an override executes before the subclass's own field
     * initializers.
     */
    protected void initViews() {
        mInflater=LayoutInflater.from(context);
        inflate(context, R.layout.app_screen_shot_slider_layout, this);
        layoutMain=(LinearLayout)findViewById(R.id.m06_layout_slider);
        // Returning false leaves the event unconsumed, so it still reaches onTouchEvent and the
        // scrolling code.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    UninterceptableViewPager.isMove=false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    UninterceptableViewPager.isMove=true;
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }
    /**
     * 设置scrollview里主要线性容器属性
     * 
     */
    protected void setLayoutMain(int length, int count) {
        
        FrameLayout.LayoutParams params;
        // HorizontalScrollView is a FrameLayout, so the inflated child carries FrameLayout
        // parameters.
        params=(FrameLayout.LayoutParams)layoutMain.getLayoutParams();
        int width=(length * count);
        // Content narrower than the screen is widened to the screen, and scrollSpace then goes
        // negative. For example, length 200 and count 3 on a 720 px screen give width 600, a
        // layout width of 720 and scrollSpace -120.
        params.width=width < GlobalVariable.screenWidth ? 
                GlobalVariable.screenWidth : width;
        scrollSpace=width - GlobalVariable.screenWidth;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutMain.setLayoutParams(params);
        // 向容器中增加view
        for(int i = 0; i < count; i ++) {
            setItem(i);
        }
        // Returns to the left edge after the items are rebuilt.
        smoothScrollTo(0, 0);
    }
    /**
     * 向线性容器中设置第 itemIndex 项
     * 
     */
    protected abstract void setItem(int itemIndex);

    protected int scrollSpace;
    protected OnTouchListener itemOnTouchListener=new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fires on every action, including up, and returns false so the item still handles the
            // touch.
            UninterceptableViewPager.isMove=false;
            return false;
        }
    };
}
