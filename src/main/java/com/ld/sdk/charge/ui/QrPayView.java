/*
 * A page shown after an order is created. It draws the scan URL as a QR bitmap and shows the cash
 * due. PayApiImpl keeps polling only while this page is on top of the dialog.
 */
package com.ld.sdk.charge.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.charge.util.QRCodeUtils;
import com.ld.sdk.charge.util.ResourceUtils;
import com.ld.sdk.common.util.PriceFormatter;

/**
 * Scan-to-pay page: the QR of the order's pay URL and the cash amount (fen) to pay.
 */
public class QrPayView extends BaseChargeView {
    private static final int QR_SIZE = 360;

    public QrPayView(Activity activity, String scanUrl, String amount) {
        super(activity);
        LayoutInflater.from(activity).inflate(ResourceUtils.getId(activity, "layout", "ld_charge_qr"), this);
        ImageView qrImage = (ImageView) ResourceUtils.findView(activity, "ld_charge_qr_img", this);
        // QR_SIZE is in pixels, so the bitmap is square.
        qrImage.setImageBitmap(QRCodeUtils.createQRCode(scanUrl, QR_SIZE, QR_SIZE, null));
        TextView amountView = (TextView) ResourceUtils.findView(activity, "ld_charge_qr_amount", this);
        // amount is in fen; centsToYuan converts it for the charge_qr_amount format string.
        amountView.setText(activity.getString(ResourceUtils.getId(activity, "string", "charge_qr_amount"),
                PriceFormatter.centsToYuan(amount)));
    }

    @Override
    public String getTitle() {
        return getResources().getString(ResourceUtils.getId(getContext(), "string", "charge_qr_title"));
    }
}
