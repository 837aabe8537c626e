/*
 * Handler for the tips dialog's download button. It cancels the dialog if it is showing, then runs
 * actionCallback when one is set.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class TipsActionListener implements android.view.View.OnClickListener {
    final TipsDialog dialog;

    TipsActionListener(TipsDialog tipsdialog) {
        dialog = tipsdialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        if (dialog.actionCallback != null) {
            dialog.actionCallback.onAction();
        }
    }
}
