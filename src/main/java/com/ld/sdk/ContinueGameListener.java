/*
 * Close handler for the exit dialog: closing it without logging out answers the game's exit
 * callback with code 1 and a fixed continue-game message.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.ui.dialog.CloseCallback;

class ContinueGameListener implements CloseCallback
{
    final ExitCallBack exitCallback;
    final SdkApiImpl sdkApi;

    ContinueGameListener(SdkApiImpl sdkApi, ExitCallBack exitCallback)
    {
        this.sdkApi = sdkApi;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onClose()
    {
        exitCallback.onFinish(1, "继续游戏");
    }
}
