/*
 * Static helpers that send form requests through FormReqeuest or FormExtRequest. Each helper first
 * resolves relative paths against a fixed base address, then describes the expected response type
 * as a hand-built ParameterizedType, such as Callback<Foo>, Callback<List<Foo>> or the MapCallback
 * equivalents. The numeric argument is 0 in the post and sendRequest helpers and 1 in the get
 * helpers, and each helper sends the request immediately.
 */
package com.syvafen.znj.util;

import com.syvafen.znj.logic.request.FormExtRequest;
import com.syvafen.znj.logic.request.FormReqeuest;
import com.syvafen.znj.service.delivery.Callback;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.delivery.MapCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 封装网络请求
 */
public class ZNJClient {

    /**
     * 发送请求
     *
     * @param url
     * @param map
     * @param callback
     */
    public static void sendRequest(String url,
                                   Map<String, Object> map,
                                   JsonCallback callback) {
        String _url = getHttpUrl(url);
        // No response type is given here, unlike the class-taking overloads.
        new FormReqeuest<>(_url, 0, map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param callback
     */
    public static void sendRequest(String url,
                                   JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormReqeuest<>(_url, 0, null, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param map
     * @param clazz
     * @param callback
     */
    public static void post(String url,
                            Map<String, Object> map,
                            Class clazz,
                            JsonCallback callback) {
        String _url = getHttpUrl(url);
        // The response type is Callback<List<clazz>>, so the reply is described as a list of
        // clazz.
        new FormReqeuest(_url, 0, type(Callback.class, typelist(clazz)), map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param clazz
     * @param callback
     */
    public static void post(String url,
                            Class clazz,
                            JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormReqeuest(_url, 0, type(Callback.class, typelist(clazz)), null, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param map
     * @param clazz
     * @param callback
     */
    public static void sendHttpRequest(String url,
                                       Map<String, Object> map,
                                       Class clazz,
                                       JsonCallback callback) {
        String _url = getHttpUrl(url);
        // The response type is Callback<clazz>, a single object rather than a list.
        new FormReqeuest(_url, 0, type(Callback.class, clazz), map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param clazz
     * @param callback
     */
    public static void sendHttpRequest(String url,
                                       Class clazz,
                                       JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormReqeuest(_url, 0, type(Callback.class, clazz), null, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param type
     * @param callback
     */
    public static void get(String url,
                           Type type,
                           JsonCallback callback) {
        // The only helper that uses the url exactly as passed, with no base prefix, and takes a
        // ready-made Type.
        new FormReqeuest(url, 1, type, null, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param clazz
     * @param callback
     */
    public static void sendHttpGetRequest(String url,
                                          Class clazz,
                                          JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormReqeuest(_url, 1, type(Callback.class, clazz), null, callback).sendHttpRequest();
    }

    /**
     * 根据调接口地址是否是http和https区分接口
     *
     * @param url
     * @param map
     * @param clazz
     * @param callback
     */
    public static void sendHttpGetRequest(String url,
                                          Map<String, Object> map,
                                          Class clazz, JsonCallback callback) {
        String _url;
        if (!url.startsWith("https") && !url.startsWith("http")) {
            _url = getHttpUrl(url);
        } else {
            _url = url;
        }
        new FormReqeuest(_url, 1, type(Callback.class, clazz), map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param map
     * @param clazz
     * @param callback
     */
    public static void postExt(String url,
                               Map<String, Object> map,
                               Class clazz,
                               JsonCallback callback) {
        String _url = getHttpUrl(url);
        // The Ext helpers use FormExtRequest with MapCallback in place of Callback; the list and
        // single-object forms mirror post and sendHttpRequest.
        new FormExtRequest(_url, 0, type(MapCallback.class, typelist(clazz)), map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param clazz
     * @param callback
     */
    public static void postExt(String url,
                               Class clazz,
                               JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormExtRequest(_url, 0, type(MapCallback.class, typelist(clazz)), null, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param map
     * @param clazz
     * @param callback
     */
    public static void sendHttpRequestExt(String url,
                                          Map<String, Object> map,
                                          Class clazz,
                                          JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormExtRequest(_url, 0, type(MapCallback.class, clazz), map, callback).sendHttpRequest();
    }

    /**
     * 发送请求
     *
     * @param url
     * @param clazz
     * @param callback
     */
    public static void sendHttpRequestExt(String url,
                                          Class clazz,
                                          JsonCallback callback) {
        String _url = getHttpUrl(url);
        new FormExtRequest(_url, 0, type(MapCallback.class, clazz), null, callback).sendHttpRequest();
    }

    private static String getHttpUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            StringBuilder sbStr = new StringBuilder();
            sbStr.append("https://app-server.example/siteapp/").append(url);
            url = sbStr.toString();
        }
        return url;
    }

    /**
     * Builds a runtime description of raw<args> with no owner type. For example,
     * type(Callback.class, Foo.class) describes Callback<Foo>, and the request classes receive it
     * as the response type.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Describes List<args>; nested as type(Callback.class, typelist(Foo.class)), it yields
     * Callback<List<Foo>>.
     */
    static ParameterizedType typelist(final Type... args) {
        return new ParameterizedType() {
            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }

            public Type getRawType() {
                return List.class;
            }
        };
    }
}
