package com.ld.sdk.account.api;

/**
 * 支付结果回调：0 成功，1 失败，2 取消
 */
public interface PayCallback {
    /**
     * orderId, amount and billNo are strings; amount is not parsed.
     */
    void callback(int code, String orderId, String amount, String billNo, String desc);
}
