/*
 * Toggles the login view's agreement checkbox when the layout around it is tapped. Unchecking also
 * clears the accepted flag stored for the host activity, while checking leaves that stored flag
 * unchanged.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.AccountManager;

class AgreementClickListener implements View.OnClickListener {
    final LoginAccountView owner;

    AgreementClickListener(LoginAccountView loginAccountView) {
        this.owner = loginAccountView;
    }

    @Override
    public void onClick(View v) {
        owner.agreementCheckBox.setChecked(!owner.agreementCheckBox.isChecked());
        if (!owner.agreementCheckBox.isChecked()) {
            AccountManager.getInstance().setAgreementAccepted(owner.hostActivity, false);
        }
    }
}
