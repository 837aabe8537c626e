/*
 * A tap anywhere on the agreement row flips the login view's checkbox, and a withdrawn agreement
 * is recorded.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.AccountManager;

class AgreementToggleListener implements View.OnClickListener {
    final PhoneLoginView owner;

    AgreementToggleListener(PhoneLoginView loginView) {
        owner = loginView;
    }

    @Override
    public void onClick(View v) {
        owner.agreementCheckBox.setChecked(!owner.agreementCheckBox.isChecked());
        // Only unticking is written to AccountManager; ticking here stores nothing.
        if (!owner.agreementCheckBox.isChecked()) {
            AccountManager.getInstance().setAgreement(owner.activity, false);
        }
    }
}
