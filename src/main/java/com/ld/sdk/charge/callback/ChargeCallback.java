package com.ld.sdk.charge.callback;

import com.ld.sdk.charge.entry.ChargeInfo;

/**
 * Events of the pay window: pay pressed, an item (106 = coupon list) clicked, coupon chosen (null = none).
 */
public interface ChargeCallback {
    void onPayClick(int payType, boolean ldbitChecked);

    /**
     * PayApiImpl acts only on 106, which opens the coupon list.
     */
    void onItemClick(int itemId);

    void onCouponsChange(ChargeInfo.Coupons coupon);
}
