/*
 * Result handler for an unbind request started by UnbindConfirmListener. It reaches the unbind
 * dialog through that listener.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;

import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

class UnbindResultListener implements RequestListener {
    final UnbindConfirmListener parent;
    final Dialog progressDialog;

    UnbindResultListener(UnbindConfirmListener unbindconfirmlistener, Dialog dialog) {
        this.parent = unbindconfirmlistener;
        this.progressDialog = dialog;
    }

    @Override
    public void callback(int code, String msg) {
        // When the unbind dialog is already gone, only the progress dialog is closed.
        progressDialog.dismiss();
        if (parent.dialog.isShowing()) {
            // Code 1000 is success: it toasts, reports the type through finishWithResult(true) and
            // dismisses. Any other code toasts msg and leaves the dialog open so the user can try
            // again.
            if (code == 1000) {
                LdToastUitl.ToastMessage(parent.dialog.context, "\u89E3\u7ED1\u6210\u529F");
                parent.dialog.finishWithResult(true);
            } else {
                LdToastUitl.ToastMessage(parent.dialog.context, msg);
            }
        }
    }
}
