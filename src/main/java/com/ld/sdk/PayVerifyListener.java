package com.ld.sdk;

import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * Handles the ID verification raised by a -4 payment result.
 */
class PayVerifyListener implements VerifyIdCardListener
{
    final PayResultListener payListener;

    PayVerifyListener(PayResultListener pay)
    {
        payListener = pay;
    }

    @Override
    public void callback(int resultCode, String birthday, boolean isAdult)
    {
        // Code 1 retries the full charge with the saved arguments; code 2 means verification is
        // still pending. Any other outcome answers the game's pay callback with failure (1).
        if (resultCode == 1)
        {
            SdkApiImpl.startCharge(payListener.activity, payListener.gameId, payListener.channel,
                    payListener.sunChannel, payListener.appSecret,
                    payListener.username, payListener.uid, payListener.payInfo, payListener.payCallback);
        }
        else if (resultCode == 2)
        {
            //实名验证中
            LdToastUitl.ToastMessage(payListener.activity, "实名信息验证中，请稍后再试!");
            payListener.payCallback.callback(1, "", "", "", "实名信息验证中，请稍后再试!");
        }
        else
        {

            LdToastUitl.ToastMessage(payListener.activity, "验证未通过!");
            payListener.payCallback.callback(1, "", "", "", "验证未通过!");
        }
    }
}
