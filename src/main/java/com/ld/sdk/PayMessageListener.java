/*
 * Reports the stored message to the game's pay callback as a failure with code 1 and three empty
 * middle arguments. With a null callback, the click does nothing.
 */
package com.ld.sdk;

import android.view.View;

import com.ld.sdk.account.api.PayCallback;

/**
 * 支付前的错误提示框确认后，以失败(1)回调游戏
 */
class PayMessageListener implements View.OnClickListener
{
    final PayCallback payCallback;
    final String msg;

    PayMessageListener(PayCallback payCallback, String msg)
    {
        this.payCallback = payCallback;
        this.msg = msg;
    }

    @Override
    public void onClick(View v)
    {
        if (payCallback != null)
        {
            payCallback.callback(1, "", "", "", msg);
        }
    }
}
