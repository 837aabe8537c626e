/*
 * Receives the phone login reply and passes it to PhoneLoginView.onLoginResult with the view's
 * progress dialog, read when the reply arrives.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class PhoneLoginCallback implements LoginListener {
    final PhoneLoginView owner;

    PhoneLoginCallback(PhoneLoginView loginView) {
        owner = loginView;
    }

    @Override
    public void callback(int resultCode, String loginResultMsg, Session session) {
        owner.onLoginResult(owner.progressDialog, resultCode, loginResultMsg, session);
    }
}
