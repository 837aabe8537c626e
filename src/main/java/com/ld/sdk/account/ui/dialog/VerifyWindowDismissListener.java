package com.ld.sdk.account.ui.dialog;

import android.content.DialogInterface;

import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * Runs on every dismissal; reports "not verified" (0) when the window has not reported yet, so
 * the game hears exactly one result per window.
 */
class VerifyWindowDismissListener implements DialogInterface.OnDismissListener {
    final VerifyIdCardWindow window;
    final VerifyIdCardListener listener;

    VerifyWindowDismissListener(VerifyIdCardWindow verifyIdCardWindow, VerifyIdCardListener verifyIdCardListener) {
        window = verifyIdCardWindow;
        listener = verifyIdCardListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!window.reported) {
            // Set before calling back, so a dismissal triggered from inside the callback cannot
            // report a second time.
            window.reported = true;
            // With no listener, the window is still marked as reported.
            if (listener != null) {
                listener.callback(0, "", false);
            }
        }
    }
}
