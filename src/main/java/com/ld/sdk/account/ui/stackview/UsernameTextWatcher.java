/*
 * Empties the owner's password or SMS-code field whenever the username text changes, for either a
 * LoginAccountView or a PhoneLoginView.
 */
package com.ld.sdk.account.ui.stackview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the password (or SMS code) field once the username changes, so it is never sent for
 * another account.
 */
class UsernameTextWatcher implements TextWatcher {
    /**
     * Exactly one owner is set, depending on the constructor used.
     */
    final LoginAccountView loginOwner;
    final PhoneLoginView phoneOwner;

    UsernameTextWatcher(LoginAccountView loginView) {
        loginOwner = loginView;
        phoneOwner = null;
    }

    UsernameTextWatcher(PhoneLoginView loginView) {
        loginOwner = null;
        phoneOwner = loginView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // loginOwner being null means this watcher belongs to a PhoneLoginView.
        EditText passwordInput = loginOwner != null ? loginOwner.passwordInput : phoneOwner.passwordInput;
        // Skips fields that are already empty, avoiding a needless text change.
        if (passwordInput != null && passwordInput.length() > 0) {
            passwordInput.setText("");
        }
    }
}
