/*
 * Ends a phone verification attempt. It restores the verify button label, which submitVerify uses
 * as its busy flag, then hands the result to the inherited session handling.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class VerifyLoginCallback implements LoginListener {
    final VerifyPhoneView owner;

    VerifyLoginCallback(VerifyPhoneView verifyView) {
        owner = verifyView;
    }

    @Override
    public void callback(int resultCode, String msg, Session session) {
        owner.verifyButton.setText("验证");
        // The flag becomes 3 only for a non-null session without a phone; otherwise it stays 0.
        int bindPhoneIfNecessary = 0;
        if (session != null && !session.hasPhone) {
            bindPhoneIfNecessary = 3;
        }
        owner.handleSessionResult(owner.activity, bindPhoneIfNecessary, resultCode, msg, session,
                owner.clickListener);
    }
}
