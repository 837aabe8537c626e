package com.ld.sdk.charge.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the charge dialog; the dialog shows getTitle() above it.
 */
public abstract class BaseChargeView extends FrameLayout {

    public BaseChargeView(Context context) {
        super(context);
    }

    /**
     * Read each time the page comes to the top, so it may change between pushes.
     */
    public abstract String getTitle();
}
