package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * Toggles the agreement box; AgreementCheckListener keeps AccountManager's agreed flag in step.
 */
class RegisterAgreementClickListener implements View.OnClickListener {
    final RegisterAccountView owner;

    RegisterAgreementClickListener(RegisterAccountView registerAccountView) {
        this.owner = registerAccountView;
    }

    @Override
    public void onClick(View v) {
        // Goes through setChecked, so the box's change listener runs as well.
        owner.agreementCheckBox.setChecked(!owner.agreementCheckBox.isChecked());
    }
}
