package com.syvafen.znj.service.http;

/**
 * Http请求结果回调接口
 * <p>
 * {@link ConnectionTask} 在工作线程中回调这些方法，实现类自己负责把结果转到主线程。
 */
public interface IHttpCallback {

    /**
     * 服务器返回了响应数据(HTTP 200)
     *
     * @param response 响应内容
     */
    void onResponse(String response);

    /**
     * 连接或读取超时
     *
     * @param type  错误类型
     * @param reson 原因
     */
    void onTimeOut(int type, String reson);

    /**
     * 网络连接错误(无网络、找不到主机、连接被拒、HTTP状态码不是200)
     *
     * @param type  错误类型
     * @param reson 原因
     */
    void onConnError(int type, String reson);

    /**
     * 其它错误(地址不合法等)
     *
     * @param type  错误类型
     * @param reson 原因
     */
    void onError(int type, String reson);
}
