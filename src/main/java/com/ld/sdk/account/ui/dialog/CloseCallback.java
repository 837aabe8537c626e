/*
 * Single-method hook that TipsCloseListener calls after the close icon cancels the tips dialog; it
 * is set through TipsDialog.setCloseCallback.
 */
package com.ld.sdk.account.ui.dialog;

public interface CloseCallback {
    void onClose();
}
