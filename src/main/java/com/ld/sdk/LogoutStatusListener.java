/*
 * status ignores the dialog's result flag and always resumes the step sequence by calling
 * runInitSteps on the shared SdkApiImpl.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.dialog.ConfirmCallback;

/**
 * 登录后提示框(生日、VIP 升级)关闭后继续下一步
 */
class LogoutStatusListener implements ConfirmCallback
{
    final SdkApiImpl sdkApi;

    LogoutStatusListener(SdkApiImpl sdkApi)
    {
        this.sdkApi = sdkApi;
    }

    @Override
    public void status(boolean ok)
    {
        sdkApi.runInitSteps();
    }
}
