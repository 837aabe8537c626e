/*
 * Decides, from the login-info reply, whether to open the store's login activity or show the
 * download or update dialog. On success it first checks that the activity resolves, and when an
 * update is flagged it compares the installed store's versionCode with the reply's version_code.
 * On failure it still launches if the activity resolves, and otherwise shows a toast.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.common.util.LdToastUitl;

import java.util.Iterator;
import java.util.List;

class LoginInfoCallback implements LDQInfoListener {
    final LoginManager owner;
    final Intent loginIntent;
    final Activity activity;
    final String uid;
    final String token;

    LoginInfoCallback(LoginManager owner, Intent intent, Activity act, String uid, String token) {
        this.owner = owner;
        this.loginIntent = intent;
        this.activity = act;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public void callback(LDQInfoResult result) {
        // The reply's download_url and version data are used only when code is 1.
        if (result.code == 1) {
            loginIntent.setClassName("com.ld.phonestore", "com.android.accountmanager.LoginActivity");
            PackageManager pm = activity.getPackageManager();
            // The store activity does not resolve, so the dialog is shown with force false.
            if (pm.resolveActivity(loginIntent, 0) == null) {
                owner.showLoginDialog(result.download_url, false);
            } else if (result.isUpdate == 1) {
                List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
                Iterator it = packages.iterator();
                // If the package is missing from the installed list, the loop ends without
                // launching and without a dialog.
                while (it.hasNext()) {
                    PackageInfo pkg = (PackageInfo) it.next();
                    if (pkg.packageName.equals("com.ld.phonestore")) {
                        // Example: installed 120 and required 130 shows the dialog with force
                        // true, while 130 or higher launches directly.
                        if (pkg.versionCode < result.version_code) {
                            owner.showLoginDialog(result.download_url, true);
                        } else {
                            owner.launchLoginActivity(loginIntent, uid, token);
                        }
                        break;
                    }
                }
            } else {
                owner.launchLoginActivity(loginIntent, uid, token);
            }
        } else {
            // A failed reply never shows the dialog. The store is launched if it resolves,
            // otherwise a toast reports the failure.
            loginIntent.setClassName("com.ld.phonestore", "com.android.accountmanager.LoginActivity");
            PackageManager pm = activity.getPackageManager();
            if (pm.resolveActivity(loginIntent, 0) != null) {
                owner.launchLoginActivity(loginIntent, uid, token);
            } else {
                LdToastUitl.ToastMessage(activity, "获取登录插件信息失败！");
            }
        }
    }
}
