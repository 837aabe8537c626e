/*
 * Runs the phone-number login page: the user enters a phone number and an SMS code, can ask for
 * the code, and logs in by button, by Enter or on attach. login checks the agreement box and both
 * fields, shows a progress dialog, opens a stat request and calls AccountManager.
 * PhoneLoginCallback routes the reply to onLoginResult, which clears the busy state, closes the
 * stat request and hands the session on. Controls that leave the page carry tags and use the
 * caller's shared listener; the get-code control uses this view's own onClick.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.EventLogger;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

public class PhoneLoginView extends AccountBaseView implements View.OnClickListener {
    private EditText usernameInput;
    /**
     * Holds the SMS code, despite its name; package access lets GetCodeCallback focus it.
     */
    EditText passwordInput;

    TextView getCodeView;
    private Button loginButton;
    CheckBox agreementCheckBox;
    Activity activity;
    Dialog progressDialog;
    /**
     * True from the moment a login request is sent until its reply arrives; login does nothing
     * while it is set.
     */
    private boolean loggingIn;
    private int loginTaskId;
    /**
     * Set together with loginTaskId, so that onLoginResult finishes that stat request exactly
     * once; after it is cleared, a later reply finishes nothing.
     */
    private boolean loginRequested;
    private View.OnClickListener clickListener;

    public PhoneLoginView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ld_login_phone");
        this.clickListener = clickListener;
        initViews(activity, clickListener);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Ticking the box here overrides the stored agreement state read in initViews. The login
        // that follows uses whatever the fields hold, and an empty field only produces a toast.
        agreementCheckBox.setChecked(true);
        login(activity);
    }

    private void initViews(final Activity activity, View.OnClickListener onClickListener) {
        EventLogger.log(80022, "display");
        this.activity = activity;
        passwordInput = view.findViewById(ResourceHelper.getResourceId(activity, "id",
                "login_account_password"));
        usernameInput = view.findViewById(ResourceHelper.getResourceId(activity, "id",
                "login_account_username"));
        // The focus, editor and text-watcher listeners are field initializers, which run before
        // the constructor body, so they already exist when initViews attaches them.
        usernameInput.setOnFocusChangeListener(usernameFocusListener);
        getCodeView = view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_get_code"));
        getCodeView.setOnClickListener(this);
        getCodeView.setClickable(true);
        loginButton = view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_login"));
        TextView switchView = view.findViewById(ResourceHelper.getResourceId(activity, "id", "switch_login"));
        // Tag 11 here, and 33 and 35 below, are what the shared listener receives from these
        // controls.
        switchView.setTag(11);
        switchView.setOnClickListener(onClickListener);
        switchView.setText("账号登录");
        loginButton.setOnClickListener(new LoginButtonListener(this, activity));
        passwordInput.setOnEditorActionListener(editorActionListener);
        usernameInput.setOnEditorActionListener(editorActionListener);
        usernameInput.addTextChangedListener(usernameTextWatcher);
        View agreementLayout = ResourceHelper.findView(activity, "agreement_layout", view);
        agreementCheckBox = (CheckBox) ResourceHelper.findView(activity, "register_accept_agreement", view);
        agreementCheckBox.setChecked(AccountManager.getInstance().isAgreementChecked(activity));
        agreementLayout.setOnClickListener(new AgreementToggleListener(this));
        TextView showAgreementView = (TextView) ResourceHelper.findView(activity, "show_agreement", view);
        showAgreementView.setTag(33);
        showAgreementView.setOnClickListener(onClickListener);
        showAgreementView.getPaint().setAntiAlias(true);
        TextView privacyPolicyView = (TextView) ResourceHelper.findView(activity, "privacy_policy", view);
        privacyPolicyView.setTag(35);
        privacyPolicyView.setOnClickListener(onClickListener);
        privacyPolicyView.getPaint().setAntiAlias(true);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        if (!loggingIn) {
            if (!agreementCheckBox.isChecked()) {
                // 未勾选协议时，通过点击事件交给外部处理
                View temp = new View(this.activity);
                temp.setOnClickListener(clickListener);
                temp.setTag(110);
                temp.performClick();
            } else {
                LoginInfo loginInfo = new LoginInfo();
                // The phone number is trimmed, but the code is checked and sent exactly as typed;
                // an empty phone is reported before an empty code.
                String phone = usernameInput.getText().toString().trim();
                String code = passwordInput.getText().toString();
                if (phone.equals("")) {
                    LdToastUitl.ToastMessage(activity, "手机号不能为空");
                } else if (code.equals("")) {
                    LdToastUitl.ToastMessage(activity, "验证码不能为空");
                } else {
                    // Set before the request, so Enter presses or button taps during the call are
                    // ignored until onLoginResult clears it.
                    loggingIn = true;
                    progressDialog = LdDialogHelper.showProgress(activity, "账号登录中", false);
                    loginInfo.phone = phone;
                    loginInfo.auth = code;
                    loginInfo.loginmode = "phone";
                    loginRequested = true;
                    loginTaskId = StatManager.getInstance().startRequest("phone_login", "手机登录");
                    AccountManager.getInstance().login(activity, loginInfo, loginListener);
                }
            }
        }
    }

    /**
     * 检测用户是否输入回车键后自动调用登录
     */
    private TextView.OnEditorActionListener editorActionListener = new EnterKeyListener(this);
    /**
     * 登录操作回调
     */
    private LoginListener loginListener = new PhoneLoginCallback(this);

    final void onLoginResult(Dialog dialog, int resultCode, String loginResultMsg, Session session) {
        loggingIn = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (loginRequested) {
            // The message is reported only for codes other than 1000 and 3002; for those two, null
            // is passed.
            StatManager.getInstance().finishRequest(activity, loginTaskId,
                    (resultCode == 1000 || resultCode == 3002) ?
                            null :
                            loginResultMsg);
        }
        loginRequested = false;
        // 3 when a session exists without a phone, otherwise 0, passed to the inherited
        // handleSessionResult.
        int bindPhoneIfNecessary = 0;
        if (session != null && !session.hasPhone) {
            bindPhoneIfNecessary = 3;
        }
        handleSessionResult(activity, bindPhoneIfNecessary, resultCode, loginResultMsg, session, clickListener);
        // After any code other than 1000, focus moves to the login button unless the user is
        // already in one of the two fields.
        if (resultCode != 1000 && passwordInput != null && usernameInput != null) {
            if (!passwordInput.hasFocus() && !usernameInput.hasFocus()) {
                loginButton.setFocusable(true);
                loginButton.setFocusableInTouchMode(true);
                loginButton.requestFocus();
            }
        }
    }

    /**
     * 用户名输入监听
     */
    private TextWatcher usernameTextWatcher = new UsernameTextWatcher(this);
    private View.OnFocusChangeListener usernameFocusListener = new UsernameFocusListener(this);

    @Override
    public void onClick(View v) {
        // Only the get-code control has this view as its click listener; the id is resolved by
        // resource name on every click.
        if (v.getId() == ResourceHelper.getResourceId(activity, "id", "login_get_code")) {
            requestVerifyCode();
        }
    }

    /**
     * 将光标移至文本框最后
     */
    final void moveCursorToEnd() {
        try {
            // Example: with "138" the cursor moves to position 3; a one-character text is left
            // alone.
            if (usernameInput.getText().toString().length() > 1) {
                usernameInput.setSelection(usernameInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestVerifyCode() {
        // The progress dialog is handed to GetCodeCallback, which dismisses it on every result;
        // the phone text is sent untrimmed.
        Dialog progress = LdDialogHelper.showProgress(activity, "正在获取验证码...", false);
        AccountManager.getInstance().requestVerifyCode(usernameInput.getText().toString(), VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS, new GetCodeCallback(this, progress));
    }
}
