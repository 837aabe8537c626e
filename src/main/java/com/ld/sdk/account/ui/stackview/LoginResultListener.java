/*
 * Passes each login result to LoginAccountView.onLoginResult with the view's progressDialog, read
 * at callback time, so the dialog from the latest login is the one dismissed.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class LoginResultListener implements LoginListener {
    final LoginAccountView owner;

    LoginResultListener(LoginAccountView loginAccountView) {
        this.owner = loginAccountView;
    }

    @Override
    public void callback(int code, String message, Session session) {
        owner.onLoginResult(owner.progressDialog, code, message,session);
    }
}
