/*
 * Shows the tips dialog, then logs out through the account API with code 88. It hides the floating
 * view only if the current activity is still alive.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

/**
 * 游玩时间用完：提示后退出登录，与被踢下线相同
 */
class SessionExpiryTask implements Runnable
{
    final SdkApiImpl sdkApi;

    SessionExpiryTask(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void run()
    {
        sdkApi.showTipsDialog();
        AccountApiImpl.getInstance().logoutPage(88);
        if (sdkApi.isActivityAlive())
        {
            LdSdkManger.getInstance().hideFlowView(sdkApi.currentActivity);
        }
    }
}
