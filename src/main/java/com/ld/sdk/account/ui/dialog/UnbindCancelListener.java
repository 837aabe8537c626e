/*
 * Cancel-button handler. It finishes the unbind dialog with false, which clears the callback
 * without calling it and then dismisses.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class UnbindCancelListener implements android.view.View.OnClickListener {
    final UnbindDialog dialog;

    UnbindCancelListener(UnbindDialog unbinddialog) {
        dialog = unbinddialog;
    }

    @Override
    public void onClick(View view) {
        dialog.finishWithResult(false);
    }
}
