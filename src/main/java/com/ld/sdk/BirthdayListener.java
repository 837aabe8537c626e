/*
 * Handles the birthday step of SdkApiImpl's start-up chain: a nonzero status opens a
 * BirthdayDialog on the current activity, and status 0 moves on to the next pending step.
 */
package com.ld.sdk;

import com.ld.sdk.account.listener.BirthdayCardListener;
import com.ld.sdk.account.ui.dialog.BirthdayDialog;

class BirthdayListener implements BirthdayCardListener
{
    final SdkApiImpl sdkApi;

    BirthdayListener(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void callback(String date, int stat)
    {
        if (stat != 0)
        {
            new BirthdayDialog(sdkApi.currentActivity, stat, sdkApi.dialogCallback);
        }
        else
        {
            sdkApi.runInitSteps();
        }
    }

}
