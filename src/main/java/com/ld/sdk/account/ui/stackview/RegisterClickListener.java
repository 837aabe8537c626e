/*
 * Forwards taps on the register button to RegisterAccountView.register with the view's host
 * activity; the busy and agreement checks happen there.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final RegisterAccountView owner;

    RegisterClickListener(RegisterAccountView registerAccountView) {
        this.owner = registerAccountView;
    }

    @Override
    public void onClick(View v) {
        owner.register(owner.hostActivity);
    }
}
