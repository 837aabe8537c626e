/*
 * Handles the reply to a password reset. After dismissing the dialog, a result accepted by
 * checkResultCode clicks the owner's hidden view, which delivers its tag (40 or 11, set by
 * ForgetPasswordView.configure) to the shared listener. A welcome origin also finishes the
 * activity with code and msg whatever the result, and msg is shown as an activity toast at the end
 * in all cases.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.LoginActivity;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;

class FindPasswordResultCallback implements RequestListener {
    final ForgetPasswordView owner;
    final Dialog dialog;
    final Activity activity;

    FindPasswordResultCallback(ForgetPasswordView owner, Dialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void callback(int code, String msg) {
        dialog.dismiss();
        if (VerifyCodeHelper.checkResultCode(activity, code, msg) && owner.hiddenClickView != null) {
            owner.hiddenClickView.performClick();
        }
        if (owner.fromWelcome) {
            LoginActivity.finishWithResult(activity, code, msg);
        }
        VerifyCodeHelper.showActivityToast(activity, msg);
    }
}
