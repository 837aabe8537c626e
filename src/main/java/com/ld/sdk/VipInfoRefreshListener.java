/*
 * Ends the VIP step of SdkApiImpl's start-up chain: vipChecked is set on any reply, then an
 * upgrade dialog opens if vipup has entries and the activity is alive, and otherwise the next step
 * runs.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.ui.dialog.VipUpgradeDialog;

class VipInfoRefreshListener implements VipInfoListener
{
    final SdkApiImpl sdkApi;

    VipInfoRefreshListener(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void callback(VipInfo info)
    {
        sdkApi.vipChecked = true;
        if (info != null && info.vipup != null && info.vipup.size() > 0
                && sdkApi.isActivityAlive())
        {
            new VipUpgradeDialog(sdkApi.currentActivity, info, sdkApi.dialogCallback);
        }
        else sdkApi.runInitSteps();
    }

}
