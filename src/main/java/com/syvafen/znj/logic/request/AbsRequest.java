package com.syvafen.znj.logic.request;

import com.syvafen.znj.service.http.IHttpCallback;

/**
 * Http请求工具类基类
 */
public abstract class AbsRequest implements IHttpCallback {
}
