/*
 * Builds and wires SDK dialogs: a loading dialog whose animation runs only while it is shown, a
 * tips dialog that cannot be cancelled, and a close button. When that button dismisses its dialog,
 * the dismissal is reported to a ConfirmCallback.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ld.sdk.account.ui.dialog.ConfirmCallback;
import com.ld.sdk.account.ui.dialog.TipsDialog;

public class LdDialogHelper {

    /**
     * 显示加载框，关闭时停止动画
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        final LoadingDialog dialog = new LoadingDialog(context, 0.6f);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Stopping the animation in onDismiss covers every way the dialog closes,
                // including a back press when the dialog is cancelable.
                dialog.stopAnimation();
            }
        });
        dialog.show();
        dialog.startAnimation();
        return dialog;
    }

    /**
     * 退出提示框：不可取消，保留关闭按钮
     */
    public static TipsDialog showTipsOnlyNoClose(Activity activity) {
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * close 关闭对话框；对话框关闭后回调 status(true)
     */
    public static void closeWithCallback(final Dialog dialog, View close, final ConfirmCallback callback) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The callback hangs on dismissal, not on the click. Any dismissal therefore reports
        // status(true), whether from the button, a back press or code. This replaces any dismiss
        // listener set on the dialog earlier.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.status(true);
                }
            }
        });
    }
}
