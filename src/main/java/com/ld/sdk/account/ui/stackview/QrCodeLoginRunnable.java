/*
 * Starts the QR code login call with the owner's callback and flag, both read from the owner each
 * time run executes.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.AccountApiImpl;

/**
 * 二维码登录接口
 */
class QrCodeLoginRunnable implements Runnable {
    final QrLoginView owner;

    QrCodeLoginRunnable(QrLoginView qrLoginView) {
        owner = qrLoginView;
    }

    @Override
    public void run() {
        AccountApiImpl.getInstance().qrCodeLoginQRCode(owner.qrLoginCallback, owner.qrLoginRequested);
    }
}
