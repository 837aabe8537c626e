/*
 * Completes the lazy init that showLoginView starts when the SDK is not yet initialised. The
 * progress dialog is dismissed first on every reply. Code 1000 goes on to the login activity with
 * the original arguments; any other code fails the game's login callback with code 1 and null
 * account fields.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.listener.RequestListener;

class LoginInitListener implements RequestListener
{
    final Activity activity;
    final boolean showLoginFlag;
    final LoginCallBack loginCallback;
    final Dialog loadingDialog;
    final SdkApiImpl sdkApi;

    LoginInitListener(SdkApiImpl sdkApi, Dialog loadingDialog, Activity activity, boolean
            showLoginFlag, LoginCallBack loginCallback)
    {
        this.sdkApi = sdkApi;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.showLoginFlag = showLoginFlag;
        this.loginCallback = loginCallback;
    }

    @Override
    public void callback(int resultCode, String msg)
    {
        loadingDialog.dismiss();
        if (resultCode == 1000)
        {
            sdkApi.startLoginActivity(activity, showLoginFlag, loginCallback);
        }
        else
        {
            loginCallback.callback(1, null, null, null, "初始化异常, 无法登陆");
        }
    }
}
