/*
 * Central account front for the SDK: it stores the game Activity and a main-thread Handler, routes
 * login results either to the game's callback or to the newest login-page listener, forwards
 * account requests to AccountApiImpl, and persists login and agreement flags through
 * DevicePreferences. Call setActivity before getHandler, which stays null until then.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.DevicePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 内部的账号入口：保存游戏 Activity、主线程 Handler、游戏登录回调与登录页的监听，
 * 账号请求转给 AccountApiImpl。
 */
public class AccountManager {

    /**
     * Preference keys for the persisted flags; renaming one leaves values already stored under the
     * old key unread.
     */
    private static final String KEY_LOGIN_STATE = "ld_login_state";
    private static final String KEY_AGREEMENT = "ld_agreement_accepted";

    private static AccountManager instance;

    private Activity activity;
    private Handler handler;
    private LoginListener loginListener;
    /**
     * Login-page listeners; handleLogin notifies only the last one added.
     */
    private final List<LoginListener> viewListeners = new ArrayList<LoginListener>();
    /**
     * In-memory only and separate from the persisted agreement flag, so it starts false in each
     * process.
     */
    private boolean agreed;

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // The Handler is created once and kept even when the Activity is replaced.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 游戏的登录回调
     */
    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * 登录结果交给游戏；账号层的成功码 1000 对游戏为 0
     */
    public void notifyLoginResult(int code, String msg, Session session) {
        // Codes other than 1000 pass through unchanged, so an error code reaches the game as-is.
        onLoginResult(code == 1000 ? 0 : code, msg, session);
    }

    public void onLoginResult(int code, String msg, Session session) {
        // Without a game callback the result is dropped.
        if (loginListener != null) {
            loginListener.callback(code, msg, session);
        }
    }

    public void addLoginListener(LoginListener listener) {
        // Null and already-registered listeners (by equals) are skipped.
        if (listener != null && !viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    /**
     * activity 只作上下文，不替换保存的游戏 Activity；游戏回调的结果经 notifyLoginResult 送出
     */
    public void login(Activity activity, LoginInfo info, LoginListener listener) {
        // Only identity with the game callback triggers wrapping; any other listener, such as a
        // login page's, receives raw account codes with 1000 for success.
        if (listener != null && listener == loginListener) {
            listener = new LoginListener() {
                @Override
                public void callback(int code, String msg, Session session) {
                    notifyLoginResult(code, msg, session);
                }
            };
        }
        AccountApiImpl.getInstance().login(info, listener);
    }

    /**
     * 外部登录应用返回的登录结果(LoginResultInfo JSON)
     */
    public void handleLogin(String result, final String loginType, final int statRequestId) {
        AccountApiImpl.getInstance().setLoginResult(result, new LoginListener() {
            @Override
            public void callback(int code, String msg, Session session) {
                Context context = AccountApiImpl.getInstance().getContext();
                // The stat request gets a null message on success and the error message otherwise.
                StatManager.getInstance().finishRequest(context, statRequestId, code == 1000 ? null : msg);
                // Only a successful qq or wx login with a session is saved here; other types and
                // failures save nothing.
                if (code == 1000 && session != null && ("qq".equals(loginType) || "wx".equals(loginType))) {
                    // 记录登录方式，resumeLogin 按 3(QQ) 选择重新登录的方式
                    session.loginWay = "qq".equals(loginType) ? 3 : 2;
                    AccountFileSystem.getInstance().syncSaveUserData(context, session);
                }
                // A waiting login page takes precedence; only when none is registered does the
                // game hear directly.
                if (viewListeners.size() > 0) {
                    viewListeners.get(viewListeners.size() - 1).callback(code, msg, session);
                } else {
                    notifyLoginResult(code, msg, session);
                }
            }
        });
    }

    public void requestInfo(LDQInfoListener listener) {
        AccountApiImpl.getInstance().getLDQVersionInfo(listener);
    }

    public void sendVerifyCode(String phone, VerifyCodeType type, RequestListener listener) {
        AccountApiImpl.getInstance().waitCode(phone, type, listener);
    }

    public void requestVerifyCode(String phone, VerifyCodeType type, RequestListener listener) {
        // Alias of sendVerifyCode.
        sendVerifyCode(phone, type, listener);
    }

    public Session getSession() {
        return AccountApiImpl.getInstance().getCurSession();
    }

    public boolean isLoggedIn() {
        return AccountApiImpl.getInstance().isLogin();
    }

    public boolean isStatDisabled() {
        return AccountApiImpl.getInstance().isCloseBaidu();
    }

    /**
     * 本机是否登录或注册成功过
     */
    public boolean canRestoreLogin(Activity activity) {
        // Reads the flag that setLoginState writes; the activity serves only as the context for
        // the lookup.
        return DevicePreferences.getBoolean(activity, KEY_LOGIN_STATE);
    }

    public void setLoginState(Activity activity, boolean state) {
        DevicePreferences.setBoolean(activity, KEY_LOGIN_STATE, state);
    }

    /**
     * 用户协议是否已同意，默认未同意
     */
    public boolean isAgreementAccepted(Activity activity) {
        return DevicePreferences.getBoolean(activity, KEY_AGREEMENT);
    }

    public void setAgreementAccepted(Activity activity, boolean accepted) {
        DevicePreferences.setBoolean(activity, KEY_AGREEMENT, accepted);
    }

    public boolean isAgreementChecked(Activity activity) {
        // Alias of isAgreementAccepted; setAgreement likewise aliases setAgreementAccepted.
        return isAgreementAccepted(activity);
    }

    public void setAgreement(Activity activity, boolean accepted) {
        setAgreementAccepted(activity, accepted);
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    /**
     * 注册成功的账号保存为本地账号，供自动登录与账号详情使用
     */
    public void saveAccount(AccountInfo info) {
        // Prefers the stored game Activity and falls back to the account layer's context.
        Context context = activity != null ? activity : AccountApiImpl.getInstance().getContext();
        // Returns silently when there is nothing to save or no context to save with.
        if (info == null || context == null) {
            return;
        }
        Session session = Session.getSession(context, info.userName);
        // User name and password from info overwrite whatever the fetched session held before it
        // is saved.
        session.userName = info.userName;
        session.password = info.password;
        AccountFileSystem.getInstance().syncSaveUserData(context, session);
    }
}
