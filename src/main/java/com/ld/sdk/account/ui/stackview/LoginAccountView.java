/*
 * Builds and drives the username and password login screen. initViews wires every control: most
 * report to the caller's click listener by integer tag, the WeChat and QQ icons go through their
 * own listeners, and the login button and the Enter key call login. login checks the agreement
 * box, validates the fields, shows a progress dialog, opens a stat request and hands the
 * credentials to AccountManager. LoginResultListener routes the answer to onLoginResult, which
 * clears the busy flag, closes the dialog, finishes the request and passes the session on.
 * pendingAction links the social listeners to onAttach, which replays a social click that was held
 * back for lack of agreement.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.EventLogger;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceHelper;

public class LoginAccountView extends AccountBaseView implements View.OnClickListener{
    /**
     * Visible only while saved accounts exist; refreshAccountList switches it.
     */
    private LinearLayout accountSelectLayout;
    /**
     * Its layout rules move between right-aligned and centered, depending on whether
     * accountSelectLayout is shown.
     */
    private LinearLayout registerLayout;
    private TextView getCodeView;
    private TextView forgetPasswordView;
    private Button loginButton;
    private RelativeLayout selectChickLayout;
    EditText passwordInput;
    private EditText usernameInput;
    private View agreementLayout;
    CheckBox agreementCheckBox;
    Activity hostActivity;

    private View.OnClickListener listener;
    /**
     * Blocks re-entry between a login call and onLoginResult; it is set only after validation
     * passes, so an empty field never leaves it stuck.
     */
    private boolean loggingIn;
    /**
     * Set when login opens a stat request and cleared in onLoginResult, so each request is
     * finished once and a result with no open request reports nothing.
     */
    private boolean reportPending;
    private int loginRequestId;
    Dialog progressDialog;
    /**
     * Tag of a social login to replay in onAttach, or 0 for none; the WeChat and QQ listeners set
     * it, and login and the replay reset it.
     */
    int pendingAction;

    public LoginAccountView(Activity activity, View.OnClickListener listener) {
        super(activity,"ld_login_account");
        this.listener = listener;
        initViews(activity, listener);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The box is forced checked on every attach, before either branch below, so a following
        // login passes its agreement check.
        agreementCheckBox.setChecked(true);
        if(pendingAction != 0){
            // Example: a QQ tap made without agreement leaves 102 here, which is re-sent as a
            // tag-102 click and then reset, so the next attach calls login instead.
            simulateClick(hostActivity, listener, pendingAction);
            pendingAction = 0;
        }else{
            login(hostActivity);
        }
    }

    private void initViews(Activity activity, View.OnClickListener listener) {
        EventLogger.logEvent(80010, "display");
        // Assigned first because the agreement lookup and the listeners below read the field.
        hostActivity = activity;
        passwordInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_password"));
        usernameInput = (EditText) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_username"));
        usernameInput.setOnFocusChangeListener(usernameFocusListener);
        forgetPasswordView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_account_forget_password"));
        forgetPasswordView.setTag(4);
        forgetPasswordView.setOnClickListener(listener);
        getCodeView = (TextView) view.findViewById(ResourceHelper.getResourceId(activity, "id", "login_get_code"));
        getCodeView.setOnClickListener(this);
        getCodeView.setClickable(true);
        loginButton = (Button) view.findViewById(ResourceHelper.getResourceId(activity,"id","login_account_login"));
        registerLayout = (LinearLayout) view.findViewById(ResourceHelper.getResourceId(activity,"id","login_account_register_layout"));
        selectChickLayout = (RelativeLayout) view.findViewById(ResourceHelper.getResourceId(activity,"id","login_account_select_chick"));
        // The switch-login row of the shared layout is hidden on this screen.
        ResourceHelper.findView(activity, "switch_login_layout", view).setVisibility(View.GONE);
        View scanIcon = ResourceHelper.findView(activity, "scan_icon", view);
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        // The scan icon is shown with tag 108 only when init data exists with isqrcode equal to 1;
        // otherwise it is hidden and gets no listener.
        if (initResult != null && initResult.isqrcode == 1) {
            scanIcon.setVisibility(View.VISIBLE);
            scanIcon.setTag(108);
            scanIcon.setOnClickListener(listener);
        } else {
            scanIcon.setVisibility(View.GONE);
        }
        accountSelectLayout = (LinearLayout) ResourceHelper.findView(activity, "account_select_layout", view);
        accountSelectLayout.setTag(107);
        accountSelectLayout.setOnClickListener(listener);
        agreementLayout = ResourceHelper.findView(activity, "agreement_layout", view);
        agreementCheckBox = (CheckBox) ResourceHelper.findView(activity, "register_accept_agreement", view);
        // Starts from the acceptance stored for this activity; onAttach later forces it to
        // checked.
        agreementCheckBox.setChecked(AccountManager.getInstance().isAgreementAccepted(hostActivity));
        agreementLayout.setOnClickListener(new AgreementClickListener(this));
        TextView agreementTextView = (TextView) ResourceHelper.findView(activity, "show_agreement", view);
        agreementTextView.setTag(33);
        agreementTextView.setOnClickListener(listener);
        agreementTextView.getPaint().setAntiAlias(true);
        TextView priTextView = (TextView) ResourceHelper.findView(activity, "privacy_policy", view);
        priTextView.setTag(35);
        priTextView.setOnClickListener(listener);
        priTextView.getPaint().setAntiAlias(true);
        ((ImageView)view.findViewById(ResourceHelper.getResourceId(hostActivity, "id", "wx_login"))).setOnClickListener(new WeixinLoginListener(this, listener));
        ((ImageView)view.findViewById(ResourceHelper.getResourceId(hostActivity, "id", "qq_login"))).setOnClickListener(new QqLoginListener(this, listener));
        ImageView phoneImageView = (ImageView)view.findViewById(ResourceHelper.getResourceId(hostActivity, "id", "phone_login"));
        phoneImageView.setTag(109);
        phoneImageView.setOnClickListener(listener);
        // The login button calls login directly rather than going through the tag-based listener.
        loginButton.setOnClickListener(new LoginClickListener(this, activity));
        registerLayout.setTag(105);
        registerLayout.setOnClickListener(listener);
        selectChickLayout.setOnClickListener(listener);
        // refreshAccountList runs again inside resetLoginForm below, and each run passes the same
        // loginListener to addLoginListener.
        refreshAccountList();
        passwordInput.setOnEditorActionListener(editorActionListener);
        usernameInput.setOnEditorActionListener(editorActionListener);
        usernameInput.addTextChangedListener(usernameWatcher);
        showServiceQq(activity);
        // Runs last, after the watcher is attached, so the field clearing inside it also fires
        // usernameWatcher.
        resetLoginForm();
    }

    /**
     * Labels the support line with the QQ number from init data, falling back to a fixed default
     * when init data or its qq field is null; a tap copies that same number.
     */
    private void showServiceQq(Context context) {
        TextView serviceQq = (TextView) view.findViewById(ResourceHelper.getResourceId(context, "id",
            "ld_login_account_version_tv"));
        String qq = "100000000";
        InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        if (initResult != null && initResult.qq != null) {
            qq = initResult.qq;
        }
        serviceQq.setText("客服QQ：" + qq);
        serviceQq.setOnClickListener(new ServiceQqClickListener(this, context, qq));
    }

    /**
     * Like loginListener and the focus and text listeners below, this is built during field
     * initialization, before the constructor body calls initViews that wires it.
     */
    private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(
        this);

    /**
     * Returns at once while a login is in flight. Without agreement it clears pendingAction and
     * fires the tag-110 click. Otherwise it needs a non-empty trimmed username and a non-empty
     * password, and shows a toast for the first one missing.
     */
    public void login(Activity activity) {
        if (loggingIn) {
            return;
        }

        if (!agreementCheckBox.isChecked()) {
            // The password login is now the action to resume, not an earlier declined social login.
            pendingAction = 0;
            // route the agreement prompt through the shared click listener
            View transView = new View(hostActivity);
            transView.setOnClickListener(listener);
            transView.setTag(110);
            transView.performClick();
            return;
        }
        LoginInfo loginInfo = new LoginInfo();
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The username is trimmed but the password is sent as typed, so a password made only of
        // spaces passes this check.
        if (username.equals("")) {
            LdToastUitl.ToastMessage(activity, "用户名不能为空");
        } else if (password.equals("")) {
            LdToastUitl.ToastMessage(activity, "密码不能为空");
        } else {
            // loggingIn and reportPending are set only on this branch, after both checks pass.
            loggingIn = true;
            progressDialog = LdDialogHelper
                .showProgress(activity, "账号登录中", false);
            EventLogger.logEvent(80013, "click");
            loginInfo.username = username;
            loginInfo.password = password;
            loginInfo.loginmode = "username";
            reportPending = true;
            loginRequestId = StatManager.getInstance().startRequest("account_login", "账号登录");
            AccountManager.getInstance().login(activity,loginInfo,loginListener);
        }
    }

    private LoginListener loginListener = new LoginResultListener(this);

    /**
     * Example: a result with code 5 and a session whose hasPhone is false clears loggingIn,
     * dismisses the dialog, and finishes the request with the message as error text. type then
     * becomes 3, handleSessionResult runs, and focus moves to the login button if neither input
     * holds it.
     */
    final void onLoginResult(Dialog dialog, int resultCode, String requestMessage, Session session) {
        loggingIn = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (reportPending) {
            // Codes 1000 and 3002 report no message; any other code passes requestMessage to the
            // request as its error text.
            StatManager.getInstance().finishRequest(hostActivity, loginRequestId, resultCode != 1000 && resultCode != 3002 ? requestMessage : null);
        }
        reportPending = false;
        // type stays 0 for a null session or one with a phone, and becomes 3 for a session without
        // one.
        int type = 0;
        if (session != null && !session.hasPhone) {
            type = 3;
        }

        handleSessionResult(hostActivity, type, resultCode, requestMessage, session, listener);
        // On any code other than 1000, focus goes to the login button, but only when neither input
        // has it, so typing is not interrupted.
        if (resultCode != 1000) {
            if (passwordInput != null && usernameInput != null
                && (!passwordInput.hasFocus() && !usernameInput.hasFocus())) {
                loginButton.setFocusable(true);
                loginButton.setFocusableInTouchMode(true);
                loginButton.requestFocus();
            }
        }
    }

    /**
     * With saved accounts present, it shows the picker row and right-aligns registerLayout; with
     * none, it hides the picker and centers registerLayout. Each branch removes the other rule
     * first so the two never coexist.
     */
    public void refreshAccountList() {
        if (AccountFileSystem.getInstance().getUserAccountList(hostActivity).size() > 0) {
            accountSelectLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) registerLayout
                    .getLayoutParams();
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            registerLayout.setLayoutParams(lp);
        } else {
            accountSelectLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) registerLayout
                    .getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            registerLayout.setLayoutParams(lp);
        }
        AccountManager.getInstance().addLoginListener(loginListener);
    }

    /**
     * The view is getCodeView's click listener, but this handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    private View.OnFocusChangeListener usernameFocusListener = new UsernameFocusListener(this);

    private TextWatcher usernameWatcher = new UsernameTextWatcher(this);

    /**
     * Filled by resetLoginForm with the field text just before it clears the fields.
     */
    private String savedUsername = "";
    private String savedPassword = "";

    /**
     * Puts the form in username mode: it saves and clears both fields, shows forgot-password, and
     * hides the code button and selectChickLayout. It then restricts the input, caps the password,
     * refreshes the account row and focuses the username.
     */
    private void resetLoginForm() {
        savedUsername = usernameInput.getText().toString();
        savedPassword = passwordInput.getText().toString();
        usernameInput.setText("");
        passwordInput.setText("");
        EventLogger.logEvent(80014, "click");
        forgetPasswordView.setVisibility(View.VISIBLE);
        getCodeView.setVisibility(View.GONE);
        usernameInput.setHint("输入手机号码或用户名");
        // The username accepts only ASCII letters, digits and underscore; the key listener is set
        // after the input type, which would replace it.
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameInput.setKeyListener(DigitsKeyListener
            .getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
        passwordInput.setHint("输入密码");
        selectChickLayout.setVisibility(View.GONE);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // LengthFilter drops characters past 20 rather than rejecting the edit, and setFilters
        // replaces any filters set in the layout.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        passwordInput.setFilters(filters);
        refreshAccountList();
        // If the username already has focus, the cursor is placed at the end instead of requesting
        // focus again.
        if (!usernameInput.isFocused()) {
            usernameInput.setFocusable(true);
            usernameInput.setFocusableInTouchMode(true);
            usernameInput.requestFocus();
        } else {
            moveCursorToEnd();
        }
    }

    /**
     * Moves the cursor after the last character only when the username holds at least two
     * characters; exceptions from setSelection are printed, not thrown.
     */
    final void moveCursorToEnd() {
        try {
            if (usernameInput.getText().toString().length() > 1) {
                usernameInput.setSelection(usernameInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
