/*
 * One-button message dialog built through the static create factory. The dialog cannot be
 * cancelled with back, which leaves the OK button as the way to close it. create returns the
 * dialog without showing it, so callers call show themselves.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceHelper;

/**
 * 单条提示信息和一个确定按钮，确定后关闭并通知 listener
 */
public class MessageDialog extends android.app.Dialog {

    private MessageDialog(Activity activity) {
        super(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
    }

    public static MessageDialog create(Activity activity, String msg, final View.OnClickListener listener) {
        final MessageDialog dialog = new MessageDialog(activity);
        // With back-cancel disabled, the listener is reached only through OK.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_message_dialog_layout"), null);
        ((TextView) ResourceHelper.findView(activity, "message_tv", view)).setText(msg);
        ResourceHelper.findView(activity, "ok_btn", view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // OK button as its view.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
