package com.ld.sdk.charge.ui;

import android.view.View;

// shows the tip popup anchored to the clicked view
class DescClickListener implements android.view.View.OnClickListener {
    final ChargeView view;

    DescClickListener(ChargeView chargeview) {
        view = chargeview;
    }

    @Override
    public void onClick(View v) {
        view.tipPopup = new TipPopup(view.context, v);
    }
}
