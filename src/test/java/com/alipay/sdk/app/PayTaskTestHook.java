package com.alipay.sdk.app;

/**
 * 只给测试用: 让支付宝替身 PayTask 答某个结果码 (如 "9000" 已支付); null 恢复为未支付.
 */
public final class PayTaskTestHook {

    private PayTaskTestHook() {
    }

    public static void answer(String resultStatus) {
        PayTask.testResultStatus = resultStatus;
    }
}
