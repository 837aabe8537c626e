package com.ld.sdk;

import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;

/**
 * The activity check happens once, on arrival. An event that fails it is discarded, not kept for
 * later.
 */
class PushMsgListener implements PushMsgEventListener {

    final SdkApiImpl sdkApi;

    PushMsgListener(SdkApiImpl sdkApi) {
        this.sdkApi = sdkApi;
    }

    @Override
    public void pushMsgEvent(PushMsgEvent event) {
        // Arrives on the netty thread; the notice is shown from the account handler, and only when
        // there is a live activity to show it on.
        if (sdkApi.isActivityAlive()) {
            AccountManager.getInstance().getHandler().post(new PushMsgTask(this, event));
        }
    }

}
