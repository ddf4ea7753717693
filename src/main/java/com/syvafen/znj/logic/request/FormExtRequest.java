/*
 * Reads a JSON reply envelope with Gson as a MapCallback and takes the payload from its map field.
 * It follows the parent's dispatch on the error code: 200 delivers the payload, 9001 runs
 * redirectRequest, and other codes become errors through mDelivery. When the typed read or the
 * dispatch throws, the reply is read again as a plain Callback only to report its code and
 * message.
 */
package com.syvafen.znj.logic.request;

import com.google.gson.Gson;
import com.syvafen.znj.service.delivery.Callback;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.delivery.MapCallback;
import com.syvafen.znj.service.delivery.Response;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * desc: 表单请求，响应数据取自 map 字段. <br>
 *
 */
public class FormExtRequest<T> extends FormReqeuest {

    /**
     * type is the Gson type of the whole reply envelope. The second constructor leaves it null,
     * and then only the status is used.
     */
    public FormExtRequest(String httpUrl, int httpMethod, Type type, Map bodyMap, JsonCallback jsonListener) {
        super(httpUrl, httpMethod, type, bodyMap, jsonListener);
    }

    public FormExtRequest(String httpUrl, int httpMethod, Map bodyMap, JsonCallback jsonListener) {
        super(httpUrl, httpMethod, bodyMap, jsonListener);
    }

    @Override
    protected void parseJsonResponse(String result) {
        Gson gson = new Gson();
        try {
            try {
                MapCallback<T> callback;
                if (type == null) {
                    callback = gson.fromJson(result, MapCallback.class);
                } else {
                    callback = gson.fromJson(result, type);

                }
                switch (callback.getError()) {
                    case SUCCESS:
                        if (type == null) {
                            // With no type the caller gets the string "success" and no payload.
                            mDelivery.postResponse(this, Response.success("success"));
                        } else {
                            T bean = callback.getMap();
                            if (bean != null) {
                                Response<T> response = Response.success(bean);
                                mDelivery.postResponse(this, response);
                            } else {
                                // A 200 reply with an empty map is reported as an error that
                                // carries code 200.
                                mDelivery.postError(this, callback.getError(), callback.getMsg());
                            }
                        }
                        break;
                    case SESSION_TIMEOUT://账号重登录
                        redirectRequest(result);
                        break;
                    default:
                        mDelivery.postError(this, callback.getError(), callback.getMsg());
                        break;
                }
            } catch (Exception e) {
                // In this fallback a 9001 code is posted as an error like any other code;
                // redirectRequest is not called.
                Callback<T> callback = gson.fromJson(result, Callback.class);
                mDelivery.postError(this, callback.getError(), callback.getMsg());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when even the plain read fails; the error is -1 with an empty message.
            mDelivery.postError(this, -1, "");//服务返回的数据格式错误
        }
    }

}
