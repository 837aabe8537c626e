package com.ld.sdk.account.api;

/**
 * 初始化结果回调：0 成功，1 失败
 */
public interface InitCallBack {
    /**
     * The code alone tells success from failure; desc is text only.
     */
    void callback(int code, String desc);
}
