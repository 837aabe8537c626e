package com.ld.sdk.account.ui.dialog;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * Handles the window's verification reply. Codes 1 (passed) and 2 (pending) report once and close
 * the window; any other code only shows the message and keeps it open.
 */
class VerifySubmitResultListener implements RequestListener {
    final VerifySubmitListener owner;
    final AccountInfo info;

    VerifySubmitResultListener(VerifySubmitListener verifySubmitListener, AccountInfo accountInfo) {
        owner = verifySubmitListener;
        info = accountInfo;
    }

    @Override
    public void callback(int code, String message) {
        // The request is over whatever the code, so the button label is restored first.
        owner.submitButton.setText("\u9A8C\u8BC1");
        if (code == 1 || code == 2) {
            if (code == 1) {
                LdToastUitl.ToastMessage(owner.activity, "\u5B9E\u540D\u8BA4\u8BC1\u6210\u529F");
            }
            // Marked as reported before the dismiss, so the dismiss listener adds no second result.
            owner.owner.reported = true;
            owner.owner.dismissDialog();
            // The session is read after dismissing. Without a current session, adult is reported
            // as false.
            Session session = AccountApiImpl.getInstance().getCurSession();
            if (code == 1) {
                owner.listener.callback(1, ClipboardUtil.getBirthdayFromIdCard(info.card), session != null && session.isAdult);
            } else {
                // For a pending review, no birthday is known and the user is not reported as
                // adult.
                owner.listener.callback(2, "", false);
            }
        } else {
            // The window stays open so the user can correct the input and submit again.
            LdToastUitl.ToastMessage(owner.activity, message);
        }
    }
}
