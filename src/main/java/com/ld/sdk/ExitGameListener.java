/*
 * Logout handler for the exit dialog: choosing to leave answers the game's exit callback with code
 * 0, the same code showExitView uses off the main thread.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.ui.dialog.LogoutCallback;

class ExitGameListener implements LogoutCallback
{
    final ExitCallBack exitCallback;
    final SdkApiImpl sdkApi;

    ExitGameListener(SdkApiImpl sdkApi, ExitCallBack exitCallback)
    {
        this.sdkApi = sdkApi;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onLogout()
    {
        exitCallback.onFinish(0, "退出游戏");
    }
}
