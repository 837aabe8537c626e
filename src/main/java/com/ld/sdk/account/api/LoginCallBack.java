/*
 * Login result callback with code, uid, timestamp, sign and description.
 */
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
