/*
 * Reacts to the registration agreement checkbox. When the box is checked and none of the three
 * inputs has focus, focus moves to the confirm-password field. Every change is stored through
 * AccountManager.setAgreed, which syncAgreementState reads back through isAgreed.
 */
package com.ld.sdk.account.ui.stackview;

import android.widget.CompoundButton;

import com.ld.sdk.AccountManager;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterAccountView owner;

    AgreementCheckListener(RegisterAccountView registerAccountView) {
        this.owner = registerAccountView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && (!owner.usernameInput.isFocused() && !owner.passwordInput.isFocused() && !owner.confirmInput.isFocused())) {
            owner.confirmInput.setFocusable(true);
            owner.confirmInput.setFocusableInTouchMode(true);
            owner.confirmInput.requestFocus();
        }
        AccountManager.getInstance().setAgreed(isChecked);
    }
}
