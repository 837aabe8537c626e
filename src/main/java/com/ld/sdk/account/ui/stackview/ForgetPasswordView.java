/*
 * Screen for resetting a password with a phone code. It inflates its layout and tags the get-code
 * (12), reset (30) and back widgets for the shared listener. It also builds an unattached
 * hiddenClickView that the result callback clicks on success. configure sets the back and hidden
 * tags together from fromWelcome and pre-fills the phone from the session's mobile.
 * requestVerifyCode and submitFindPassword read the inputs at call time and pass a progress dialog
 * to callbacks that dismiss it.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

public class ForgetPasswordView extends AccountBaseView {
    private EditText phoneNumberInput;
    private EditText newPasswordInput;
    private EditText phoneCodeInput;
    TextView getCodeButton;
    private LinearLayout backLayout;
    private View.OnClickListener clickListener;
    /**
     * Never added to the layout; it exists so FindPasswordResultCallback can deliver the same tag
     * as the back button through performClick.
     */
    View hiddenClickView;
    boolean fromWelcome;

    public ForgetPasswordView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_forget_password");
        this.clickListener = clickListener;
        bindViews(activity, clickListener);
    }

    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        phoneNumberInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_phone_number"));
        newPasswordInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_account_password"));
        phoneCodeInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_phone_code"));
        getCodeButton = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "find_account_password_get_code"));

        Button resetButton = (Button) view.findViewById(ResourceHelper.getResourceId(activity,"id", "forget_phone_password"));
        getCodeButton.setTag(12);
        getCodeButton.setOnClickListener(clickListener);
        resetButton.setTag(30);
        resetButton.setOnClickListener(clickListener);

        backLayout = (LinearLayout) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_back"));
        backLayout.setTag(11);
        backLayout.setOnClickListener(clickListener);

        // Starts with tag 11, matching the back button, until configure changes both.
        hiddenClickView = new View(activity);
        hiddenClickView.setTag(11);
        hiddenClickView.setOnClickListener(clickListener);
    }

    public void configure(final Activity activity, boolean fromWelcome) {
        this.fromWelcome = fromWelcome;
        // Back and hidden views always get the same tag: 40 from welcome, 11 otherwise.
        if (this.fromWelcome) {
            backLayout.setTag(40);
            hiddenClickView.setTag(40);
        } else {
            backLayout.setTag(11);
            hiddenClickView.setTag(11);
        }
        // Pre-fills only when a session with a non-null mobile exists; otherwise the field keeps
        // whatever text it already held.
        if (AccountManager.getInstance().getSession() != null && AccountManager.getInstance().getSession().mobile != null) {
            phoneNumberInput.setText(AccountManager.getInstance().getSession().mobile);
        }
    }

    public void requestVerifyCode(Activity activity) {
        Dialog dialog = LdDialogHelper.showProgress(activity, "", false);
        AccountManager.getInstance().sendVerifyCode(phoneNumberInput.getText().toString(), VerifyCodeType.TYPE_FIND_PASSWORD_CODE, new FindPasswordCodeCallback(this, dialog, activity));
    }

    public void submitFindPassword(Activity activity) {
        // All three fields are read at submit time, so edits made after this call do not change a
        // request already sent.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.phone = phoneNumberInput.getText().toString();
        accountInfo.password = newPasswordInput.getText().toString();
        accountInfo.verifyCode = phoneCodeInput.getText().toString();
        Dialog dialog = LdDialogHelper.showProgress(activity, "", false);
        AccountApiImpl.getInstance().findPassword(accountInfo, new FindPasswordResultCallback(this, dialog, activity));
    }

}
