/*
 * Handles the reply to a login-code request. The progress dialog is always closed first. On 1000,
 * focus moves to the code field and the resend countdown starts; any other code only toasts the
 * message.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Dialog;

import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class GetCodeCallback implements RequestListener {
    final PhoneLoginView owner;
    final Dialog dialog;

    GetCodeCallback(PhoneLoginView loginView, Dialog dialog) {
        owner = loginView;
        this.dialog = dialog;
    }

    @Override
    public void callback(int resultCode, String msg) {
        dialog.dismiss();
        if (resultCode == 1000) {
            // passwordInput holds the SMS code on this page; it is made focusable first, because
            // requestFocus fails on a view that cannot take focus.
            owner.passwordInput.setFocusable(true);
            owner.passwordInput.setFocusableInTouchMode(true);
            owner.passwordInput.requestFocus();
            VerifyCodeHelper.showToastAndStartCountdown(owner.activity, msg, owner.getCodeView);
        } else {
            LdToastUitl.ToastMessage(owner.activity, msg);
        }
    }
}
