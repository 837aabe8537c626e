/*
 * Handles the verification reply for VerifyIdCardDialog. It resets the submit label first, so
 * VerifyClickListener accepts clicks again.
 */
package com.ld.sdk.account.ui.dialog;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class VerifyResultListener implements RequestListener {
    final VerifyClickListener owner;

    VerifyResultListener(VerifyClickListener verifyClickListener) {
        owner = verifyClickListener;
    }

    @Override
    public void callback(int code, String message) {
        owner.submitButton.setText("\u9A8C\u8BC1");
        // Code 1 reports login code 0 with the saved session, shows a toast and closes. Code 4
        // opens logout page 89, reports login code 1 with the server message and closes. Any other
        // code only toasts the message and leaves the dialog open for a retry.
        if (code == 1) {
            AccountManager.getInstance().onLoginResult(0, "\u767B\u5F55\u6210\u529F", owner.session);
            LdToastUitl.ToastMessage(owner.owner.activity, "\u5B9E\u540D\u8BA4\u8BC1\u6210\u529F");
            owner.owner.close();
        } else if (code == 4) {
            AccountApiImpl.getInstance().logoutPage(89);
            AccountManager.getInstance().onLoginResult(1, message, owner.session);
            owner.owner.close();
        } else {
            LdToastUitl.ToastMessage(owner.owner.activity, message);
        }
    }
}
