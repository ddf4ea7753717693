package com.galnefen.media;

/**
 * Plain field holder. The short fields limit positions and sizes to -32768..32767.
 */
public class ADData {
    /** 显示图层 */
    public int  layer;
    /** 显示位置 */
    public short  left;
    /** 显示位置 */
    public short  top;
    /** 显示区域宽度 */
    public short  width;
    /** 显示区域高度 */
    public short  height;
    /** 显示原始位置 */
    public short  originLeft;
    /** 显示原始位置 */
    public short  originTop;
    /** 显示原始宽度 */
    public short  originWidth;
    /** 显示原始高度 */
    public short  originHeight;
    /** 广告个数 */
    public int  adCount;
    /** 广告ID列表 */
    public int[] ids;

}
