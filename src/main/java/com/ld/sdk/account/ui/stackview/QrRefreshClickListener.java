/*
 * Calls QrLoginView.refreshQrCode on each click of the view it is attached to.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class QrRefreshClickListener implements View.OnClickListener {
    final QrLoginView owner;

    QrRefreshClickListener(QrLoginView qrLoginView) {
        owner = qrLoginView;
    }

    @Override
    public void onClick(View v) {
        owner.refreshQrCode();
    }
}
