/*
 * Starts a phone login when Enter is pressed in either field of the login view.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final PhoneLoginView owner;

    EnterKeyListener(PhoneLoginView loginView) {
        owner = loginView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Null events are skipped, and so is a missing or finishing activity.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                owner.activity != null && !owner.activity.isFinishing()) {
            // Acting only on ACTION_DOWN keeps the matching key-up from starting a second login.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.login(owner.activity);
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
