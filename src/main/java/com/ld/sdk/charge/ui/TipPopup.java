/*
 * Popup that shows one white text string on a translucent dark background, sized to its content.
 * The constructor shows it right away under the anchor, so building one is enough to display it.
 * Because it is focusable and outside-touchable with a background set, a touch outside closes it.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ld.sdk.charge.util.ResourceUtils;

/**
 * Explains coin pay; shows itself below the anchor and closes on an outside touch.
 */
public class TipPopup extends PopupWindow {

    public TipPopup(Context context, View anchor) {
        super(context);
        TextView text = new TextView(context);
        text.setText(ResourceUtils.getId(context, "string", "charge_ldbit_tip"));
        text.setTextColor(Color.WHITE);
        text.setPadding(20, 12, 20, 12);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xCC, 0x33, 0x33, 0x33)));
        setOutsideTouchable(true);
        setFocusable(true);
        showAsDropDown(anchor);
    }
}
