/*
 * Routes verify-button clicks to VerifyPhoneView.submitVerify, which ignores a click while a check
 * is running.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class VerifyButtonListener implements View.OnClickListener {
    final VerifyPhoneView owner;

    VerifyButtonListener(VerifyPhoneView verifyView) {
        owner = verifyView;
    }

    public void onClick(View v) {
        owner.submitVerify();
    }
}
