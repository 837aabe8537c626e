package com.ld.sdk.account.api;

public interface GiftConfirmCallback {
    void callback(boolean success, int code, String s1, String s2);
}
