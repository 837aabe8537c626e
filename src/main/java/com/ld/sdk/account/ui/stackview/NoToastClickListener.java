/*
 * Lets a tap on the label flip the owner's noToastCheckBox.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

/**
 * Tapping the "don't remind" label toggles its checkbox.
 */
class NoToastClickListener implements View.OnClickListener {
    final CompleteAccountView owner;

    NoToastClickListener(CompleteAccountView completeAccountView) {
        this.owner = completeAccountView;
    }

    @Override
    public void onClick(View v) {
        // Reads and inverts the current state, so repeated taps alternate between checked and
        // unchecked.
        owner.noToastCheckBox.setChecked(!owner.noToastCheckBox.isChecked());
    }
}
