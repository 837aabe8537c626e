/*
 * Forwards taps on the login button to LoginAccountView.login with the activity given when
 * initViews wired it; the busy and agreement checks live in login.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginAccountView owner;
    final Activity hostActivity;

    LoginClickListener(LoginAccountView loginAccountView, Activity activity) {
        this.owner = loginAccountView;
        hostActivity = activity;
    }

    @Override
    public void onClick(View v) {
        owner.login(hostActivity);
    }
}
