/*
 * Click handler for a pushed notice's image. It passes the message body's type, turned into a
 * string, and its link URL to ClipboardUtil.handleLink, using the notice dialog's context.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.common.util.ClipboardUtil;

class NoticeClickListener implements android.view.View.OnClickListener {
    final PushMsgEvent event;
    final NoticeDialog dialog;

    NoticeClickListener(NoticeDialog dialog, PushMsgEvent pushmsgevent) {
        this.dialog = dialog;
        event = pushmsgevent;
    }

    @Override
    public void onClick(View view) {
        ClipboardUtil.handleLink(dialog.context, "" + event.getMsgbody().getType(), event.getMsgbody().getLinkurl());
    }
}
