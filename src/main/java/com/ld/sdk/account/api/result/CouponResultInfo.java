/*
 * Holds a coupon list together with a total count field.
 */
package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.account.CouponItem;

import java.util.List;

public class CouponResultInfo {
    public int total;
    public List<CouponItem> list;
}
