/*
 * Receives the ID-verification result before payment: code 1 opens the charge flow, code 2 means
 * still under review, and any other code means rejected. Both failure paths show a toast and
 * report code 1 to the pay callback, differing only in message text.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * Handles the ID verification that payment requires before the charge window opens.
 */
class ChargeVerifyListener implements VerifyIdCardListener
{
    final SdkApiImpl sdkApi;
    final Activity activity;
    final Session session;
    final LdPayInfo payInfo;
    final PayCallback payCallback;

    ChargeVerifyListener(SdkApiImpl sdkApi, Activity activity, Session session, LdPayInfo payInfo,
                         PayCallback payCallback)
    {
        this.sdkApi = sdkApi;
        this.activity = activity;
        this.session = session;
        this.payInfo = payInfo;
        this.payCallback = payCallback;
    }

    @Override
    public void callback(int resultCode, String birthday, boolean isAdult)
    {
        if (resultCode == 1)
        {
            // Game, channel and getSunChannelId ids are read from AccountApiImpl at this moment,
            // while the user name and session id come from the session captured at construction.
            SdkApiImpl.startCharge(activity, AccountApiImpl.getInstance().getGameId(),
                    AccountApiImpl.getInstance().getChannelId(), AccountApiImpl.getInstance().getSunChannelId(),
                    sdkApi.appSecret, session.userName, session.sessionId, payInfo, payCallback);
        }
        else if (resultCode == 2)
        {
            //实名验证中
            LdToastUitl.ToastMessage(activity, "实名信息验证中，请稍后再试!");
            // Code 1 here reports failure to the pay callback.
            payCallback.callback(1, "", "", "", "实名信息验证中，请稍后再试!");
        }
        else
        {
            LdToastUitl.ToastMessage(activity, "验证未通过!");
            payCallback.callback(1, "", "", "", "验证未通过!");
        }
    }
}
