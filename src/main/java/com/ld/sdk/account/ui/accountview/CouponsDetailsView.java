/*
 * Read-only details page for one coupon. The constructor only looks up five text fields, and
 * setData fills them from a CouponItem. Nothing is fetched here, so the fields keep the layout's
 * contents until setData runs.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * 优惠券详情，数据由 setData 在入栈前传入
 */
public class CouponsDetailsView extends BaseAccountView {

    private TextView name, amount, condition, deadline, desc;

    public CouponsDetailsView(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_coupon_details_layout"), this);
        name = (TextView) ResourceHelper.findView(activity, "coupon_name", content);
        amount = (TextView) ResourceHelper.findView(activity, "coupon_amount", content);
        condition = (TextView) ResourceHelper.findView(activity, "coupon_condition", content);
        deadline = (TextView) ResourceHelper.findView(activity, "coupon_deadline", content);
        desc = (TextView) ResourceHelper.findView(activity, "coupon_desc", content);
    }

    public void setData(CouponItem item) {
        // A null item leaves every field as it was, including values from a coupon shown earlier.
        if (item == null) {
            return;
        }
        name.setText(item.name);
        amount.setText(item.amount);
        condition.setText(item.condition);
        deadline.setText(item.deadline);
        desc.setText(item.desc);
    }

    @Override
    public String getTitle() {
        return "优惠券详情";
    }

    @Override
    public void resetView() {
    }
}
