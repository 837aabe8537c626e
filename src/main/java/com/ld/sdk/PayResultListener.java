/*
 * Receives the payment result of one startCharge call and keeps every argument of that call so the
 * charge can be repeated. The result goes straight to the game's PayCallback, except code -4,
 * which is held back while an ID-card check runs through PayVerifyListener, and that listener
 * restarts the charge on success.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.charge.listener.PayListener;

class PayResultListener implements PayListener
{
    final Activity activity;
    final String gameId, channel, sunChannel, appSecret, username, uid;
    final LdPayInfo payInfo;
    final PayCallback payCallback;
    final int logId;

    PayResultListener(Activity context, String id, String channelId, String sunChannelId, String secret, String user,
                      String sessionId, LdPayInfo payInfo, PayCallback callback, int logId)
    {
        activity = context;
        gameId = id;
        channel = channelId;
        sunChannel = sunChannelId;
        appSecret = secret;
        username = user;
        uid = sessionId;

        this.payInfo = payInfo;
        payCallback = callback;
        this.logId = logId;
    }

    @Override
    public void callback(int resultCode, String orderId, String amount, String no, String msg)
    {

        if (resultCode == -4)
        {
            LdSdkManger.getInstance().verifyIdCard(activity, false, new PayVerifyListener(this));
        }
        else
        {
            payCallback.callback(resultCode, orderId, amount, no, msg);
        }
        // Only the first line of msg is sent to statistics, e.g. "failed\ndetail" is logged as
        // "failed"; code 0 logs no error and starts the VIP upgrade check.
        int index = msg.indexOf("\n");
        if (index != -1) msg = msg.substring(0, index);
        StatManager.getInstance().finishRequest(activity, logId, resultCode == 0 ? null : msg);
        SdkApiImpl.checkVipInfo(resultCode == 0, activity);
    }
}
