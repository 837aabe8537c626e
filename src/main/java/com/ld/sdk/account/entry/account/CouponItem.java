/*
 * Coupon fields stored as strings, including amount and deadline, plus an int status.
 */
package com.ld.sdk.account.entry.account;

/**
 * 优惠券
 */
public class CouponItem {
    public String id;
    public String name;
    public String amount;
    public String condition;
    public String deadline;
    public String desc;
    public int status;
}
