/*
 * Builds the account registration screen and submits it. initViews wires the three inputs, the
 * agreement controls, a hidden phone-registration switch and a back-to-login link to the caller's
 * tag-based listener, and it sends the button and the Enter key to register. register blocks
 * re-entry with the registering flag, requires the agreement box, packs the username, password and
 * confirmation into an AccountInfo, and calls registerAccount. RegisterResultListener finishes the
 * attempt and, on success, saves the account and empties the fields. AgreementCheckListener writes
 * every change of the agreement box to AccountManager.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.EventLogger;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

public class RegisterAccountView extends AccountBaseView {
    EditText usernameInput;
    EditText passwordInput;
    EditText confirmInput;
    /**
     * True from the start of register until RegisterResultListener runs, and also reset when the
     * agreement check refuses, so a refused attempt never blocks the next one.
     */
    boolean registering;
    Activity hostActivity;
    View.OnClickListener listener;
    CheckBox agreementCheckBox;

    public RegisterAccountView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_register_account");
        this.listener = listener;
        initViews(activity);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Forced checked on every attach; when this changes the state, AgreementCheckListener also
        // calls setAgreed(true).
        agreementCheckBox.setChecked(true);
    }

    private void initViews(Activity activity) {
        hostActivity = activity;
        usernameInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_account_username"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_account_password"));
        confirmInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_confirm_account_password"));
        syncAgreementState();
        View agreementLayout = ResourceHelper.findView(activity, "agreement_layout", view);
        agreementCheckBox = (CheckBox) ResourceHelper.findView(activity, "register_accept_agreement", view);
        agreementLayout.setOnClickListener(new RegisterAgreementClickListener(this));
        TextView agreementTextView = (TextView) ResourceHelper.findView(activity, "show_agreement", view);
        agreementTextView.setTag(33);
        agreementTextView.setOnClickListener(listener);
        agreementTextView.getPaint().setAntiAlias(true);
        TextView priTextView = (TextView) ResourceHelper.findView(activity, "privacy_policy", view);
        priTextView.setTag(35);
        priTextView.setOnClickListener(listener);
        priTextView.getPaint().setAntiAlias(true);
        // From here on, every state change of the box, including the one in onAttach, is written
        // to AccountManager.
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        // Given a text and tag 8 but then set to GONE, so it cannot be tapped.
        TextView switchLogin = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "switch_login"));
        switchLogin.setText("手机号码注册");
        switchLogin.setTag(8);
        switchLogin.setOnClickListener(listener);
        switchLogin.setVisibility(View.GONE);
        Button btn = (Button) view.findViewById(ResourceHelper.getResourceId(activity, "id", "register_account_register"));
        btn.setOnClickListener(new RegisterClickListener(this));
        TextView backLogin = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "back_login"));
        // Tag 11 is the same tag AccountSelectView gives its switch-login control.
        backLogin.setTag(11);
        backLogin.setOnClickListener(listener);
        usernameInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setOnEditorActionListener(editorActionListener);
        confirmInput.setOnEditorActionListener(editorActionListener);
    }

    public void register(Activity activity) {
        if (this.registering) {
            return;
        }
        this.registering = true;
        // The flag is raised before this check and lowered on refusal, so the early return leaves
        // no busy state behind.
        if (!agreementCheckBox.isChecked()) {
            registering = false;
            LdToastUitl.ToastMessage(hostActivity, "请勾选以上协议");
            return;
        }
        EventLogger.logEvent(80019, "click");
        AccountInfo accountInfo = new AccountInfo();
        // All three values are passed as typed, without trimming.
        accountInfo.userName = usernameInput.getText().toString();
        accountInfo.password = passwordInput.getText().toString();
        accountInfo.confirmNewPwd = confirmInput.getText().toString();
        // The dialog, request id and AccountInfo go to RegisterResultListener, so the callback
        // closes, reports and saves exactly this attempt.
        final Dialog progressDialog = LdDialogHelper.showProgress(activity, "账号注册中", false);
        final int requestId = StatManager.getInstance().startRequest("account_reg", "账号注册");
        AccountApiImpl.getInstance().registerAccount(accountInfo,
            new RegisterResultListener(this, progressDialog, activity, requestId, accountInfo));
    }

    /**
     * Built during field initialization, before the constructor body calls initViews, so it is
     * non-null when wired to the inputs.
     */
    private TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(
        this);

    /**
     * Sets the box from AccountManager.isAgreed, and does nothing while agreementCheckBox is still
     * null.
     */
    public void syncAgreementState() {
        if (agreementCheckBox != null) {
            if (AccountManager.getInstance().isAgreed()) {
                agreementCheckBox.setChecked(true);
            } else {
                agreementCheckBox.setChecked(false);
            }
        }
    }
}
