package com.syvafen.znj.logic.upload;

/**
 * 描述: 文件上传任务 {@link UploadFileTask} 的监听接口<br>
 */
public interface IHttpListener {

    /**
     * 开始上传
     */
    void taskStartCallback();

    /**
     * 上传进度
     *
     * @param getLength   已上传的长度
     * @param totalLength 总长度
     */
    void onProgressChanged(long getLength, long totalLength);

    /**
     * 上传成功
     *
     * @param result 服务器返回的内容
     */
    void taskSuccessCallback(String result);

    /**
     * 上传被取消
     */
    void canceledCallback();

    /**
     * 上传出错
     *
     * @param responseCode 响应码
     * @param exception    异常内容
     */
    void onError(int responseCode, String exception);
}
