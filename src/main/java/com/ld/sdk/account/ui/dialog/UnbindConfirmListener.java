/*
 * Confirm-button handler. It shows a progress dialog, then asks the account API to unbind the
 * stored type, passing the progress dialog on so UnbindResultListener can close it. Each click
 * starts its own request and progress dialog.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.common.util.LdDialogHelper;

class UnbindConfirmListener implements android.view.View.OnClickListener {
    final UnbindDialog dialog;
    final String unbindType;

    UnbindConfirmListener(UnbindDialog unbinddialog, String type) {
        dialog = unbinddialog;
        unbindType = type;
    }

    @Override
    public void onClick(View view) {
        Dialog progress = LdDialogHelper.showProgress(dialog.context, "\u89E3\u7ED1\u4E2D...", false);
        AccountApiImpl.getInstance().unBindQQWX(unbindType, new UnbindResultListener(this, progress));
    }
}
