/*
 * Forced identity-verification dialog for the logged-in session, built and shown by its
 * constructor. Submit goes to VerifyClickListener. Back and outside touches cannot cancel the
 * dialog, so it leaves only when VerifyResultListener calls close.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.stackview.AccountBaseView;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

public class VerifyIdCardDialog extends AccountBaseView {

    Activity activity;
    /**
     * Stays null when the constructor returns early, which is why close() checks it.
     */
    private Dialog verifyDialog;

    public VerifyIdCardDialog(Activity context) {
        super(context);
        this.activity = context;
       // With a null or finishing activity no dialog is built, so close() can only finish a
       // LoginActivity host.
       if(context == null||context.isFinishing()){
           return;
       }
        Session session = AccountManager.getInstance().getSession();
        // Without a session a toast is shown and no dialog is built.
        if (session == null) {
            LdToastUitl.ToastMessage(activity, "\u767B\u5F55\u6570\u636E\u51FA\u9519\uFF01");
            return;
        }

        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "layout", "ld_login_verify_id_card"), null);
        EditText name = (EditText) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "ld_login_account_verify_name"));
        EditText id = (EditText) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "ld_login_account_verify_id_card"));
        Button submit = (Button) view.findViewById(ResourceHelper.getIdentifier(activity, "id", "ld_login_account_verify_submit"));

        submit.setOnClickListener(new VerifyClickListener(this, name, id, submit, session));
        // The forced dialog closes only through a result, so the shared layout's close icon is hidden.
        view.findViewById(ResourceHelper.getIdentifier(activity, "id", "close_dialog_img")).setVisibility(View.GONE);

        verifyDialog = new Dialog(activity, ResourceHelper.getIdentifier(activity, "style", "package_code_dialog_shadow"));
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setCancelable(false);
        verifyDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        verifyDialog.show();
    }

    /**
     * Dismisses the dialog if it exists, and finishes the host when it is the LoginActivity, so
     * both success and rejection also end the login screen.
     */
    public void close() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        if(activity instanceof LoginActivity){
            activity.finish();
        }
    }
}
