package com.ld.sdk.charge.listener;

/**
 * Result of one payment: 0 success, 1 fail, 2 cancel, -4 needs ID verification; msg is never null.
 */
public interface PayListener {
    /**
     * no is the server's bill or transaction number, "" when unknown.
     */
    void callback(int resultCode, String orderId, String amount, String no, String msg);
}
