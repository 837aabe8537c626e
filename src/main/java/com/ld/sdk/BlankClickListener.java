/*
 * Click handler for the area outside the panel; it delegates entirely to the popup's dismiss.
 */
package com.ld.sdk;

import android.view.View;

/**
 * 点击面板外的空白区域关闭个人中心
 */
class BlankClickListener implements View.OnClickListener {

    final UserCenterPopupWindow popup;

    BlankClickListener(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
