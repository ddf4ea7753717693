package com.syvafen.znj.service.delivery;

/**
 * desc: 接口请求结果回调(在主线程中调用). <br>
 * 成功时回调 {@link #onSuccess(Object)}，失败时回调 {@link #onError(int, String)}，
 * 两种情况最后都会回调 {@link #onFinish()}。
 *
 * @param <T> 解析后的数据类型
 */
public abstract class JsonCallback<T> {

    /**
     * 请求成功，由请求类通过 {@link ExecutorDelivery} 调用
     *
     * @param response 解析后的数据
     */
    public void onResponse(T response) {
        try {
            onSuccess(response);
        } finally {
            onFinish();
        }
    }

    /**
     * 请求失败，由请求类通过 {@link ExecutorDelivery} 调用
     *
     * @param error 错误码(服务器返回的error，网络错误500，超时2000，数据格式错误-1)
     * @param msg   错误信息
     */
    public void onErrorResponse(int error, String msg) {
        try {
            onError(error, msg);
        } finally {
            onFinish();
        }
    }

    /**
     * 成功
     */
    protected void onSuccess(T result) {
    }

    /**
     * 失败
     */
    protected void onError(int code, String errorMsg) {
    }

    /**
     * 请求结束(成功或失败之后都会调用)
     */
    protected void onFinish() {
    }
}
