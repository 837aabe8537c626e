/*
 * Runnable that SdkApiImpl posts with a delay to fetch notify coupons when it runs.
 */
package com.ld.sdk;

class CouponCheckTask implements Runnable
{
    final SdkApiImpl sdkApi;

    CouponCheckTask(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void run()
    {
        sdkApi.loadCoupons();
    }
}
