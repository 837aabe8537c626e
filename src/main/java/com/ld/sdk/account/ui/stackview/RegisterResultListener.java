/*
 * Receives the outcome of one registration request and finishes it. It clears the view's
 * registering flag, dismisses the dialog opened for this attempt, and closes the stat request with
 * the message as error text unless code is 1000. When the base view's handleResultCode returns
 * true, it saves the submitted AccountInfo through AccountManager and empties all three inputs.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.analytics.StatManager;

class RegisterResultListener implements RequestListener {
    final RegisterAccountView owner;
    final Dialog progressDialog;
    final Activity hostActivity;
    final int requestId;
    final AccountInfo info;

    RegisterResultListener(RegisterAccountView registerAccountView, Dialog progress,
                           Activity activity, int request, AccountInfo accountInfo) {
        this.owner = registerAccountView;
        this.progressDialog = progress;
        this.hostActivity = activity;
        this.requestId = request;
        this.info = accountInfo;
    }

    @Override
    public void callback(int code, String message) {
        // Cleared first, so the user can try again even when handleResultCode does not accept the
        // result.
        owner.registering = false;
        progressDialog.dismiss();
        StatManager.getInstance().finishRequest(hostActivity, requestId, code == 1000 ? null : message);
        if (owner.handleResultCode(hostActivity, 1, code, message, owner.listener)) {
            AccountManager.getInstance().saveAccount(info);
            owner.usernameInput.setText("");
            owner.passwordInput.setText("");
            owner.confirmInput.setText("");
        }
    }
}
