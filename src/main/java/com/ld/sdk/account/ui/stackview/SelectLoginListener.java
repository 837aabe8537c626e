package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.StatManager;

/**
 * Login result for the saved-account picker, including results of logins started elsewhere; a
 * failed stored-token login falls back to the account-login page.
 */
class SelectLoginListener implements LoginListener {
    final AccountSelectView owner;

    SelectLoginListener(AccountSelectView accountSelectView) {
        this.owner = accountSelectView;
    }

    @Override
    public void callback(int code, String msg, Session session) {
        // The dialog is set only while a login started by the picker is running.
        boolean own = owner.progressDialog != null;
        if (own) {
            owner.progressDialog.dismiss();
            // Cleared, so a later result of a login started elsewhere is not taken as this
            // picker's own.
            owner.progressDialog = null;
            // Codes 1000 and 3002 report no error message.
            StatManager.getInstance().finishRequest(owner.hostActivity, owner.loginRequestId, code != 1000 && code != 3002 ? msg : null);
        }
        int type = 0;
        if (session != null && !session.hasPhone) {
            // Type 3 marks an account with no phone bound.
            type = 3;
        }
        // Only the picker's own failed login falls back, and results from elsewhere never switch
        // pages.
        if (!owner.handleSessionResult(owner.hostActivity, type, code, msg, session, owner.listener) && own) {
            owner.switchToLogin();
        }
    }
}
