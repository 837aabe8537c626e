/*
 * Exit-button handler. It cancels the tips dialog if it is showing. When a logoutCallback is set,
 * it opens logout page 89 and then calls onLogout; with none set, it does neither.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

import com.ld.sdk.account.AccountApiImpl;

class TipsLogoutListener implements android.view.View.OnClickListener {
    final TipsDialog dialog;

    TipsLogoutListener(TipsDialog tipsdialog) {
        dialog = tipsdialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        if (dialog.logoutCallback != null) {
            AccountApiImpl.getInstance().logoutPage(89);
            dialog.logoutCallback.onLogout();
        }
    }
}
