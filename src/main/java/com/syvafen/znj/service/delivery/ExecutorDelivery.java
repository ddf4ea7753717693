/*
 * Hands request results to a FormReqeuest on whatever thread its executor runs, which by default
 * is the thread of a given Handler. postResponse and postError each wrap the request and a
 * Response in a runnable and submit it. The runnable then calls deliverResponse or deliverError,
 * depending on isSuccess.
 */
package com.syvafen.znj.service.delivery;

import android.os.Handler;

import com.syvafen.znj.logic.request.FormReqeuest;
import com.syvafen.znj.logic.request.Request;

import java.util.concurrent.Executor;

/**
 * desc: 把请求结果转到主线程，再交给请求的 {@link JsonCallback}. <br>
 */
public class ExecutorDelivery {

    /** 在主线程中执行 */
    private final Executor mResponsePoster;

    /**
     * @param handler 主线程的Handler
     */
    public ExecutorDelivery(final Handler handler) {
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each command is posted to the Handler's queue, so delivery happens later on that
                // Handler's thread rather than inside the caller.
                handler.post(command);
            }
        };
    }

    public ExecutorDelivery(Executor executor) {
        mResponsePoster = executor;
    }

    /**
     * 发送成功结果
     */
    public void postResponse(Request request, Response<?> response) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, response));
    }

    /**
     * 发送失败结果
     *
     * @param error 错误码
     * @param msg   错误信息
     */
    public void postError(Request request, int error, String msg) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, Response.error(error, msg)));
    }

    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response<?> mResponse;

        ResponseDeliveryRunnable(Request request, Response<?> response) {
            mRequest = request;
            mResponse = response;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void run() {
            // Requests that are not FormReqeuest instances are dropped with no delivery and no
            // error.
            if (!(mRequest instanceof FormReqeuest)) {
                return;
            }
            FormReqeuest request = (FormReqeuest) mRequest;
            if (mResponse.isSuccess()) {
                // The raw FormReqeuest type lets the wildcard result be passed without a typed
                // check, which is why the rawtypes and unchecked warnings are suppressed.
                request.deliverResponse(mResponse.result);
            } else {
                request.deliverError(mResponse.error, mResponse.msg);
            }
        }
    }
}
