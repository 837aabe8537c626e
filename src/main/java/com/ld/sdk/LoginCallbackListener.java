/*
 * Adapts account login results to a caller-supplied LoginCallBack, wiring up the SDK first when a
 * session comes back. With a session, it binds the user name to the game session and shows the
 * floating window, then forwards the session id, timestamp and sign; without one, empty strings
 * are forwarded. Nothing at all happens while the callback is null.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;

class LoginCallbackListener implements LoginListener {

    final SdkApiImpl owner;
    final LoginCallBack loginCallBack;
    final Activity activity;

    LoginCallbackListener(SdkApiImpl sdkApi, LoginCallBack callBack, Activity activity) {
        owner = sdkApi;
        loginCallBack = callBack;
        this.activity = activity;
    }

    @Override
    public void callback(int logResultCode, String msg, Session session) {
        if (loginCallBack != null) {
            // The six listed codes always forward empty strings, even when a session is present;
            // only other codes can bind a session.
            if (logResultCode != 1001 &&
                    logResultCode != 1002 &&
                    logResultCode != 1003 &&
                    logResultCode != 1004 &&
                    logResultCode != 3 &&
                    logResultCode != 2
                    ) {
                if (session == null) {
                    loginCallBack.callback(logResultCode, "", "", "", msg);
                } else {
                    owner.bindGameSession(activity, session.userName);
                    //展示悬浮窗
                    owner.showFloatWindow(activity, true);
                    // Keep-alive starts only for code 0, using the SDK's push and online
                    // listeners.
                    if (logResultCode == 0) AccountApiImpl.getInstance().startKeepAlive(owner.pushMsgListener, owner.onlineListener);
                    loginCallBack.callback(logResultCode, session.sessionId, session.timestamp, session.sign, msg);
                }
            } else {
                loginCallBack.callback(logResultCode, "", "", "", msg);
            }
        }
    }

}
