/*
 * Maps taps on the four-cell function grid to page jumps on the user center popup. Each known
 * position passes one OPERATE_JUMP_* code to intentPage, so this order must match the grid
 * adapter's item order.
 */
package com.ld.sdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 右侧功能宫格：0 礼包，1 优惠券，2 雷币充值，3 VIP
 */
class FunctionItemClickListener implements AdapterView.OnItemClickListener {

    final UserCenterPopupWindow popup;

    FunctionItemClickListener(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position outside 0 to 3 falls through every branch, and no jump happens.
        if (position == 0) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_GIFT_BAG);
        } else if (position == 1) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_COUPONS);
        } else if (position == 2) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_LDBIT_CHARGE);
        } else if (position == 3) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_VIP_PAGE);
        }
    }
}
