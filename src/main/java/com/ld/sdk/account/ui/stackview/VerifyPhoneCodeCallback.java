/*
 * Handles the reply to VerifyPhoneView's code request. The progress dialog is dismissed on any
 * result. 1000 shows a toast and starts the countdown on the get-code control; any other code only
 * toasts the message.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyPhoneCodeCallback implements RequestListener {
    final VerifyPhoneView owner;
    final Dialog dialog;

    VerifyPhoneCodeCallback(VerifyPhoneView verifyView, Dialog dialog) {
        owner = verifyView;
        this.dialog = dialog;
    }

    @Override
    public void callback(int resultCode, String msg) {
        dialog.dismiss();
        if (resultCode == 1000) {
            VerifyCodeHelper.showToastAndStartCountdown(owner.activity, msg, owner.getCodeView);
        } else {
            LdToastUitl.ToastMessage(owner.activity, msg);
        }
    }
}
