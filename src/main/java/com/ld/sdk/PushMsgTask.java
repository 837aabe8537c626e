/*
 * Handler task posted for one push message. Each run builds a new NoticeDialog on the SDK's
 * current activity and shows the event in it, so every message gets its own dialog.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.account.ui.dialog.NoticeDialog;

class PushMsgTask implements Runnable {

    final PushMsgListener owner;
    final PushMsgEvent event;

    PushMsgTask(PushMsgListener listener, PushMsgEvent event) {
        owner = listener;
        this.event = event;
    }

    @Override
    public void run() {
        // Needs sdkApi.currentActivity to be set when the task runs.
        NoticeDialog dialog = new NoticeDialog(owner.sdkApi.currentActivity);
        dialog.showNotice(event);
    }

}
