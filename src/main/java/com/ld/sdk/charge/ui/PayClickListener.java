/*
 * Starts payment through the callback with a pay type and the coin switch state. Type 6 when
 * payAsCoupon is set, 5 when the switch is on and the coins suffice, otherwise the grid's selected
 * type; nothing happens while chargeAdapter is null.
 */
package com.ld.sdk.charge.ui;

import android.view.View;

import com.ld.sdk.charge.callback.ChargeCallback;

class PayClickListener implements android.view.View.OnClickListener {
    final ChargeView view;
    final ChargeCallback listener;

    PayClickListener(ChargeView chargeview,
            ChargeCallback callback) {
        view = chargeview;
        listener = callback;
    }

    @Override
    public void onClick(View v) {
        if (view.chargeAdapter != null) {
            if(view.payAsCoupon){
                listener
                        .onPayClick(
                                6,
                                view.ldbitSwitch
                                        .isChecked());
            }else if (view.ldbitSwitch.isChecked() && view.ldbitEnough) {
                listener
                        .onPayClick(
                                5,
                                view.ldbitSwitch
                                        .isChecked());
            } else {
                listener
                        .onPayClick(
                                view.chargeAdapter
                                        .getSelectedType(),
                                view.ldbitSwitch
                                        .isChecked());
            }
        }
    }
}
