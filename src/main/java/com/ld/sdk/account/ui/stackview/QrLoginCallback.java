/*
 * Reacts to each QR login result for a QrLoginView: it reschedules the refresh, changes which
 * widgets show, leaves the page, or completes the login. Code 2 goes straight to AccountManager.
 * Every other result is dropped unless the view is active and its activity is alive. A success
 * goes through the shared session handling with the phone-binding flag.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.AccountManager;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.LdToastUitl;

class QrLoginCallback implements LoginListener {
    final QrLoginView owner;

    QrLoginCallback(QrLoginView qrLoginView) {
        owner = qrLoginView;
    }

    @Override
    public void callback(int resultCode, String msg, Session session) {
        // This check runs before the liveness check, so code 2 still reaches AccountManager after
        // the view goes inactive or the activity starts finishing.
        if (resultCode == 2) {
            AccountManager.getInstance().notifyLoginResult(resultCode, msg, session);
            return;
        }
        if (!owner.active || owner.activity == null || owner.activity.isFinishing()) {
            return;
        }
        // A 1000 that arrives with a null session also lands here and falls to the default, doing
        // nothing.
        if (resultCode != 1000 || session == null) {
            switch (resultCode) {
                case 22:
                case 1001:
                    // The owner's refresh task is posted on the QR image view: 2000 ms later for
                    // codes 22 and 1001, and 1500 ms later for 24.
                    owner.qrCodeImage.postDelayed(owner.refreshRunnable, 2000L);
                    return;
                case 20:
                    owner.qrCodeView.setVisibility(View.VISIBLE);
                    owner.loadingView.setVisibility(View.INVISIBLE);
                    owner.refreshButton.setVisibility(View.VISIBLE);
                    return;
                case 24:
                    owner.qrCodeView.setVisibility(View.INVISIBLE);
                    owner.tipView.setVisibility(View.INVISIBLE);
                    owner.loadingView.setVisibility(View.VISIBLE);
                    owner.refreshButton.setVisibility(View.INVISIBLE);
                    owner.qrCodeImage.postDelayed(owner.refreshRunnable, 1500L);
                    return;
                case 23: {
                    // A detached view tagged 11 carries the click to the shared listener before
                    // the toast appears.
                    View temp = new View(owner.activity);
                    temp.setTag(11);
                    temp.setOnClickListener(owner.clickListener);
                    temp.performClick();
                    LdToastUitl.ToastMessage(owner.activity, "登录授权取消");
                    return;
                }
                default:
                    return;
            }
        }
        int bindPhoneIfNecessary = 0;
        if (!session.hasPhone) {
            bindPhoneIfNecessary = 3;
        }
        owner.handleSessionResult(owner.activity, bindPhoneIfNecessary, resultCode, msg, session, owner.clickListener);
    }
}
