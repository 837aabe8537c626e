package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * Puts the cursor at the end of the phone number whenever that field gains focus.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
    final PhoneLoginView owner;

    UsernameFocusListener(PhoneLoginView loginView) {
        owner = loginView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.moveCursorToEnd();
        }
    }
}
