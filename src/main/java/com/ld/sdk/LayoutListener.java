/*
 * Waits for the popup panel's first layout pass, then stores the measured panel width on the popup
 * and starts its show animation.
 */
package com.ld.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 面板测量完成后记录宽度并开始滑入动画，只执行一次
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UserCenterPopupWindow popup;
    final View layout;
    final Activity activity;

    LayoutListener(UserCenterPopupWindow popupWindow, View layout, Activity activity) {
        popup = popupWindow;
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself first, so the width is captured and the animation starts
        // only after the first layout, not after every later relayout.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        popup.mPopupWindowWidth = layout.getWidth();
        popup.startPopWindowAnimation(true, null);
    }
}
