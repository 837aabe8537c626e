/*
 * Handles the reply to a find-password verification code request. The progress dialog is dismissed
 * first. Code 1000 shows msg and starts the countdown on the owner's get-code button; any other
 * code only shows msg as a toast.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

class FindPasswordCodeCallback implements RequestListener {
    final ForgetPasswordView owner;
    final Dialog dialog;
    final Activity activity;

    FindPasswordCodeCallback(ForgetPasswordView owner, Dialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void callback(int code, String msg) {
        dialog.dismiss();
        if (code == 1000) {
            VerifyCodeHelper.showToastAndStartCountdown(activity, msg, owner.getCodeButton);
        } else {
            VerifyCodeHelper.showToast(activity, msg);
        }
    }
}
