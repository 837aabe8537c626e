/*
 * Receives each change of a SwitchButton's checked value, with the new value.
 */
package com.ld.sdk.charge.ui;

public interface CheckedChangeListener {
    void onCheckedChanged(SwitchButton button, boolean checked);
}
