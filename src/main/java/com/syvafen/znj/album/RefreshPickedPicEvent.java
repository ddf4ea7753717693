package com.syvafen.znj.album;

/**
 * 在选择照片成功后发出，用于刷新已选图片列表
 */
public class RefreshPickedPicEvent {

}
