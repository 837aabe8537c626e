/*
 * Singleton that drives login through an external login activity. startLogin records the activity,
 * type and listener, launches one login activity directly when it resolves, and otherwise asks
 * AccountManager for info, whose LoginInfoCallback either launches or shows a dialog.
 * launchLoginActivity fills the intent with game, channel and secret extras and starts it for
 * result 1123. handleLoginResult then decodes the returned result and hands it to AccountManager.
 * Fields such as activity, loginType and isBind are shared across these calls, so startLogin must
 * run before the others.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.LoginProgressDialog;
import com.ld.sdk.account.ui.dialog.UpdateStoreDialog;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.common.util.CryptoUtil;
import com.ld.sdk.common.util.LdToastUitl;

public class LoginManager {
    private String loginType;
    private View.OnClickListener clickListener;
    private LoginProgressDialog loginDialog;
    private Activity activity;
    /**
     * Set when the launch carried a uid; handleLoginResult then ignores the reply entirely.
     */
    private boolean isBind;
    private boolean autoLogin;
    private int loginRequestId;
    private static LoginManager instance;
    /**
     * Set by launchLoginActivity and cleared two seconds later by LoginFlagResetter, or when a
     * non-bind result arrives.
     */
    boolean launching = false;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * Without autoLogin this retries with the saved type. After an auto-login dialog it clears the
     * stored session's autoLogin flag, then uses qq if loginWay is 3, and wx otherwise or when no
     * session is saved.
     */
    public void resumeLogin() {
        if (!autoLogin) {
            loginWithListener(activity, loginType, clickListener);
        } else {
            Session session = AccountFileSystem.getInstance().autoLoadUser(activity);
            if (session != null) {
                session.autoLogin = 0;
                AccountFileSystem.getInstance().syncSaveUserData(activity, session);
                if (session.loginWay == 3) {
                    loginWithListener(activity, "qq", clickListener);
                    return;
                }
            }
            loginWithListener(activity, "wx", clickListener);
        }
    }

    public void login(Activity activity, String loginType, String uid, String token) {
        startLogin(activity, loginType, uid, token, clickListener);
    }

    public void loginWithListener(Activity activity, String loginType, View.OnClickListener listener) {
        startLogin(activity, loginType, "", "", listener);
    }

    /**
     * Any exception, including a null activity or loginType, is caught and only printed.
     */
    public void startLogin(Activity activity, String loginType, String uid, String token, View.OnClickListener clickListener) {
        try {
            this.activity = activity;
            this.loginType = loginType;
            this.clickListener = clickListener;
            // Only qq and wx open a stat request; other types keep the previous loginRequestId.
            if (loginType.equals("qq") || loginType.equals("wx")) {
                String eventName = loginType.equals("qq") ? "qq_login" : "wechat_login";
                String desc = loginType.equals("qq") ? "QQ登录" : "微信登录";
                loginRequestId = StatManager.getInstance().startRequest(eventName, desc);
            }
            Intent launch = new Intent();
            launch.setClassName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity");
            PackageManager pm = activity.getPackageManager();
            // The flysilkworm activity is used when it resolves; otherwise the callback retargets
            // the same intent at the phonestore package.
            if (pm.resolveActivity(launch, 0) != null) {
                launchLoginActivity(launch, uid, token);
            } else {
                AccountManager.getInstance().requestInfo(new LoginInfoCallback(this, launch, activity, uid, token));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For auto_login with a listener, this first notifies the listener by a synthetic click tagged
     * 104 and sets autoLogin, so resumeLogin later retries with qq or wx.
     */
    final void showLoginDialog(String downloadUrl, boolean force) {
        if (loginType.equals("auto_login") && clickListener != null) {
            autoLogin = true;
            View v = new View(activity);
            v.setTag(Integer.valueOf(104));
            v.setOnClickListener(clickListener);
            v.performClick();
        }
        // A dialog that is already showing is kept, so repeated calls do not stack dialogs.
        if (loginDialog == null || !loginDialog.isShowing()) {
            loginDialog = new LoginProgressDialog(activity);
            loginDialog.show(activity, loginType, downloadUrl, force);
        }
    }

    void launchLoginActivity(Intent launch, String uid, String token) {
        // A repeat call within two seconds only shows a toast, and not even that if the activity
        // is gone.
        if (launching) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            LdToastUitl.ToastMessage(activity, "正在启动，请勿重复点击");
        } else {
            launching = true;
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new LoginFlagResetter(this), 2000L);
            isBind = false;
            // A non-empty uid makes this a bind flow, whose result handleLoginResult later skips.
            if (uid != null && !uid.equals("")) {
                launch.putExtra("isBind", true);
                launch.putExtra("uid", uid);
                launch.putExtra("token", token);
                isBind = true;
            }
            launch.putExtra("login_type", loginType);
            launch.putExtra("game_id", AccountApiImpl.getInstance().getGameId());
            launch.putExtra("channel_id", AccountApiImpl.getInstance().getChannelId());
            launch.putExtra("sun_channel_id", AccountApiImpl.getInstance().getSunChannelId());
            launch.putExtra("appSecret", LdSdkManger.getInstance().getAppSecret());
            launch.putExtra("packageName", activity.getPackageName());
            launch.putExtra("isNew", true);
            launch.setPackage(activity.getPackageName());
            activity.startActivityForResult(launch, 1123);
            if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
        }
    }

    public void handleLoginResult(Intent data) {
        try {
            // Bind results are not processed and leave launching set until the reset timer fires.
            if (!isBind) {
                launching = false;
                // A missing code defaults to -2, which matches no branch, so the reply is silently
                // ignored.
                int code = data.getIntExtra("code", -2);
                String desc = data.getStringExtra("desc");
                String key = data.getStringExtra("secretKey");
                data.getStringExtra("login_type");
                String result = data.getStringExtra("result");
                boolean isNewVersion = data.getBooleanExtra("isNewVersion", false);
                // Codes 1 and 0 both count as success. Without isNewVersion, only an
                // UpdateStoreDialog is created and no login is handed on.
                if (code == 1 || code == 0) {
                    if (!isNewVersion) {
                        new UpdateStoreDialog(activity);
                    } else {
                        String processed = result;
                        // With no secretKey, the raw result is passed through undecoded.
                        if (key != null && !key.equals("")) {
                            // Decoded with the built-in key first, then with the returned secret key
                            processed = CryptoUtil.decode(CryptoUtil.decode(result, CryptoUtil.key), key);
                        }
                        AccountManager.getInstance().handleLogin(processed, loginType, loginRequestId);
                    }
                } else if (code == -1) {
                    onLoginFailed(desc);
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a null data Intent, is reported as a failed login.
            ex.printStackTrace();
            onLoginFailed("登录失败");
        }
    }

    /**
     * Always closes the stat request with the message. The synthetic click tagged 11 and the toast
     * happen only when a listener is set.
     */
    private void onLoginFailed(String msg) {
        StatManager.getInstance().finishRequest(activity, loginRequestId, msg);
        if (clickListener != null) {
            View v = new View(activity);
            v.setTag(Integer.valueOf(11));
            v.setOnClickListener(clickListener);
            v.performClick();
            LdToastUitl.ToastMessage(activity, msg);
        }
    }
}
