/*
 * Receives the account init result, turns it into the game's InitCallBack code and closes the
 * statistics request that init opened. Code 1000 maps to 0 and any other code to 1, with the
 * message passed through.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.analytics.StatManager;

class InitRequestListener implements RequestListener
{
    final SdkApiImpl sdkApi;
    final InitCallBack initCallBack;
    final Activity activity;
    final int logId;

    InitRequestListener(SdkApiImpl sdkApi, InitCallBack initCallBack, Activity context, int logId)
    {
        this.sdkApi = sdkApi;
        this.initCallBack = initCallBack;
        activity = context;
        this.logId = logId;
    }

    @Override
    public void callback(int resultCode, String msg)
    {
        if (resultCode == 1000)
        {
            initCallBack.callback(0, msg);
        }
        else
        {
            initCallBack.callback(1, msg);
        }
        // On every reply, whatever its code, statistics are switched on or off for the game ID by
        // AccountManager's stat-disabled flag, and the request is then closed with no error text
        // on 1000, else with msg.
        StatManager.getInstance().enable(activity, AccountApiImpl.getInstance()
                .getGameId(), !AccountManager.getInstance().isStatDisabled());
        StatManager.getInstance().finishRequest(activity, logId, resultCode == 1000 ? null : msg);

    }
}
