package com.syvafen.znj.service.delivery;

/**
 * desc: 数据放在 map 字段中的接口返回结构 {"error":200,"msg":"...","map":...}. <br>
 *
 * @param <T> map 的类型
 */
public class MapCallback<T> {

    /** 返回码，200为成功 */
    private int error;

    /** 返回信息 */
    private String msg;

    /** 返回数据 */
    private T map;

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

    public T getMap() {
        return map;
    }

    public void setMap(T map) {
        this.map = map;
    }
}
