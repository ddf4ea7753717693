package com.galnefen.media;

/**
 * SEI广告数据集合（onExtraData2 回调）.
 */
public class ADDatas {
    /** 广告区域个数 */
    public int count;
    /** 各广告区域 */
    public ADData[] datas;

}
