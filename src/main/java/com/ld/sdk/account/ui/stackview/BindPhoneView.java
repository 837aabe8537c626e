/*
 * Screen for binding a phone number. It inflates its layout and wires the get-code and back
 * widgets to the shared listener with fixed tags, while the bind button gets its own listener.
 * configure must be called after construction to set the origin flags and nextStep; these pick the
 * description text and the back tag, and BindPhoneResultCallback reads them later.
 * requestVerifyCode and submitBindPhone read the inputs at call time, show a progress dialog and
 * hand it to a callback that dismisses it when the reply arrives.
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
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.ResourceHelper;

public class BindPhoneView extends AccountBaseView {

    private EditText phoneNumberInput;
    private EditText phoneCodeInput;
    TextView getCodeButton;
    private TextView descView;
    private LinearLayout backLayout;
    boolean fromPasswordLogin;
    boolean bindRequired;
    int nextStep;
    Activity activity;
    private Session session;
    View.OnClickListener clickListener;
    /**
     * Field initializers run after the super constructor but before bindViews, so this listener
     * already exists when both inputs get it.
     */
    private TextView.OnEditorActionListener editorActionListener = new BindPhoneEditorActionListener(this);

    public BindPhoneView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_bind_phone");
        this.clickListener = clickListener;
        bindViews(activity, clickListener);
    }

    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        // The session is captured once here; configure reads and clears isVerifyPhone on this
        // reference, not on a fresh lookup.
        session = AccountManager.getInstance().getSession();
        phoneNumberInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "bind_phone_number"));
        phoneCodeInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "bind_phone_code"));
        Button bindPhoneButton = (Button) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_bind_phone"));
        getCodeButton = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "bind_phone_get_code"));
        getCodeButton.setTag(12);
        getCodeButton.setOnClickListener(clickListener);
        descView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "bind_phone_desc"));
        bindPhoneButton.setOnClickListener(new BindPhoneClickListener(this));
        backLayout = (LinearLayout) view.findViewById(ResourceHelper.getResourceId(activity, "id", "account_back"));
        backLayout.setTag(5);
        backLayout.setOnClickListener(clickListener);
        phoneNumberInput.setOnEditorActionListener(editorActionListener);
        phoneCodeInput.setOnEditorActionListener(editorActionListener);
    }
    public void configure(boolean fromPasswordLogin, boolean bindRequired, int nextStep) {
        this.fromPasswordLogin = fromPasswordLogin;
        this.bindRequired = bindRequired;
        this.nextStep = nextStep;
        // INVISIBLE hides the back button but keeps its space; its tag is still set below.
        if (bindRequired) {
            backLayout.setVisibility(View.INVISIBLE);
            descView.setText("为了保护您的账号安全，请绑定手机");
        } else {
            descView.setText("绑定手机可以通过手机号登录及找回密码，账号安全性更高。");
        }
        // Tag precedence for the back button: isVerifyPhone wins with 70, then nextStep 106 gives
        // 80, then fromPasswordLogin gives 40, else 5. For example nextStep 106 with
        // fromPasswordLogin gives 80.
        if (nextStep == 106) {
            backLayout.setTag(80);
        } else if (this.fromPasswordLogin) {
            backLayout.setTag(40);
        } else {
            backLayout.setTag(5);
        }

        if (session != null && session.isVerifyPhone) {
            backLayout.setTag(70);
            // Cleared after use so a later configure on the same session falls back to the rules
            // above.
            session.isVerifyPhone = false;
        }
    }

    public void requestVerifyCode(Activity activity) {
        Dialog dialog = LdDialogHelper.showProgress(activity, "", false);
        // The number is read from the input at call time; the callback needs the owner to reach
        // getCodeButton for the countdown.
        AccountManager.getInstance().sendVerifyCode(phoneNumberInput.getText().toString(), VerifyCodeType.TYPE_BANG_PHONE_CODE, new BindPhoneCodeCallback(this, dialog, activity));
    }

    public void submitBindPhone() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.phone = phoneNumberInput.getText().toString();
        accountInfo.verifyCode = phoneCodeInput.getText().toString();
        Dialog dialog = LdDialogHelper.showProgress(activity, "绑定手机中", false);
        // The callback gets this view to read nextStep and the flags, and the dialog so it can
        // dismiss it.
        AccountApiImpl.getInstance().bindPhone(accountInfo, new BindPhoneResultCallback(this, dialog));
    }
}
