/*
 * Animation listener for the user-center popup that acts only when an animation ends.
 */
package com.ld.sdk;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final UserCenterPopupWindow popup;
    final boolean isShow;
    final AnimationCallback callback;

    AnimationEndListener(UserCenterPopupWindow popupWindow, boolean isShow, AnimationCallback callback) {
        popup = popupWindow;
        this.isShow = isShow;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is set before the callback runs, so a callback such as DismissCallback already
        // sees the animation as ended.
        popup.isAnimationEnd = true;
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
