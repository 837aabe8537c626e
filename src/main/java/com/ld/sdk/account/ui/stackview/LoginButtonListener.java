/*
 * Sends login-button clicks to PhoneLoginView.login, using the activity given at construction
 * rather than the view's own activity field.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class LoginButtonListener implements View.OnClickListener {
    final PhoneLoginView owner;
    final Activity activity;

    LoginButtonListener(PhoneLoginView loginView, Activity activity) {
        owner = loginView;
        this.activity = activity;
    }

    public void onClick(View button) {
        owner.login(activity);
    }
}
