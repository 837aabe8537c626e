/*
 * Handles the WeChat icon the way QqLoginListener handles QQ. If the agreement is already accepted
 * for the host activity, it sends a tag-100 click to the shared listener. Otherwise it sets
 * pendingAction to 100 and sends tag 110, and LoginAccountView.onAttach later replays tag 100.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.AccountManager;

class WeixinLoginListener implements View.OnClickListener {
    final LoginAccountView owner;
    final View.OnClickListener listener;

    WeixinLoginListener(LoginAccountView view, View.OnClickListener callback) {
        this.owner = view;
        this.listener = callback;
    }

    @Override
    public void onClick(final View v) {
        if (AccountManager.getInstance().isAgreementAccepted(owner.hostActivity)) {
            owner.simulateClick(owner.hostActivity, listener, 100);
        } else {
            // remember the login so it resumes once the agreement is accepted
            owner.pendingAction = 100;
            owner.simulateClick(owner.hostActivity, listener, 110);
        }
    }
}
