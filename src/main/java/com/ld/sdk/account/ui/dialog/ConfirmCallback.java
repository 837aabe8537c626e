package com.ld.sdk.account.ui.dialog;

/**
 * 对话框确认结果：true 确认/完成，false 取消
 */
public interface ConfirmCallback {
    /**
     * BirthdayDialog reports true even when it cannot be shown.
     */
    void status(boolean status);
}
