/*
 * Lets pages request a jump by message. handleMessage runs on the given looper's thread and passes
 * msg.what straight to intentPage.
 */
package com.ld.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 页面发来的跳转消息，what 为 OPERATE_JUMP_* 页面码
 */
class PopupHandler extends Handler {

    final UserCenterPopupWindow popup;

    PopupHandler(UserCenterPopupWindow popupWindow, Looper looper) {
        super(looper);
        popup = popupWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        popup.intentPage(msg.what);
    }
}
