/*
 * Receives one CouponResultInfo holding the coupon list and total.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.CouponResultInfo;

public interface CouponCallback {
    void callback(CouponResultInfo info);
}
