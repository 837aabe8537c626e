/*
 * Routes taps on the three-cell message grid. The first two cells jump through intentPage with a
 * page code. The third skips the jump codes and pushes the group page view straight onto the
 * popup's view stack.
 */
package com.ld.sdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 左侧宫格：0 消息，1 订单，2 客服QQ群
 */
class MsgBillItemClickListener implements AdapterView.OnItemClickListener {

    final UserCenterPopupWindow popup;

    MsgBillItemClickListener(UserCenterPopupWindow popupWindow) {
        popup = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
        } else if (position == 1) {
            popup.intentPage(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ORDER);
        } else if (position == 2) {
            popup.pushView2Stack(popup.getQqGroupPageView());
        }
    }
}
