/*
 * Forwards the result code and message unchanged to QrLoginView.handleQrCodeResult and keeps no
 * state of its own.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.listener.RequestListener;

class QrCodeResultCallback implements RequestListener {
    final QrLoginView owner;

    QrCodeResultCallback(QrLoginView qrLoginView) {
        owner = qrLoginView;
    }

    @Override
    public void callback(int resultCode, String msg) {
        owner.handleQrCodeResult(resultCode, msg);
    }
}
