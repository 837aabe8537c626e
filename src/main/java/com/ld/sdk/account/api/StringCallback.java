/*
 * Single-method callback that receives raw response text as a String.
 */
package com.ld.sdk.account.api;

/**
 * 原始返回内容回调，失败时为 null
 */
public interface StringCallback {
    void onFinish(String data);
}
