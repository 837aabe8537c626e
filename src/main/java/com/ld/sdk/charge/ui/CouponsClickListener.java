/*
 * Opens the coupon picker by sending item code 106 through the callback. When the coin switch is
 * on, it first turns the switch off, which restores the automatic coupon; the picker then opens
 * only if no automatic coupon exists.
 */
package com.ld.sdk.charge.ui;

import android.view.View;

import com.ld.sdk.charge.callback.ChargeCallback;

class CouponsClickListener implements android.view.View.OnClickListener {
    final ChargeView view;
    final ChargeCallback listener;

    CouponsClickListener(ChargeView chargeview,
            ChargeCallback callback) {
        view = chargeview;
        listener = callback;
    }

    @Override
    public void onClick(View v) {
        if (view.ldbitSwitch.isChecked()) {
            view.ldbitSwitch.setChecked(false);
            if(view.autoSelectedCoupons == null){
                listener.onItemClick(106);        
            }
        } else {
            listener.onItemClick(106);
        }
    }
}
