package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * Puts the cursor at the end of the phone number or login user name whenever that field gains focus.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
    final PhoneLoginView owner;
    final LoginAccountView loginOwner;

    UsernameFocusListener(PhoneLoginView loginView) {
        owner = loginView;
        loginOwner = null;
    }

    UsernameFocusListener(LoginAccountView loginView) {
        owner = null;
        loginOwner = loginView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (owner != null) {
                owner.moveCursorToEnd();
            } else {
                loginOwner.moveCursorToEnd();
            }
        }
    }
}
