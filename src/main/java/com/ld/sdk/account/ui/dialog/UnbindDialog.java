/*
 * Confirmation dialog for unbinding a linked account. showConfirm stores the type and callback,
 * fills in the button and description texts, and wires the cancel, confirm and close listeners.
 * The confirm path runs through UnbindConfirmListener and UnbindResultListener and ends in
 * finishWithResult, which is also where cancel ends.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceHelper;

/**
 * Asks the user to confirm unbinding a "WX" or "QQ" account. A successful unbind is reported once
 * through an UnBindCallback.
 */
public class UnbindDialog extends Dialog {

    /**
     * Package-private so the listeners can show the progress dialog and toasts on it.
     */
    Context context;
    private UnBindCallback callback;
    private String type;

    public UnbindDialog(@NonNull Context context) {
        super(context, ResourceHelper.getIdentifier(context, "style", "kkk_gift_dialog"));
        this.context = context;
    }

    /**
     * Precondition: type is non-null. Any value other than WX or QQ leaves the description at the
     * layout's own text.
     */
    public void showConfirm(final String type, UnBindCallback callback) {
        this.callback = callback;
        this.type = type;

        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "layout", "ld_un_bind_qq_wx_dialog_layout"), null);
        Button cancle = (Button) ResourceHelper.findView(context, "tips_cancel_btn", view);
        Button confirm = (Button) ResourceHelper.findView(context, "tips_confirm_btn", view);
        TextView tips_desc = (TextView) ResourceHelper.findView(context, "tips_desc", view);

        cancle.setText("\u53D6\u6D88");
        confirm.setText("\u786E\u8BA4");
        if (type.equals("WX"))
            tips_desc.setText("\u662F\u5426\u89E3\u9664\u5FAE\u4FE1\u7ED1\u5B9A\u8D26\u53F7");
        else if (type.equals("QQ")) {
            tips_desc.setText("\u662F\u5426\u89E3\u9664QQ\u7ED1\u5B9A\u8D26\u53F7");
        }
        cancle.setOnClickListener(new UnbindCancelListener(this));
        confirm.setOnClickListener(new UnbindConfirmListener(this, type));
        ResourceHelper.findView(context, "dialog_close", view).setOnClickListener(new UnbindCloseListener(this));
        this.setContentView(view);
        this.show();
    }

    /**
     * The callback is cleared after its first use, so any later finish cannot call it again.
     * Either way the dialog is dismissed.
     */
    final void finishWithResult(boolean success) {
        if (callback != null) {
            if (success) {
                callback.unBind(type);
            }
            callback = null;
        }
        dismiss();
    }

}
