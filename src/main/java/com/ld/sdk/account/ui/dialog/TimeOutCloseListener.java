/*
 * Close-button handler for TimeOutDialog. It dismisses the dialog and does nothing else.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class TimeOutCloseListener implements android.view.View.OnClickListener {
    final TimeOutDialog dialog;

    TimeOutCloseListener(TimeOutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
