/*
 * On click, asks the popup for its account manager view and pushes it onto the popup's view stack,
 * so that view shows on top.
 */
package com.ld.sdk;

import android.app.Activity;
import android.view.View;

/**
 * 点击用户名进入账号管理
 */
class UserNameClickListener implements View.OnClickListener {

    final UserCenterPopupWindow popup;
    final Activity activity;

    UserNameClickListener(UserCenterPopupWindow popupWindow, Activity activity) {
        popup = popupWindow;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        popup.pushView2Stack(popup.getAccountManagerView());
    }
}
