/*
 * Marks the coupon check done and may light the floating ball's red dot.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.ui.floatview.FlyingBall;

/**
 * 优惠券步骤(最后一步)：有可用优惠券时悬浮球显示红点
 */
class CouponDisplayListener implements CouponCallback
{
    final SdkApiImpl sdkApi;

    CouponDisplayListener(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void callback(CouponResultInfo info)
    {
        // Set first and unconditionally, so even a null or empty result counts as checked.
        sdkApi.couponChecked = true;
        if (info != null && info.list != null && info.list.size() > 0 && sdkApi.isActivityAlive())
        {
            FlyingBall.getInstance().setHot(true);
        }
    }
}
