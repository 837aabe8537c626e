/*
 * Copies the current user name to the clipboard when clicked.
 */
package com.ld.sdk;

import android.app.Activity;
import android.view.View;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ClipboardUtil;

/**
 * 复制用户名
 */
class CopyClickListener implements View.OnClickListener {

    final UserCenterPopupWindow popup;
    final Activity activity;

    CopyClickListener(UserCenterPopupWindow popupWindow, Activity activity) {
        popup = popupWindow;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The session is read at click time, not when the listener is built; with no session the
        // click does nothing and shows no feedback.
        Session session = AccountManager.getInstance().getSession();
        if (session != null) {
            ClipboardUtil.copyToClipboard(activity, session.userName);
        }
    }
}
