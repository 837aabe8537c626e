/*
 * Calls the owning view's submitVerify on an Enter key press while the owner's activity is alive.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the SMS verification on an Enter key-down while the activity is alive.
 */
class VerifyEditorActionListener implements TextView.OnEditorActionListener {
    final VerifyPhoneView owner;

    VerifyEditorActionListener(VerifyPhoneView verifyPhoneView) {
        owner = verifyPhoneView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions can arrive with a null event, so only an actual Enter key event counts.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                owner.activity != null && !owner.activity.isFinishing()) {
            // Enter sends both down and up; acting only on down submits once per press.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.submitVerify();
            }
        }
        // Returns false in all cases, so the editor's default action handling still runs.
        return false;
    }
}
