/*
 * Identity-verification dialog that reports to a VerifyIdCardListener and is shown from its
 * constructor. It first asks LdSdkManger to close its dialog. It then wires submit to
 * VerifySubmitListener, the close icon to VerifyWindowCloseListener and every dismissal to
 * VerifyWindowDismissListener. Back and outside touches never cancel it, and forceVerify also
 * hides the close icon.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.common.util.ResourceHelper;

public class VerifyIdCardWindow {
    /**
     * Package-private for the listener classes; this class neither sets nor reads it.
     */
    boolean reported;
    private boolean forceVerify;
    private Dialog dialog;

    public VerifyIdCardWindow(final Activity activity, final VerifyIdCardListener listener, boolean forceVerify) {
        // With a null or finishing activity nothing is built and dialog stays null, so
        // dismissDialog does nothing and isShowing returns false.
        if(activity == null||activity.isFinishing()){
            return;
        }
        this.forceVerify = forceVerify;
        LdSdkManger.getInstance().closeDialog();
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_login_verify_id_card"),
                null);
        EditText nameInput = (EditText) ResourceHelper.findView(activity, "ld_login_account_verify_name", view);
        EditText id = (EditText) ResourceHelper.findView(activity, "ld_login_account_verify_id_card", view);
        Button submit = (Button) ResourceHelper.findView(activity, "ld_login_account_verify_submit", view);
        submit.setOnClickListener(new VerifySubmitListener(this, nameInput, id, submit, listener, activity));
        dialog = new Dialog(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeImage = (ImageView) ResourceHelper.findView(activity, "close_dialog_img", view);
        // With forceVerify set, the close icon is removed and the dialog offers only the submit
        // button.
        if (forceVerify) {
            closeImage.setVisibility(View.GONE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
        closeImage.setOnClickListener(new VerifyWindowCloseListener(this, listener));
        // Set before show, so every dismissal, including one through dismissDialog, passes through
        // VerifyWindowDismissListener.
        dialog.setOnDismissListener(new VerifyWindowDismissListener(this, listener));
        dialog.show();
    }

    public boolean isForceVerify() {
        return this.forceVerify;
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
