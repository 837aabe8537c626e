/*
 * Handles the QQ icon. If the agreement is already accepted for the host activity, it sends a
 * tag-102 click to the shared listener at once. Otherwise it stores 102 in pendingAction and sends
 * tag 110, so that LoginAccountView.onAttach can replay the QQ click.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.AccountManager;

class QqLoginListener implements View.OnClickListener {
    final LoginAccountView owner;
    final View.OnClickListener listener;

    QqLoginListener(LoginAccountView view, View.OnClickListener callback) {
        this.owner = view;
        this.listener = callback;
    }

    @Override
    public void onClick(final View v) {
        if (AccountManager.getInstance().isAgreementAccepted(owner.hostActivity)) {
            owner.simulateClick(owner.hostActivity, listener, 102);
        } else {
            owner.pendingAction = 102;
            owner.simulateClick(owner.hostActivity, listener, 110);
        }
    }
}
