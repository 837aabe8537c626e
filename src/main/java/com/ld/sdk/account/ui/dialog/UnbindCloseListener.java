/*
 * Close-icon handler. It only dismisses, so the dialog's callback is kept but is never told of the
 * outcome.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class UnbindCloseListener implements android.view.View.OnClickListener {
    final UnbindDialog dialog;

    UnbindCloseListener(UnbindDialog unbinddialog) {
        dialog = unbinddialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
