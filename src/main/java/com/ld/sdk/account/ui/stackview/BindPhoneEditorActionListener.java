/*
 * Calls the owning view's submitBindPhone on an Enter key press while the owner's activity is
 * alive.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the bind on an Enter key-down while the activity is alive.
 */
class BindPhoneEditorActionListener implements TextView.OnEditorActionListener {
    final BindPhoneView owner;

    BindPhoneEditorActionListener(BindPhoneView bindPhoneView) {
        owner = bindPhoneView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions can arrive with a null event, so only a hardware or simulated Enter key
        // event counts.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                owner.activity != null && !owner.activity.isFinishing()) {
            // Enter sends both down and up; acting only on down submits once per press.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.submitBindPhone();
            }
        }
        // Returns false in all cases, so the editor's default action handling still runs.
        return false;
    }
}
