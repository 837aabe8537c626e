/*
 * Forwards each click, unchanged, to the user center popup's onClick method.
 */
package com.ld.sdk;

import android.view.View;

class PopupClickListener implements View.OnClickListener {

    final UserCenterPopupWindow popup;

    PopupClickListener(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popup.onClick(v);
    }
}
