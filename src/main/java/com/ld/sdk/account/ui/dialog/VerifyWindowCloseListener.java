package com.ld.sdk.account.ui.dialog;

import android.view.View;

import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * Close icon of the non-forced window; the dismiss listener reports the cancel.
 */
class VerifyWindowCloseListener implements View.OnClickListener {
    final VerifyIdCardWindow window;
    final VerifyIdCardListener listener;

    VerifyWindowCloseListener(VerifyIdCardWindow verifyIdCardWindow, VerifyIdCardListener verifyIdCardListener) {
        window = verifyIdCardWindow;
        listener = verifyIdCardListener;
    }

    @Override
    public void onClick(View view) {
        // No callback here, so the cancel is reported only once, by the dismiss listener with code
        // 0.
        window.dismissDialog();
    }
}
