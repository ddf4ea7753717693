package com.syvafen.znj.service.delivery;

/**
 * desc: 请求结果(成功的数据或错误码和错误信息). <br>
 *
 * @param <T> 数据类型
 */
public class Response<T> {

    /** 成功时的数据 */
    public final T result;

    /** 失败时的错误码 */
    public final int error;

    /** 失败时的错误信息 */
    public final String msg;

    private final boolean success;

    private Response(T result, boolean success, int error, String msg) {
        this.result = result;
        this.success = success;
        this.error = error;
        this.msg = msg;
    }

    /**
     * 成功的结果
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result, true, 200, null);
    }

    /**
     * 失败的结果
     */
    public static <T> Response<T> error(int error, String msg) {
        return new Response<T>(null, false, error, msg);
    }

    public boolean isSuccess() {
        return success;
    }
}
