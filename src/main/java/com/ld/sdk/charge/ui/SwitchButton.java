/*
 * Draws a pill-shaped track with a white thumb and keeps its checked state itself. A click calls
 * toggle, toggle calls setChecked, and setChecked redraws and notifies the listener, so taps and
 * changes from code take the same path.
 */
package com.ld.sdk.charge.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off toggle; a tap toggles it when enabled, and every change of the value reaches the listener.
 */
public class SwitchButton extends View implements Checkable {
    private static final int COLOR_ON = Color.rgb(0x2E, 0x9B, 0xF0);
    private static final int COLOR_OFF = Color.rgb(0xC8, 0xC8, 0xC8);
    private static final int COLOR_DISABLED = Color.rgb(0xEE, 0xEE, 0xEE);

    private boolean checked;
    private CheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value does nothing and sends no event, so a listener that sets the
        // value back cannot loop.
        if (this.checked == checked)
            return;
        this.checked = checked;
        invalidate();
        if (listener != null)
            listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Only taps through toggle are blocked while disabled; setChecked still changes the value.
        if (isEnabled())
            setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the disabled colour replaces the on or off colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track corners use r = h/2. For example, w 100 and h 40 give r 20: the thumb centre sits
        // at x 80 when on and 20 when off, with radius 17, leaving a 3 px rim.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(!isEnabled() ? COLOR_DISABLED : checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
