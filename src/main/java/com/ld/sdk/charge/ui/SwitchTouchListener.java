/*
 * Touch listener that returns false for every event, so the view's own touch handling and click
 * toggling still run.
 */
package com.ld.sdk.charge.ui;

import android.view.MotionEvent;
import android.view.View;

// the switch handles its own touches
class SwitchTouchListener implements View.OnTouchListener {
    final ChargeView view;

    SwitchTouchListener(ChargeView chargeview) {
        view = chargeview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
