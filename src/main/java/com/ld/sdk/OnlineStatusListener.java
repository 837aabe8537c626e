/*
 * Reacts to network-service connection events: a disconnect posts an OutlineTask to the account
 * manager's handler, so the logout work runs on that handler's thread, while a connect only prints
 * a message.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;

class OnlineStatusListener implements OnlineEventListener {

    final SdkApiImpl owner;

    OnlineStatusListener(SdkApiImpl sdkApi) {
        owner = sdkApi;
    }

    @Override
    public void outlineEvent(OnlineEvent event) {
        AccountManager.getInstance().getHandler().post(new OutlineTask(this));

    }

    @Override
    public void onlineEvent(OnlineEvent event) {
        System.out.print("连接成功");
    }

}
