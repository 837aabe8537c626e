/*
 * Holds the views of one coupon row, found by id name through ResourceUtils.findView when the
 * holder is built. A recycled row can then be refilled without looking the views up again. It also
 * keeps the CouponsAdapter passed in.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResourceUtils;

// views of one ld_account_coupons_item row
class CouponViewHolder {
    final CouponsAdapter adapter;
    ImageView selectImage, statusImage;
    TextView primaryTagView, secondaryTagView, conditionView, originalAmountView, titleView, descView, deadlineView, cornerTextView;
    View cornerView, clickArea;

    /**
     * item must be an inflated coupon row, because every field is looked up in it by name. The
     * casts must match the view types in that layout.
     */
    CouponViewHolder(CouponsAdapter adapter, View item, Context context) {
        this.adapter = adapter;
        selectImage = (ImageView) ResourceUtils.findView(context, "selectImage", item);
        statusImage = (ImageView) ResourceUtils.findView(context, "statusImage", item);
        primaryTagView = (TextView) ResourceUtils.findView(context, "primaryTagView", item);
        secondaryTagView = (TextView) ResourceUtils.findView(context, "secondaryTagView", item);
        conditionView = (TextView) ResourceUtils.findView(context, "conditionView", item);
        originalAmountView = (TextView) ResourceUtils.findView(context, "originalAmountView", item);
        titleView = (TextView) ResourceUtils.findView(context, "titleView", item);
        descView = (TextView) ResourceUtils.findView(context, "descView", item);
        deadlineView = (TextView) ResourceUtils.findView(context, "deadlineView", item);
        cornerTextView = (TextView) ResourceUtils.findView(context, "cornerTextView", item);
        cornerView = ResourceUtils.findView(context, "cornerView", item);
        clickArea = ResourceUtils.findView(context, "clickArea", item);
    }
}
