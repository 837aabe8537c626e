/*
 * A dialog page that lists the order's coupons through a CouponsAdapter, which is given the
 * ChargeCallback. formatDeadline turns deadline strings into dates for display.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ld.sdk.charge.callback.ChargeCallback;
import com.ld.sdk.charge.util.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Coupon list page of the charge dialog.
 */
public class ChargeListHost extends BaseChargeView {
    ListView couponsListView;
    CouponsAdapter adapter;

    public ChargeListHost(Activity activity, List coupons, ChargeCallback callback) {
        super(activity);
        // Inflated with this as root, so the layout's views become children of the page.
        LayoutInflater.from(activity).inflate(ResourceUtils.getId(activity, "layout", "ld_charge_coupon_list"), this);
        couponsListView = (ListView) ResourceUtils.findView(activity, "ld_coupons_list", this);
        adapter = new CouponsAdapter(this, activity, coupons, callback);
        couponsListView.setAdapter(adapter);
    }

    // deadline in epoch seconds to yyyy-MM-dd; other text is shown as it is
    String formatDeadline(String deadline) {
        try {
            // Seconds are multiplied by 1000 for Date's milliseconds and formatted in the device
            // time zone. A null or non-numeric string throws NumberFormatException and is returned
            // unchanged, so null stays null.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(deadline) * 1000L));
        } catch (NumberFormatException e) {
            return deadline;
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(ResourceUtils.getId(getContext(), "string", "charge_coupons_title"));
    }
}
