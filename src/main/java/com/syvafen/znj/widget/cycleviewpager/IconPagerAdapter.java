package com.syvafen.znj.widget.cycleviewpager;

/**
 * Lets an indicator ask how many icons to draw and which drawable resource to show for each page.
 */
public interface IconPagerAdapter {
    /**
     * 获取图标个数
     * @return
     */
    int getIndicatorCount();

    /**
     * 根据索引获取icon资源
     * @param index 当前ViewPager的页码
     * @return
     */
    int getIconResId(int index);
}
