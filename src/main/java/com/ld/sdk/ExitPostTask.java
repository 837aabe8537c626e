/*
 * Runnable that carries an activity and exit callback onto AccountManager's handler, so
 * showExitView builds the exit dialog on that handler's thread rather than the caller's.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ExitCallBack;

class ExitPostTask implements Runnable
{
    final Activity activity;
    final ExitCallBack exitCallback;
    final SdkApiImpl sdkApi;

    ExitPostTask(SdkApiImpl sdkApi, Activity activity, ExitCallBack exitCallback)
    {
        this.sdkApi = sdkApi;
        this.activity = activity;
        this.exitCallback = exitCallback;
    }

    @Override
    public void run()
    {
        sdkApi.showExitDialog(activity, exitCallback);
    }
}
