package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.ResourceHelper;

/**
 * Logs the stored account in without input: at start-up (after a short pause in which the switch
 * control, tag 1, can interrupt) or at once after a registration or bind (tag 80).
 */
public class AutoLoginView extends AccountBaseView implements Runnable, LoginListener {
    private Activity activity;
    private View.OnClickListener clickListener;
    private TextView usernameView;
    private TextView stateView;
    /**
     * Set by refresh/close; the result of the attempt then in flight is dropped.
     */
    private boolean cancelled;
    /**
     * True while a login started by this page is running.
     */
    private boolean loggingIn;

    public AutoLoginView(Activity activity, boolean afterLogin, View.OnClickListener clickListener) {
        super(activity, "ld_auto_login");
        this.activity = activity;
        this.clickListener = clickListener;
        usernameView = (TextView) ResourceHelper.findView(activity, "auto_login_username", view);
        stateView = (TextView) ResourceHelper.findView(activity, "auto_login_state", view);
        View switchView = ResourceHelper.findView(activity, "auto_login_switch", view);
        switchView.setTag(1);
        switchView.setOnClickListener(clickListener);
        // At start-up this is the only page, so results of logins started elsewhere arrive here.
        AccountManager.getInstance().addLoginListener(this);
        resetState(false, afterLogin);
    }

    private Session loadSession() {
        Session session = AccountFileSystem.getInstance().autoLoadUser(activity);
        // The stored user wins over the in-memory session.
        return session != null ? session : AccountManager.getInstance().getSession();
    }

    public void resetState(boolean cancelled, boolean afterLogin) {
        this.cancelled = cancelled;
        Session session = loadSession();
        usernameView.setText(session != null && session.userName != null ? session.userName : "");
        stateView.setText("正在登录...");
        // Drops any pending run, so repeated resets never start two logins.
        view.removeCallbacks(this);
        if (!cancelled) {
            if (afterLogin) {
                run();
            } else {
                // The 1.5 s pause gives the user time to tap the switch before logging in.
                view.postDelayed(this, 1500L);
            }
        }
    }

    /**
     * The login step: the stored token, or, right after a registration (no token yet), the stored
     * user name and password.
     */
    @Override
    public void run() {
        // A delayed run can still fire after close or while the activity is finishing.
        if (cancelled || activity.isFinishing()) {
            return;
        }
        Session session = loadSession();
        LoginInfo loginInfo = new LoginInfo();
        // A token login needs a non-empty stored token.
        if (session != null && session.loginInfo != null && !session.loginInfo.equals("")) {
            loginInfo.loginmode = "auto";
            loginInfo.uid = session.sessionId;
            loginInfo.auth = session.loginInfo;
        } else if (session != null && session.userName != null && session.password != null) {
            loginInfo.loginmode = "username";
            loginInfo.username = session.userName;
            loginInfo.password = session.password;
        } else {
            // Nothing is stored to log in with, so it goes straight to manual login.
            refresh();
            return;
        }
        loggingIn = true;
        AccountManager.getInstance().login(activity, loginInfo, this);
    }

    @Override
    public void callback(int code, String msg, Session session) {
        // Results of logins started elsewhere arrive with own false. They are handled but never
        // fall back to manual login.
        boolean own = loggingIn;
        loggingIn = false;
        if (own && cancelled) {
            return;
        }
        int type = 0;
        if (session != null && !session.hasPhone) {
            // Type 3 marks an account with no phone bound.
            type = 3;
        }
        if (!handleSessionResult(activity, type, code, msg, session, clickListener) && own) {
            refresh();
        }
    }

    /**
     * Stops the auto-login and shows the manual login: the saved-account picker when accounts
     * are stored, else the account-login page.
     */
    public void refresh() {
        // Closes first, so a pending run cannot start a login after the page has switched.
        close();
        if (AccountFileSystem.getInstance().getUserAccountList(activity).size() > 0) {
            // 107 and 11 are page actions handled by clickListener.
            simulateClick(activity, clickListener, 107);
        } else {
            simulateClick(activity, clickListener, 11);
        }
    }

    public void close() {
        cancelled = true;
        view.removeCallbacks(this);
    }
}
