/*
 * On dismissal, shows the full floating ball over the popup's activity, unless the popup's
 * isShowFlyingBall flag is false at that moment.
 */
package com.ld.sdk;

import android.content.DialogInterface;

import com.ld.sdk.account.ui.floatview.FlyingBall;

/**
 * 个人中心关闭后重新显示悬浮球(退出登录时不显示)
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final UserCenterPopupWindow popup;

    DismissListener(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (popup.isShowFlyingBall) {
            FlyingBall.getInstance().displayFull(popup.mActivity);
        }
    }
}
