/*
 * Toggles one coupon row in the picker. A tap clears isSelect on every coupon in the adapter and
 * resets the check image of each visible row. The tapped coupon is then marked and reported
 * through the callback, unless it was already selected, in which case null is reported. Finally
 * the tapped row's image is set to match.
 */
package com.ld.sdk.charge.ui;

import android.view.View;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.util.ResourceUtils;

class CouponClickListener implements View.OnClickListener {
    final ChargeInfo.Coupons coupons;
    final CouponViewHolder holder;
    final CouponsAdapter adapter;

    CouponClickListener(final CouponsAdapter adapter, final ChargeInfo.Coupons coupons, final CouponViewHolder holder) {
        super();
        this.adapter = adapter;
        this.coupons = coupons;
        this.holder = holder;
    }


    @Override
    public void onClick(final View view) {
        // Read before the loop clears every flag, so tapping the selected coupon deselects it.
        final boolean toBeSelected = !coupons.isSelect;
        int index = 0;
        while (index < adapter.coupons.size()) {
            ((ChargeInfo.Coupons)adapter.coupons.get(index)).isSelect = false;
            index++;
        }
        // only the visible rows are children of the list
        for (index = 0; index < adapter.host.couponsListView.getChildCount(); index++) {
            ((CouponViewHolder)adapter.host.couponsListView.getChildAt(index).getTag()).selectImage.setImageResource(
                    ResourceUtils.getId(adapter.context,"drawable","ld_charge_select_default"));
        }
        
        if(toBeSelected){
            coupons.isSelect = true;
            adapter.listener.onCouponsChange(coupons);
        }else{
            coupons.isSelect = false;
            adapter.listener.onCouponsChange(null);        
        }

        // Only the tapped row is drawn again here; the adapter draws the other rows from isSelect
        // when they are bound.
        if (coupons.isSelect) {
            holder.selectImage.setImageResource(ResourceUtils.getId(adapter.context,"drawable","ld_charge_selected"));
        } else {
            holder.selectImage.setImageResource(ResourceUtils.getId(adapter.context,"drawable","ld_charge_select_default"));
        }
    }

}
