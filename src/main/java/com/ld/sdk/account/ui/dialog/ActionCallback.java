/*
 * Single-method hook that TipsActionListener calls after the tips dialog's download button has
 * cancelled the dialog.
 */
package com.ld.sdk.account.ui.dialog;

public interface ActionCallback {
    void onAction();
}
