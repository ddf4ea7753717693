/*
 * Plain holder for one menu button's look. Ints left unset stay 0, which SwipeMenuListView treats
 * as absent.
 */
package com.syvafen.znj.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度（像素）、文字或图标
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    /**
     * In pixels. A row's menu width is the sum of its button widths, and a total of 0 disables
     * swiping.
     */
    private int width;
    private String title;
    /**
     * 0 keeps the TextView's default size.
     */
    private int titleSize;
    /**
     * 0 keeps the default text color.
     */
    private int titleColor;
    /**
     * Drawable resource id; 0 means no icon.
     */
    private int icon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** 文字大小，单位 sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
