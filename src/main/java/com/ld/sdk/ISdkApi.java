/*
 * Contract for the SDK implementation that LdSdkManger forwards every call to; the implementation
 * is chosen at runtime, either a loaded plugin or the built-in SdkApiImpl. It groups setup and
 * release, the login variants, payment, game entry and exit, the float window, identity
 * verification and state queries. The manager calls init once before forwarding anything else, and
 * drops the instance after DoRelease.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

public interface ISdkApi {
    /**
     * Called once per instance by the manager; other calls are forwarded only after this instance
     * was created here.
     */
    public void init(Activity activity, LdInfo info, InitCallBack callback);

    public void closeDialog();
    /**
     * The manager always passes authorize as false.
     */
    public void showLoginView(Activity activity, boolean authorize, LoginCallBack callBack);
    /**
     * 调用重新登录方法
     *
     * @param act      Activity context
     * @param callBack 登录完成后回调
     */

    public void showReLoginView(final Activity act, LoginCallBack callBack);

    /**
     * 自动登录接口
     *
     * @param activity Activity context
     * @param action   登录完成后回调
     */
    public void loginSilence(Activity activity, LoginCallBack action);

    /**
     * 显示退出界面
     *
     * @param activity Activity context
     * @param action   退出后回调
     */
    public void showExitView(Activity activity, ExitCallBack action);

    /**
     * 游戏注销接口
     *
     * @param act Activity context
     */
    public void DoRelease(Activity act);
    /**
     * Driven by the manager's lifecycle hooks, with show true on resume and false on pause.
     */
    public void showFloatWindow(final Activity act, boolean show);

    public void enterGame(final Context context, LdGameInfo info, EntryCallback action);

    public void exitGame(Context context, LdGameInfo info);

    public void showVerifyDialog(VerifyIdCardListener listener);
    /**
     * Overloads differ in whether verification is required and in which Activity hosts the dialog.
     */
    public void showVerifyDialog(VerifyIdCardListener listener, boolean required) ;
    public void showVerifyDialog(Activity activity, boolean required, VerifyIdCardListener listener);


    /**
     * 需要用户自己设置为是否开发版本
     *
     * @param isDebug 是否开发版本
     */
    public void setDebuggable(boolean isDebug);

    public void showChargeView(Activity act, LdPayInfo info, PayCallback action);


    public boolean isInit();

    public boolean isLogin();

    public LdUserInfo getUserInfo();
    public String getAppSecret();
    public void showBindPhone();

}
