/*
 * Reports a gift claim result; GiftBagAccountView treats code 200 as success and then reads
 * packageCode.
 */
package com.ld.sdk.account.listener;

public interface ReceiveGiftCallback {
    void callback(int code, String msg, String packageCode);
}
