/*
 * Generic holder for the common response envelope: an int error code, a message and a typed data
 * value, each with a getter and setter. The type parameter lets this one class describe any
 * payload type.
 */
package com.syvafen.znj.service.delivery;

/**
 * desc: 接口返回的公共结构 {"error":200,"msg":"...","data":...}. <br>
 *
 * @param <T> data 的类型
 */
public class Callback<T> {

    /** 返回码，200为成功 */
    private int error;

    /** 返回信息 */
    private String msg;

    /** 返回数据 */
    private T data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
