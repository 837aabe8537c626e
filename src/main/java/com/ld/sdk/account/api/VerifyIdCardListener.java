package com.ld.sdk.account.api;

/**
 * 实名认证回调：1 通过，2 审核中，其它 未通过
 */
public interface VerifyIdCardListener {
    /**
     * A result of 4 from VerifyCardIdResultInfo falls under "not passed" here.
     */
    void callback(int code, String birthday, boolean isAdult);
}
