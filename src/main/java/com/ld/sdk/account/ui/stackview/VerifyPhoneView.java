/*
 * Runs the page that checks the session's phone by SMS code. It shows the number from
 * AccountManager's session at construction, requests a code for that number, and submits a
 * phone-mode login to verify it. setVerifyMode decides whether back is visible and which tag it
 * carries. This view's onClick receives back and get-code clicks, while VerifyButtonListener sends
 * verify clicks to submitVerify.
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
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

public class VerifyPhoneView extends AccountBaseView implements View.OnClickListener {
    private TextView phoneNumberView;
    private EditText codeInput;
    TextView getCodeView;
    Activity activity;
    Button verifyButton;
    View.OnClickListener clickListener;
    private LinearLayout backLayout;
    /**
     * Captured once in the constructor; nothing in this view updates it afterwards.
     */
    private Session session;
    private boolean verifyMode;

    public VerifyPhoneView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_verify_phone");
        this.activity = activity;
        this.clickListener = clickListener;
        // Read before initViews, which writes session.mobile into the number view.
        session = AccountManager.getInstance().getSession();
        initViews();
    }

    private void initViews() {
        phoneNumberView = view.findViewById(ResourceHelper.getResourceId(activity, "id",
                "verify_phone_number"));
        codeInput = view.findViewById(ResourceHelper.getResourceId(activity, "id", "verify_phone_code"));
        verifyButton = view.findViewById(ResourceHelper.getResourceId(activity, "id",
                "account_verify_phone"));
        getCodeView = view.findViewById(ResourceHelper.getResourceId(activity, "id", "verify_phone_get_code"));
        // The tag is set, but onClick identifies this control by its id.
        getCodeView.setTag(12);
        getCodeView.setOnClickListener(this);
        verifyButton.setOnClickListener(new VerifyButtonListener(this));
        backLayout = view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_back"));
        backLayout.setTag(31);
        backLayout.setOnClickListener(this);
        phoneNumberView.setText(session.mobile);
        codeInput.setOnEditorActionListener(editorActionListener);
    }

    public void setVerifyMode(boolean verifyMode, boolean hideBack) {
        this.verifyMode = verifyMode;
        // hideBack is independent of verifyMode, so a caller can show or hide back in either mode.
        if (hideBack) {
            backLayout.setVisibility(View.INVISIBLE);
        } else {
            backLayout.setVisibility(View.VISIBLE);
        }
        if (this.verifyMode) {
            // Tag 40 in verify mode and 31 otherwise select what the back control does; this
            // view's own onClick hands the click on to the shared listener.
            backLayout.setTag(40);
        } else {
            backLayout.setTag(31);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when initViews
     * attaches it.
     */
    private TextView.OnEditorActionListener editorActionListener = new VerifyEditorActionListener(this);

    private void requestVerifyCode() {
        // Without a session, nothing is requested and no dialog appears.
        if (session == null) {
            return;
        }
        Dialog progress = LdDialogHelper.showProgress(activity, "", false);
        AccountManager.getInstance().requestVerifyCode(session.mobile,
                VerifyCodeType.TYPE_USER_GET_VERIFY_SMS_PHONE, new VerifyPhoneCodeCallback(this, progress));
    }

    final void submitVerify() {
        // The button label doubles as the busy flag: the first tap sets "验证中...", and a second tap
        // sees it and returns until VerifyLoginCallback restores "验证".
        if (verifyButton.getText().toString().contains("验证中")) {
            return;
        }
        LoginInfo info = new LoginInfo();
        // The number is read back from the display, which initViews filled from session.mobile.
        info.phone = phoneNumberView.getText().toString();
        info.auth = codeInput.getText().toString();
        info.loginmode = "phone";
        verifyButton.setText("验证中...");
        AccountManager.getInstance().login(activity, info, new VerifyLoginCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(activity, "id", "verify_phone_get_code")) {
            requestVerifyCode();
        } else if (v.getId() == ResourceHelper.getResourceId(activity, "id", "account_back")) {
            // Back hands the click on with the mode's tag (40 closes, 31 shows the account
            // page), then leaves verify mode and hides the back control.
            clickListener.onClick(v);
            // Because clickListener runs first, it still sees the old tag; the reset to 31 applies
            // only to the next back click.
            setVerifyMode(false, true);
        } else if (v.getId() == ResourceHelper.getResourceId(activity, "id", "account_verify_phone")) {
            submitVerify();
        }
    }
}
