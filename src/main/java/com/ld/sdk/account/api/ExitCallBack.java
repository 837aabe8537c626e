/*
 * Exit completion callback carrying an int code and a description.
 */
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int code, String desc);
}
