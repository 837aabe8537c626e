/*
 * Ends the slide-out by calling superDismiss on the popup, so it closes only after the animation.
 */
package com.ld.sdk;

/**
 * 滑出动画结束后真正关闭个人中心
 */
class DismissCallback implements AnimationCallback {

    final UserCenterPopupWindow popup;

    DismissCallback(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onAnimationEnd() {
        popup.superDismiss();
    }
}
