/*
 * Opens the page for the given operate code via intentPage; for OPERATE_JUMP_ACCOUNT_PAGE it does
 * nothing, leaving the main menu shown.
 */
package com.ld.sdk;

/**
 * 打开个人中心后的首个页面；OPERATE_JUMP_ACCOUNT_PAGE 只显示主菜单
 */
class FirstPageRunnable implements Runnable {

    final UserCenterPopupWindow popup;
    final int operateCode;

    FirstPageRunnable(UserCenterPopupWindow popupWindow, int operateCode) {
        popup = popupWindow;
        this.operateCode = operateCode;
    }

    @Override
    public void run() {
        if (operateCode != UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_PAGE) {
            popup.intentPage(operateCode);
        }
    }
}
