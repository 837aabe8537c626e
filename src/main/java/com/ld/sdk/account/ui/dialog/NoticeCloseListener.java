/*
 * Click handler for a pushed notice's close button. It only dismisses the dialog and runs no
 * callback.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

class NoticeCloseListener implements android.view.View.OnClickListener {
    final NoticeDialog dialog;

    NoticeCloseListener(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
