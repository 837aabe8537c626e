/*
 * Single callback run by AnimationEndListener once a popup animation finishes.
 */
package com.ld.sdk;

/**
 * 个人中心滑入/滑出动画结束回调
 */
interface AnimationCallback {
    void onAnimationEnd();
}
