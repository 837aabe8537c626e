/*
 * Base for the account screens: it holds one root view, either a blank View or a layout inflated
 * by resource name, and turns server result codes into the next UI step. Subclasses call
 * handleResultCode or handleSessionResult from request callbacks. On failure codes these show a
 * toast. On success they mark the account manager as logged in and move the flow along. To do that
 * they create a throwaway View tagged with a step code and click it, so the shared click listener
 * gets the same input a real tagged button would give. simulateClick and its two fixed-tag
 * variants wrap that pattern.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.ReportManager;
import com.ld.sdk.VerifyCodeHelper;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.report.RegInfo;
import com.ld.sdk.account.ui.dialog.NoticeDialog;
import com.ld.sdk.account.ui.dialog.VerifyIdCardDialog;

public class AccountBaseView {
    /**
     * Root of this screen; subclasses look up their widgets inside it, so it must be set before
     * any findViewById call.
     */
    public View view;

    public AccountBaseView(Context context) {
        view = new View(context);
    }

    public AccountBaseView(Activity activity, String layoutName) {
        inflateLayout(activity, layoutName);
    }

    private void inflateLayout(Activity activity, String layoutName) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // getIdentifier resolves the layout by name at run time and yields 0 for an unknown name,
        // which inflate rejects with a resource-not-found exception; a null parent means the
        // root's layout params are not applied.
        view = inflater.inflate(activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName()), null);
    }

    /**
     * Returns true only for resultCode 1000; any other code just shows msg as a toast and returns
     * false. On 1000, page 1 hands off to VerifyCodeHelper.handleResultCode and every other page
     * fires tag 80 on clickListener.
     */
    protected boolean handleResultCode(Activity activity, int curPage, int resultCode, String msg, View.OnClickListener clickListener) {
        boolean isHandled = false;
        if (resultCode != 1000) {
            VerifyCodeHelper.showToast(activity, msg);
        } else {
            AccountManager.getInstance().setLoginState(activity, true);
            isHandled = true;
            if (curPage == 1) {
                VerifyCodeHelper.handleResultCode(curPage, activity, msg, clickListener);
            } else {
                // The view is never attached to a window; performClick alone delivers tag 80 to
                // the listener, synchronously.
                View v = new View(activity);
                v.setTag(80);
                v.setOnClickListener(clickListener);
                v.performClick();
            }
        }
        return isHandled;
    }

    /**
     * Codes 1001 to 1004 are toasted and return false, and code 2 goes straight to
     * notifyLoginResult without setting login state and also returns false. Every other code
     * counts as a login and is handled by the steps below.
     */
    protected boolean handleSessionResult(Activity activity, int curPage, int resultCode, String msg, Session session, View.OnClickListener clickListener) {
        boolean isHandled = false;
        if (resultCode != 1001 && resultCode != 1002 && resultCode != 1003 && resultCode != 1004) {
            if (resultCode == 2) {
                AccountManager.getInstance().notifyLoginResult(resultCode, msg, session);
            } else {
                AccountManager.getInstance().setLoginState(activity, true);
                if (curPage == 2 || curPage == 1) {
                    session.hideBindPhone = 0;
                }

                // First logins are also reported as registrations; the method label is the phone
                // one only when curPage is 4, otherwise the account one.
                if (session.firstlogin) {
                    RegInfo reportVo = new RegInfo();
                    reportVo.account = session.userName;
                    reportVo.password = session.password;
                    reportVo.isSuccess = true;
                    reportVo.method = curPage == 4 ? "手机注册" : "账号注册";
                    ReportManager.getInstance().register(reportVo);
                }

                // Read before the branches because value 2 forces the ID card check, the same as
                // session.isForceVerifyCardId.
                int auth = AccountApiImpl.getInstance().getRealAuth();
                // Order matters: 3005 and 3004 are tested first, so for example code 3004 with
                // auth 2 never opens the ID card dialog.
                if (resultCode == 3005 ) {
                    isHandled = true;
                    simulateVerifyClick(activity, clickListener);
                } else if (resultCode == 3004) {
                    isHandled = true;
                    // With a mobile on file tag 60 is fired; with none, the login activity is
                    // closed and page 43 is opened with isVerifyPhone set, which
                    // BindPhoneView.configure later reads and clears.
                    if (session.mobile != null && !session.mobile.equals("")) {
                        simulateBindClick(activity, clickListener);
                    } else {
                        if (activity instanceof LoginActivity) {
                            activity.finish();
                        }
                        session.isVerifyPhone = true;
                        LoginActivity.startLoginPage(activity, 43);
                    }
                } else if (auth == 2 || session.isForceVerifyCardId) {
                    // The dialog opens only when no card id is stored; with one, isHandled stays
                    // false and the flow falls through to the notice step.
                    if (session.cardId == null || session.cardId.equals("")) {
                        new VerifyIdCardDialog(activity);
                        isHandled = true;
                    }
                }

                // Reached only when no branch above handled the result. The notice path returns
                // without calling notifyLoginResult here; the other path publishes the result and
                // then delegates the page-specific step.
                if (!isHandled) {
                    if (session.notice != null && session.notice.size() > 0 && session.isShowNotice) {
                        new NoticeDialog(activity, session.notice, true, null);
                        isHandled = true;
                    } else {
                        AccountManager.getInstance().notifyLoginResult(resultCode, msg, session);
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.userName = session.userName;
                        accountInfo.password = session.password;
                        VerifyCodeHelper.handleResultCode(curPage, activity, msg, clickListener);
                        isHandled = true;
                    }
                }
            }
        } else {
            VerifyCodeHelper.showToast(activity, msg);
        }
        return isHandled;
    }

    /**
     * Fires tag 50 on clickListener through the same synthetic-click pattern as simulateClick.
     */
    protected void simulateVerifyClick(Context context, View.OnClickListener clickListener) {
        View v = new View(context);
        v.setTag(50);
        v.setOnClickListener(clickListener);
        v.performClick();
    }

    /**
     * Fires tag 60 on clickListener through the same synthetic-click pattern as simulateClick.
     */
    protected void simulateBindClick(Context context, View.OnClickListener clickListener) {
        View v = new View(context);
        v.setTag(60);
        v.setOnClickListener(clickListener);
        v.performClick();
    }

    /**
     * Empty in this class; subclasses may override it.
     */
    public void onAttach() {}

    /**
     * General form of the synthetic click: code arrives as the view's tag inside
     * clickListener.onClick before performClick returns.
     */
    public void simulateClick(Context context, View.OnClickListener clickListener, int code) {
        View v = new View(context);
        v.setTag(code);
        v.setOnClickListener(clickListener);
        v.performClick();
    }
}
