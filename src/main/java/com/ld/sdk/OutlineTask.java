/*
 * Handler task run after a disconnect: shows the owning SDK's tips dialog and calls
 * logoutPage(88), then hides the floating view only while the current activity is alive.
 */
package com.ld.sdk;

import com.ld.sdk.account.AccountApiImpl;

class OutlineTask implements Runnable {

    final OnlineStatusListener owner;

    OutlineTask(OnlineStatusListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.showTipsDialog();
        AccountApiImpl.getInstance().logoutPage(88);

        if (owner.owner.isActivityAlive()) {
            LdSdkManger.getInstance().hideFlowView(owner.owner.currentActivity);
        }

    }

}
