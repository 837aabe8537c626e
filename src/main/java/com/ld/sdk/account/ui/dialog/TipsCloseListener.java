/*
 * Handler for the tips dialog's close icon. It cancels the dialog if it is showing, then calls
 * closeCallback, set through setCloseCallback, when it is not null.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class TipsCloseListener implements android.view.View.OnClickListener {
    final TipsDialog dialog;

    TipsCloseListener(TipsDialog tipsdialog) {
        dialog = tipsdialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        if (dialog.closeCallback != null) {
            dialog.closeCallback.onClose();
        }
    }
}
