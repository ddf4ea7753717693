package com.syvafen.znj.logic.request;

/**
 * 另一个请求(如自动重新登录)完成后的回调接口
 */
public interface OnAnotherRequestBack {

    /**
     * @param msg 另一个请求的结果(重新登录时为返回码字符串，如"200")
     */
    void OnAnotherRequestBack(Object msg);
}
