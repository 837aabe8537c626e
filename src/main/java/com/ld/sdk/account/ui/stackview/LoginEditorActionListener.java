/*
 * Lets Enter in the username or password field start a login. Only a real Enter key event on
 * key-down calls login, and only while the host activity exists and is not finishing; null events
 * from IME actions are ignored. Returning false keeps the field's default editor handling.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginAccountView owner;

    LoginEditorActionListener(LoginAccountView loginAccountView) {
        this.owner = loginAccountView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && owner.hostActivity != null && !owner.hostActivity.isFinishing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.login(owner.hostActivity);
            }
        }
        return false;
    }
}
