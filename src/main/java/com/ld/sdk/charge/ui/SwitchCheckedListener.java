/*
 * Keeps ChargeView in step with the coin switch. It records the new state and, on uncheck,
 * restores the automatic coupon before refreshing the coupon label; updateLdbit then redraws the
 * prices.
 */
package com.ld.sdk.charge.ui;

import com.ld.sdk.charge.entry.ChargeInfo;

class SwitchCheckedListener implements CheckedChangeListener {
    private final ChargeView view;
    private final ChargeInfo info;

    SwitchCheckedListener(ChargeView chargeview, ChargeInfo info) {
        view = chargeview;
        this.info = info;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchbutton, boolean checked) {
        view.ldbitChecked = checked;
        if(!checked){
            view.selectedCoupons = view.autoSelectedCoupons;        
        }
        // Runs before updateLdbit, so the coupon label is refreshed before the price is
        // recomputed.
        view.applyChargeAmount(view.selectedChargeAmount, false);
        view.updateLdbit(checked, info);
    }
}
