/*
 * Reports a verification-code request as a code, a message and the verify code string.
 */
package com.ld.sdk.account.listener;

public interface VerifyCodeCallback {
    void callback(int code, String msg, String verifyCode);
}
