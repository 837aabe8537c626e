/*
 * Starts registration when Enter is pressed in any of the three register inputs. Only an Enter key
 * event on key-down calls register, and only while the host activity exists and is not finishing.
 * Null events are ignored, and returning false keeps the default editor handling.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterAccountView owner;
    RegisterEditorActionListener(RegisterAccountView registerAccountView) {
        this.owner = registerAccountView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && owner.hostActivity != null && !owner.hostActivity.isFinishing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.register(owner.hostActivity);
            }
        }
        return false;
    }
}
